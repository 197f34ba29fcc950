/*
 * Refetches the home course list and saves the system course opening state from it into SPUtils.
 */
package com.sylario.tutuenglish.view.pay.coursePayResult

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.util.app.SPUtils

class CoursePayResultPresenter : BasePresenter<CoursePayResultContract.View>(),
    CoursePayResultContract.Presenter {

    // 刷新系统课程的开通状态
    fun refreshSystemCourse() {
        httpRequest(getService().homeCourseList()) {
            // Uses the first course whose type is 2; first throws when no course matches.
            it!!.first { it.type == 2 }.run {
                SPUtils.setSystemCourseState(this.sysCourseUser!!)
            }
        }
    }

}
