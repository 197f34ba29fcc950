/*
 * Pairs a view and a presenter for the judge practice; neither adds members to its base.
 */
package com.sylario.tutuenglish.view.practice.judgePractice

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 判断练习
 */
object JudgePracticeContract {
    interface Presenter : IBasePresenter<View>

    interface View : IBaseView
}
