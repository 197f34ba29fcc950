/*
 * Sends each details request to the service through httpRequest and passes the non-null result to
 * the attached view.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.CourseLevel

class CourseDetailsPresenter : BasePresenter<CourseDetailsContract.View>(),
    CourseDetailsContract.Presenter {
    override fun getCourseDetails(partId: String) {
        httpRequest(getService().getBuyPage(partId)){
            mView?.showCourseDetails(it!!)
        }
    }

    override fun getLevelCourse(level: CourseLevel) {
        // Sends the level id as a string and passes the same level object back to the view.
        httpRequest(getService().getLevelCourse(level.id.toString())){
            mView?.showLevelCourse(level, it!!)
        }
    }

    override fun getContinueBuyCourseDetails(partId: String) {
        httpRequest(getService().getSysContinueBuyCourse(partId)){
            // Passes null as the level, since this request starts from a partId, not a
            // CourseLevel.
            mView?.showLevelCourse(null,it!!)
        }
    }

}
