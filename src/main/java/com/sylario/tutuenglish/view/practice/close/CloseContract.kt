/*
 * Empty view and presenter contracts for the close screen, which declares no methods.
 */
package com.sylario.tutuenglish.view.practice.close

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object CloseContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
