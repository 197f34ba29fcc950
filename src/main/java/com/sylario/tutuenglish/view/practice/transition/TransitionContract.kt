/*
 * Declares the empty view and presenter interfaces for the transition screen.
 */
package com.sylario.tutuenglish.view.practice.transition

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object TransitionContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
