package com.sylario.tutuenglish.data.mine

/**
 * Login with a third-party account; thirdType 1 is WeChat, 2 QQ and 3 the account service.
 */
data class ThirdLoginReq(
    val iconUrl: String?,
    val name: String?,
    val gender: Int?,
    val uid: String?,
    val thirdType: Int
)
