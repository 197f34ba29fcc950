/*
 * Issues the network calls behind the big-level finish screen through the base class's request
 * helpers and hands each result to the attached view. Every callback goes through mView?, so a
 * null view makes the callback do nothing.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPassFinish

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.practice.BigCustomsCompleteReq
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.Subject

class BigCustomsPassFinishPresenter :
    BasePresenter<BigCustomsPassFinishContract.View>(),
    BigCustomsPassFinishContract.Presenter {

    override fun getBigCustomsPassData(partId: String) {
        httpRequest(getService().getBigCustomsPassData(partId)) {
            mView?.showBigCustomsPassData(it)
        }
    }

    override fun getCourseData(partId: String, bigCustoms: BigCustoms) {
        // levelId is sent as a string; data!! requires the response to carry data, and a null data
        // field throws inside the success callback.
        httpRequestGetResult(getService().getCourseData(partId, bigCustoms.levelId.toString())) {
            mView?.showCourseData(it.data!!, bigCustoms)
        }
    }

    override fun report(partId: String) {
        httpRequest(getService().reportBigCustoms(partId)) {
            mView?.reportSuccess(it)
        }
    }

    /**
     * 大关结束课程
     */
    fun commitBigCustomsRecord(req: BigCustomsCompleteReq) {
        // Unlike the other three calls this one supplies an error handler, so a failed submission
        // reaches showCompleteError on the view.
        httpRequest(getService().commitBigCustomsRecord(req), onSuccess = {
            mView?.commitFinish(it)
        }, error = {
            mView?.showCompleteError()
        })
    }

}
