package com.sylario.tutuenglish.data.mine

/**
 * Request body for logging in with a mobile number and SMS code.
 */
data class LoginBySmsReq(val mobile: String, val code: String)
