package com.sylario.tutuenglish.data.mine

/**
 * Checks an SMS code for the same mobile and type it was sent for.
 */
data class SmsCheckReq(val code: Int, val mobile: String, val type: Int)
