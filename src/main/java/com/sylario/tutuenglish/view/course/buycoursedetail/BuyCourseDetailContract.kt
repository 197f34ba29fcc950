/*
 * Pairs a presenter and view type that add no members to their base interfaces.
 */
package com.sylario.tutuenglish.view.course.buycoursedetail

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object BuyCourseDetailContract {

    interface Presenter : IBasePresenter<View> {

    }

    interface View : IBaseView {

    }
}
