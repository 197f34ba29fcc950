/*
 * Sends each request through httpRequest and hands the result to the attached view. When no view
 * is attached, the result is dropped.
 */
package com.sylario.tutuenglish.view.mine.learnRecord

import com.sylario.tutuenglish.base.BasePresenter

class LearnRecordPresenter : BasePresenter<LearnRecordContract.View>(), LearnRecordContract.Presenter {

    override fun getLearnRecordSummary() {
        httpRequest(service.getLearnRecordSummary(), {
            // The response is asserted non-null before it is forwarded.
            mView?.showLearnRecordSummary(it!!)
        })
    }

    override fun getLearnRecordList(pageNumber: Int, pageSize: Int) {
        httpRequest(service.getLearnRecordList(pageNumber, pageSize), {
            mView?.showLearnRecordList(it!!)
        })
    }


}
