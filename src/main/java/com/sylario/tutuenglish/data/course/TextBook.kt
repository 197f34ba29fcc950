/*
 * Textbook record; only link may be left out when constructing one.
 */
package com.sylario.tutuenglish.data.course

data class TextBook(
    val id: Int,
    val name: String,
    val icon: String,
    val link: String = "",
    val sort: Int
)
