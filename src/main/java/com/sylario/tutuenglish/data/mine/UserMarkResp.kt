package com.sylario.tutuenglish.data.mine

/**
 * 用户的标识情况
 * 包含用户的前台showLabel , 判断用户是否是老师，用户的学校id,用户的推广情况
 */
data class UserMarkResp(
    val isPromotion: Boolean,   // 是否有分销
    val isIshow: Boolean,       // 用户的前台showLabel 的展示
    val isTeaching: Boolean,    // 是否是老师
    val schoolAreaId: Int,      // 学校 id
    val promotionType: String       // 分销身份
)
