/*
 * Reuses ShowLevelCourseAdapter's row binding for type-1 packages, taking courses from the
 * detail's coursePages; only the selection callback changes.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail

/**
 * Packages of a type-1 course; picking one shows its price through chooseCourseOne.
 */
class ShowTypeOneCourseAdapter(private val detailsActivity: CourseDetailsActivity, course: CourseDetail, layoutResId: Int, data: List<Course>?) :
    ShowLevelCourseAdapter(detailsActivity, course.coursePages, layoutResId, data) {

    override fun choose(course: Course) = detailsActivity.chooseCourseOne(course)
}
