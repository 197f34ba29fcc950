/*
 * Declares the empty View and Presenter contracts that pair the FAQ screen with its presenter.
 */
package com.sylario.tutuenglish.view.mine.commonProblem

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object CommonProblemContract {
    interface View: IBaseView{

    }

    interface Presenter: IBasePresenter<View>{

    }
}
