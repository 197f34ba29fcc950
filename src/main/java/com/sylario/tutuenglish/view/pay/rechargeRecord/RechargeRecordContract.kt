/*
 * Defines the MVP pair for recharge records: the presenter takes a RechargeRecordReq of page size
 * and number, and the view receives one PageHelper page of Data.
 */
package com.sylario.tutuenglish.view.pay.rechargeRecord

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.RechargeRecordReq
import com.sylario.tutuenglish.data.pay.Data
import com.sylario.tutuenglish.data.pay.PageHelper

object RechargeRecordContract{

    interface Presenter : IBasePresenter<View> {
        fun getRechargeRecordList(req:RechargeRecordReq)
    }

    interface View :IBaseView{
        fun showRechargeRecord(data: PageHelper<Data>)
    }

}
