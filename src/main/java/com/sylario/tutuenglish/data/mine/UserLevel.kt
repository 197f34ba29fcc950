package com.sylario.tutuenglish.data.mine

/**
 * 用户的会员等级
 */
data class UserLevel(
    val expireTime: Int, // 用户的到期时间
    val levelName: String, // 真实的等级名字
    val title: String?, // 自定义的等级名字
    val userLevel: Int,  // 等级的值
    val localTime: String,
)
