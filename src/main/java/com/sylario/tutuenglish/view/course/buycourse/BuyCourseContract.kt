/*
 * MVP contract for the course list: the presenter's getBuyCourse fetches courses and hands them to
 * the view through showBuyCourse.
 */
package com.sylario.tutuenglish.view.course.buycourse

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.Course

object BuyCourseContract {
    interface View : IBaseView {
        fun showBuyCourse(courseList: List<Course>)
    }

    interface Presenter : IBasePresenter<View> {
        fun getBuyCourse()
    }
}
