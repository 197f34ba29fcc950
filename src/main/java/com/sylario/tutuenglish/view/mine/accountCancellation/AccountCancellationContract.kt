/*
 * Declares the callbacks the cancellation presenter reports to: SMS send success or error, and
 * finished cancellation; the presenter interface adds nothing to IBasePresenter.
 */
package com.sylario.tutuenglish.view.mine.accountCancellation

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object AccountCancellationContract {

    interface View: IBaseView {
        fun smsSendSuccess(phone: String)
        fun smsSendError(message: String?)
        fun onAccountCancelSuccess()
    }

    interface Presenter: IBasePresenter<View> {

    }
}
