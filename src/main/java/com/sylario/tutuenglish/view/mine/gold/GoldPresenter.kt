/*
 * Sends the two gold requests through the shared service and forwards each successful result to
 * the attached view, if there is one.
 */
package com.sylario.tutuenglish.view.mine.gold

import com.sylario.tutuenglish.base.BasePresenter

class GoldPresenter : BasePresenter<GoldContract.View>(), GoldContract.Presenter {

    override fun getGoldSummary() {
        httpRequest(service.getGoldSummary(), onSuccess = { str -> mView?.showGoldSummary(str!!) })
    }

    override fun getGold() {
        httpRequest(service.getGold(), onSuccess = { count -> mView?.showGold(count!!.toInt()) })
    }


}
