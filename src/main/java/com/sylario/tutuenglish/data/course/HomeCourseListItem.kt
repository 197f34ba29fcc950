/*
 * Describes one home course list entry; only sysCourseUser may be null.
 */
package com.sylario.tutuenglish.data.course

data class HomeCourseListItem(
        val type: Int,
        val jumpUrl: String,
        val showPictureUrl: String,
        val sysCourseUser:Int?
)
