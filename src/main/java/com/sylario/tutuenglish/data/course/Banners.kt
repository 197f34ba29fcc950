/*
 * Holds one banner's id, image, link and optional name.
 */
package com.sylario.tutuenglish.data.course

data class Banners(
    val id: Int,
    val img: String,
    val link: String,
    val name: String?
)
