/*
 * Empty view and presenter contracts that plug this screen into the base MVP types.
 */
package com.sylario.tutuenglish.view.mine.contactUs

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object ContactUsContract {
    interface View : IBaseView

    interface Presenter : IBasePresenter<View>
}
