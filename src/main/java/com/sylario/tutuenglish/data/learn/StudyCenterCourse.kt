/*
 * Pairs an experience-course flag with a mutable, non-null list of LearnLeftBook entries.
 */
package com.sylario.tutuenglish.data.learn

data class StudyCenterCourse(
    val hasExperienceCourse:Boolean,
    val studyCourseVOS:MutableList<LearnLeftBook>
)
