package com.sylario.tutuenglish.data.mine

/**
 * Request body that binds a mobile number using its SMS verification code.
 */
data class BindPoneReq(val mobile: String, val code: String)
