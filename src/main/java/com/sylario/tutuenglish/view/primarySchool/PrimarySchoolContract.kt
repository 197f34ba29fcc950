package com.sylario.tutuenglish.view.primarySchool

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * Binds the primary-school view and presenter to the base interfaces, adding no methods.
 */
object PrimarySchoolContract {
    interface View : IBaseView

    interface Presenter : IBasePresenter<View>
}
