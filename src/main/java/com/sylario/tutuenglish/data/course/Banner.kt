/*
 * Groups a required list of BannerX items with a list of HomeEntry values that may be null.
 */
package com.sylario.tutuenglish.data.course

data class Banner(
    val bannerList: List<BannerX>,
    val entryList: List<HomeEntry>?,
)
