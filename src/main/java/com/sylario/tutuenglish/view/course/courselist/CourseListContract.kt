/*
 * Declares the course list screen's view–presenter contract: the presenter fetches textbooks by
 * type and id, then one textbook's units and parts by its id, and passes each result to the
 * matching view method.
 */
package com.sylario.tutuenglish.view.course.courselist

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.CourseListTop
import com.sylario.tutuenglish.data.course.CourseListUnitAndPart

object CourseListContract {
    interface View : IBaseView {
        fun showCourseList(courseListTop: CourseListTop?)

        fun showListEmpty()

        /**
         * latestUnit and latestPart are compared with unitId and part id to choose the starting
         * unit and part.
         */
        fun showCourseListUnitAndPart(unitAndParts: List<CourseListUnitAndPart>, latestUnit: Long, latestPart: Long)
    }

    interface Presenter : IBasePresenter<View> {
        fun getCourseList(type: Int, id: String)

        fun getCourseListUnitAndPart(id:Int)
    }
}
