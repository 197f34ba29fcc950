/*
 * Pairs the learning-record screen with its presenter: the presenter fetches the summary and
 * pages, and the view renders what it receives.
 */
package com.sylario.tutuenglish.view.mine.learnRecord

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.mine.LearnRecordSummaryResp
import com.sylario.tutuenglish.data.pay.PageHelper

object LearnRecordContract {
    interface View : IBaseView {
        fun showLearnRecordSummary(data: LearnRecordSummaryResp)
        fun showLearnRecordList(data: PageHelper<LearnRecordListResp>)
    }

    interface Presenter : IBasePresenter<View> {
        fun getLearnRecordSummary()
        /**
         * The activity passes a zero-based pageNumber.
         */
        fun getLearnRecordList(pageNumber: Int, pageSize: Int)
    }

}
