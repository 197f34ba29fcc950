/*
 * Pairs a view and a presenter for the animation-watching practice; neither adds members to its
 * base.
 */
package com.sylario.tutuenglish.view.practice.lookAnimation

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 看动画
 */
object LookAnimationContract {
    interface Presenter : IBasePresenter<View>

    interface View : IBaseView
}
