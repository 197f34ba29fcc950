/*
 * Immutable banner item holding a string id, item type, item message and picture URL.
 */
package com.sylario.tutuenglish.data.course

data class BannerX(
    val id: String,
    val itemMess: String,
    val itemType: String,
    val showPictureUrl: String
)
