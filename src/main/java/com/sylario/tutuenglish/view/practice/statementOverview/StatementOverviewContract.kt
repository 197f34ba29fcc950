/*
 * Declares the empty view and presenter interfaces for the statement overview screen.
 */
package com.sylario.tutuenglish.view.practice.statementOverview

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object StatementOverviewContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
