/*
 * Pairs the H5 view and presenter types; neither adds members beyond the base interfaces.
 */
package com.sylario.tutuenglish.view.course.h5

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object H5Contract {
   interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
