/*
 * Declares the contract between the feedback screen, which shows success, and the presenter, which
 * sends a FeedBackReq.
 */
package com.sylario.tutuenglish.view.mine.feedback

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.FeedBackReq

object FeedBackContract {
    interface View : IBaseView {
        fun showSuccess()
    }

    interface Presenter : IBasePresenter<View> {
        fun feedBack(req: FeedBackReq)
    }
}
