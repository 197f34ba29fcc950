/*
 * Holds one course level: its starting level, book name and copy text.
 */
package com.sylario.tutuenglish.data.course

data class CourseLevel(
    val beginLevel: Int,
    val bookName: String,
    val buyPageId: Int,
    val copyWriter: String,
    val id: Int
)
