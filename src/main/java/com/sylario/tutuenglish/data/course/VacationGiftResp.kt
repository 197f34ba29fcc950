/*
 * Vacation gift response: banner image, rule text and a non-null, mutable list of courses.
 */
package com.sylario.tutuenglish.data.course

data class VacationGiftResp(
    val bannerPicUrl: String,
    val rule: String,
    val courseList: MutableList<VacationCourse>,
)
