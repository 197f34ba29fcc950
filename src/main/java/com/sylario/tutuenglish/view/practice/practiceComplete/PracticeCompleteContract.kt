/*
 * Pairs a view that shows practice-completion results, a completion error, a punch result and
 * simple speaking data with a presenter that requests them. In the presenter below, each request's
 * response goes to the matching view method.
 */
package com.sylario.tutuenglish.view.practice.practiceComplete

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.PracticeCompleteReq
import com.sylario.tutuenglish.data.practice.SimpleSpeakingResp

object PracticeCompleteContract {
    interface View : IBaseView {
        fun showPracticeComplete(practiceComplete: PracticeComplete)
        /**
         * Gets no error details, only the fact of failure.
         */
        fun showCompleteError()
        fun showResult()
        fun showSimpleSpeaking(simpleSpeakingResp: SimpleSpeakingResp)
    }

    interface Presenter : IBasePresenter<View> {
        fun getPracticeComplete(practiceCompleteReq: PracticeCompleteReq)
        fun getSimpleSpeaking()
        fun doPunch()
    }
}
