/*
 * Declares the two callbacks through which the presenter reports a verification-code request's
 * success or failure.
 */
package com.sylario.tutuenglish.view.mine.password

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object PasswordContract {

    interface View : IBaseView {
        fun smsSendSuccess(phone: String)
        fun smsSendError(message: String?)
    }

    interface Presenter : IBasePresenter<View> {
    }
}
