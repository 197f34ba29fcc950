/*
 * Sends the feedback request through the shared httpRequest helper and, on a response, tells the
 * view it succeeded if one is attached.
 */
package com.sylario.tutuenglish.view.mine.feedback

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.FeedBackReq

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {
    override fun feedBack(req: FeedBackReq) {
        httpRequest(service.feedback(req)) { data ->
            mView?.showSuccess()
        }
    }
}
