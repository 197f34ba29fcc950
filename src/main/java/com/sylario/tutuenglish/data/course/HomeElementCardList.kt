package com.sylario.tutuenglish.data.course

/**
 * <pre>
 *     desc   : 家庭 页List卡片
 * </pre>
 */
data class HomeElementCardList(
    val id: Int,
    val name: String,
    val subItemsList: List<HomeElementCard>,
    val title: String,
    val type: Int,
    val showMore: String
)
