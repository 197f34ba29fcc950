package com.sylario.tutuenglish.data.course

/**
 * <pre>
 *     desc   : 家庭 页卡片
 * </pre>
 */
data class HomeElementCard(
    val img: String,
    val link: String,
    val title: String
)
