/*
 * Defines the MVP pair for a big customs pass part. The presenter loads the pass data, loads the
 * subjects for a part at one level, and reports the part. The view receives each result.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPass

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.Subject

object BigCustomsPassContract{
    interface Presenter : IBasePresenter<View> {

        fun getBigCustomsPassData(partId:String)

        /**
         * The presenter passes the same BigCustoms back with the subjects, so the view knows which
         * level they belong to.
         */
        fun getCourseData(partId: String,bigCustoms: BigCustoms)

        fun report(partId:String)
    }

    interface View :IBaseView{
        fun showBigCustomsPassData(data:BigCustomsResp)

        fun showCourseData(data:List<Subject>,bigCustoms:BigCustoms)

        fun reportSuccess(practiceComplete: PracticeComplete)

    }
}
