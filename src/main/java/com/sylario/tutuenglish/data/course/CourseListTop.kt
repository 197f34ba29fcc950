/*
 * Every field may be null, so readers must check before use.
 */
package com.sylario.tutuenglish.data.course

data class CourseListTop(
        val id: String?,
        val textBooks: List<TextBook>?,
        val versionName: String?
)
