/*
 * Holds one bilingual subtitle cue: English and Chinese text between begin and end values.
 */
package com.sylario.tutuenglish.data.course

data class Subtitle(
    val begin: Long,
    val end: Long,
    val english: String,
    val chinese: String,
)
