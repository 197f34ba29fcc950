package com.sylario.tutuenglish.view.course.buycourse

import com.sylario.tutuenglish.base.BasePresenter

class BuyCoursePresenter : BasePresenter<BuyCourseContract.View>(), BuyCourseContract.Presenter {

    /**
     * Requests the course list from the shared service and passes the result to the attached view.
     */
    override fun getBuyCourse() {
        val service = getService()

        httpRequest(service.getBuyCourse(), {
            // mView?. skips delivery when no view is attached.
            mView?.showBuyCourse(it!!)
        })
    }
}
