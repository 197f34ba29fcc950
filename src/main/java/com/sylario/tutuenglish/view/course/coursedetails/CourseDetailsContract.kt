/*
 * Contract for the course details screen. The presenter loads a part's details, one level's
 * courses, or continue-buy courses. The view shows either the details or a course list.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.course.CourseLevel

object CourseDetailsContract {

    interface Presenter: IBasePresenter<View>{
        /**
         * 获取课程详情
         */
        fun getCourseDetails(partId: String)

        /**
         * 获取单级课程
         */
        fun getLevelCourse(level: CourseLevel)

        /**
         * 获取继续购买课程
         */
        fun getContinueBuyCourseDetails(partId: String)
    }

    /**
     * showLevelCourse takes a nullable level, so one method serves both level lists and
     * continue-buy lists.
     */
    interface View: IBaseView{
        /**
         * 展示课程详情
         */
        fun showCourseDetails(course: CourseDetail)

        /**
         * 展示相同级别课程
         */
        fun showLevelCourse(level: CourseLevel?, list: List<Course>)
    }

}
