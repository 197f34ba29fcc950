/*
 * Pairs the about-us View and Presenter interfaces that AboutUsActivity and AboutUsPresenter
 * implement.
 */
package com.sylario.tutuenglish.view.mine.aboutUs

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object AboutUsContract {

    interface View : IBaseView

    interface Presenter : IBasePresenter<View> {

        fun aboutUs()
    }
}
