/*
 * Pairs an empty view interface with a presenter interface bound to that view type.
 */
package com.sylario.tutuenglish.view.practice.wordOverview

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object WordOverviewContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
