package com.sylario.tutuenglish.data.mine

/**
 * Request body for logging in with a mobile number and password.
 */
data class LoginByPwdReq(val mobile: String, val password: String)
