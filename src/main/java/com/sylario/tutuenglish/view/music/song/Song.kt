/*
 * Song model; isPlay and collect are var, so callers flip them in place.
 */
package com.sylario.tutuenglish.view.music.song

data class Song(
    val id: Long,
    val imgUrl: String?,
    val musicUrl: String = "",
    val name: String,
    var isPlay: Boolean,
    var collect: Boolean
)
