package com.sylario.tutuenglish.data.mine

/**
 * Request body for registration with mobile, SMS code and chosen password.
 */
data class RegisterReq(val mobile: String, val code: String, val password: String)
