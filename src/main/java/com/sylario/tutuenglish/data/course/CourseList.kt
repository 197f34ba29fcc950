/*
 * Groups a list of HomePositionElement items under one id, name, title and type.
 */
package com.sylario.tutuenglish.data.course

data class CourseList(
    val subItemsList: List<HomePositionElement>,
    val id: String,
    val name: String,
    val title: String,
    val type: Int
)
