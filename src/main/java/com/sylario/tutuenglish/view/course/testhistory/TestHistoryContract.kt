/*
 * Declares an empty view and presenter pair for test history, built only on the base interfaces.
 */
package com.sylario.tutuenglish.view.course.testhistory

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object TestHistoryContract {
    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter<View> {

    }
}
