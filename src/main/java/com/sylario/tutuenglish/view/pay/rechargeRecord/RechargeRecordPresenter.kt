/*
 * Sends the paged recharge-record request through httpRequest and hands the non-null-asserted
 * result to the view, if one is attached.
 */
package com.sylario.tutuenglish.view.pay.rechargeRecord

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.RechargeRecordReq

class RechargeRecordPresenter : BasePresenter<RechargeRecordContract.View>(), RechargeRecordContract.Presenter {

    override fun getRechargeRecordList(req: RechargeRecordReq) {
        httpRequest(getService().getRechargeRecord(req)){
            mView?.showRechargeRecord(it!!)
        }
    }

}
