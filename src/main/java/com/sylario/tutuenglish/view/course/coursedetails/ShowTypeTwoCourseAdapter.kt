package com.sylario.tutuenglish.view.course.coursedetails

import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail

/**
 * Levels of a type-2 course; picking one shows its price through chooseCourseTwo.
 */
class ShowTypeTwoCourseAdapter(activity: CourseDetailsActivity, course: CourseDetail, layoutResId: Int, data: List<Course>?) :
    ShowLevelCourseAdapter(activity, course.coursePages, layoutResId, data)
