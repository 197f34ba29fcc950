/*
 * Binds each recharge order to one row, filling in its money amount, item name, creation time,
 * status text, payment-type text and order number.
 */
package com.sylario.tutuenglish.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.pay.Data
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils

class RechargeRecordAdapter(data: MutableList<Data>?) : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_recharge_record, data) {

    override fun convert(helper: BaseViewHolder, rechargeRecord: Data) {
        // The amount is passed to CommonUtils.toMoneyFloat as a string. createdAt is passed to
        // DateUtils.stampToDate as a string together with the "yyyy-MM-dd HH:mm:ss" pattern.
        helper.setText(R.id.tv_price, CommonUtils.toMoneyFloat(rechargeRecord.orderAmount.toString()))
                .setText(R.id.tv_record, rechargeRecord.itemName)
                .setText(R.id.tv_recharge_time, DateUtils.stampToDate(rechargeRecord.createdAt.toString(), "yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.tv_order_status, rechargeRecord.statusDesc)
                .setText(R.id.tv_pay_type, rechargeRecord.payTypeDesc)
                .setText(R.id.tv_order_number, String.format("订单号:%s", rechargeRecord.orderNo))
    }
}
