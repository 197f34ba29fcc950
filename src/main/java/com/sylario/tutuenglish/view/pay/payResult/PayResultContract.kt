/*
 * Declares the pay result screen's view and presenter: the presenter fetches advertisements by a
 * string key, and the view receives the list.
 */
package com.sylario.tutuenglish.view.pay.payResult

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.Advertisement

object PayResultContract {
    interface View : IBaseView {
        fun showAdvertisement(advertisements: ArrayList<Advertisement>)
    }

    interface Presenter : IBasePresenter<View> {
        fun getAdvertisement(advertisement: String)
    }
}
