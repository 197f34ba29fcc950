/*
 * Issues server calls through the inherited httpRequest helper and passes results to mView,
 * skipping the view whenever mView is null.
 */
package com.sylario.tutuenglish.view.practice.practiceComplete

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.practice.PracticeCompleteReq

class PracticeCompletePresenter : BasePresenter<PracticeCompleteContract.View>(),
    PracticeCompleteContract.Presenter {

    override fun getSimpleSpeaking() {
        httpRequest(service.simpleSpeakingRecs()) {
            // Assumes a non-null response, so a null body throws here.
            mView?.showSimpleSpeaking(it!!)
        }
    }

    override fun getPracticeComplete(practiceCompleteReq: PracticeCompleteReq) {
        httpRequest(service.getPracticeComplete(practiceCompleteReq),
                {
                    mView?.showPracticeComplete(it!!)
                }) {
            // Only getPracticeComplete passes a failure callback that reports errors to the view.
            mView?.showCompleteError()
        }
    }

    override fun doPunch() {
        httpRequest(service.doPunch()) {
            mView?.showResult()
        }
    }

    fun recordPunch(partId: String, type: Int) {
        // Type is sent as a string, and the result is ignored.
        httpRequest(service.sharePunchCard(mapOf("partId" to partId, "type" to type.toString()))) {

        }
    }
}
