package com.sylario.tutuenglish.data.course

/**
 * <pre>
 *     desc   : 家庭 页数据
 * </pre>
 */
data class HomeElement(
    val bannersList: List<Banners>,
    val cardsList: List<HomeElementCardList>
)
