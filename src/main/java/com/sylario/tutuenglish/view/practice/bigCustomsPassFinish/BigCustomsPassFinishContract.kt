/*
 * Pairs the screen and presenter interfaces for the big-level finish flow: the presenter takes a
 * part id, then fetches score details, course subjects or a completion report, and answers through
 * the matching View callbacks.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPassFinish

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.Subject

object BigCustomsPassFinishContract {
    interface View : IBaseView {
        //获取分数详情
        fun showBigCustomsPassData(data: BigCustomsResp)
        fun commitFinish(data: Map<String, String>)
        fun reportSuccess(practiceComplete: PracticeComplete)
        fun showCompleteError()
        /**
         * Receives the subjects along with the same BigCustoms value that was passed unchanged
         * into getCourseData.
         */
        fun showCourseData(data: List<Subject>, bigCustoms: BigCustoms)
    }

    interface Presenter : IBasePresenter<View> {
        fun getBigCustomsPassData(partId: String)
        fun getCourseData(partId: String, bigCustoms: BigCustoms)
        fun report(partId: String)
    }
}
