/*
 * Fetches advertisements through BasePresenter's httpRequest and hands the list to the attached
 * view.
 */
package com.sylario.tutuenglish.view.pay.payResult

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.Advertisement

class PayResultPresenter : BasePresenter<PayResultContract.View>(), PayResultContract.Presenter {
    override fun getAdvertisement(advertisement: String) {
        // When no view is attached, mView?. skips delivery.
        httpRequest(service.getAdvertisement(advertisement)) { t ->
            mView?.showAdvertisement(t as ArrayList<Advertisement>)
        }
    }
}
