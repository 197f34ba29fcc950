/*
 * Pairs one unit's id, icon, text and sort value with its parts.
 */
package com.sylario.tutuenglish.data.course

data class CourseListUnitAndPart(
        val icon: String,
        val partList: List<HomePositionElement>,
        val sort: Int,
        val text: String,
        val unitId: Int
)
