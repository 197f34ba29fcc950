/*
 * Pairs the phone-setting view and presenter: the presenter sends or rate-limits SMS codes and
 * tells the view when to open code entry.
 */
package com.sylario.tutuenglish.view.mine.setPhone

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.SmsSendReq

object SetPhoneContract {

    interface View : IBaseView {
        fun showSmsSendSuccess(mobile: String)
    }

    interface Presenter : IBasePresenter<View> {
        fun smsSend(req: SmsSendReq)
        fun checkCodeAvailable(req: SmsSendReq)
    }
}
