package com.sylario.tutuenglish.data.mine

/**
 * Asks for an SMS code; type is the purpose the screens pass (1 login, 2 and 4 password, 3 bind).
 */
data class SmsSendReq(val mobile: String, val type: Int)
