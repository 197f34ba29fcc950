/*
 * Sends three vacation-course requests via httpRequest; each success callback reaches the view
 * only while one is attached. Unlock and gift send course.textbookIds as textbookId.
 */
package com.sylario.tutuenglish.view.course.vacationgift

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.VacationCourse

class VacationGiftPresenter : BasePresenter<VacationGiftContract.View>(), VacationGiftContract.Presenter {
    override fun getSummerSpree() {
        httpRequest(getService().getSummerSpree(), {
            mView?.showSummerSpree(it!!)
        })
    }

    override fun unlockSummerSpree(course: VacationCourse) {
        httpRequest(getService().unLockSummerSpree(mapOf("textbookId" to course.textbookIds)), {
            // The view receives the course that was sent; the response value is unused.
            mView?.onSummerSpreeUnlock(course)
        })
    }

    override fun getGift(course: VacationCourse) {
        httpRequest(getService().getVacationGift(mapOf("textbookId" to course.textbookIds)), {
            mView?.onGetGift(course)
        })
    }
}
