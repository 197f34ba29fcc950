/*
 * Declares empty splash view and presenter contracts on the base MVP interfaces.
 */
package com.sylario.tutuenglish.view.mine.splash

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object SplashContract {
    interface View: IBaseView {
    }

    interface Presenter: IBasePresenter<View> {

    }
}
