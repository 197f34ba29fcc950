/*
 * Binds membership purchase cards into a list. Each card is either a time-limited activity offer
 * (MemberAct) or a membership level (MemberLevel), and shows a current price, a struck-through
 * original price, a title and an optional tag. Each bind does three things in order: it sizes or
 * spaces the card from the list length, fills the text by itemType, and picks a yellow or white
 * background by comparing the card's position with index.
 */
package com.sylario.tutuenglish.adapter.pay

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.pay.BaseMemberPay
import com.sylario.tutuenglish.data.pay.MemberAct
import com.sylario.tutuenglish.data.pay.MemberLevel
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils

class MemberAdapter(data: List<BaseMemberPay>) : BaseQuickAdapter<BaseMemberPay, BaseViewHolder>(R.layout.item_member_activity, data) {

    /**
     * Position of the highlighted card; it starts at 0, so the first card is highlighted. The
     * adapter does not redraw when this changes, so a new value only shows once the items are
     * bound again.
     */
    var index = 0

    override fun convert(helper: BaseViewHolder, item: BaseMemberPay) {
        // With exactly three cards, each card takes a third of the screen width; for example, 1080
        // px gives 360 px per card. Otherwise cards keep their own width, and only the outer edges
        // get a 10dp margin.
        if (mData.size == 3) {
            val rootParent = helper.getView<View>(R.id.root_parent)
            val layoutParams = rootParent.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = mContext.resources.displayMetrics.widthPixels / 3
            rootParent.layoutParams = layoutParams
        } else {
            val indexOf: Int = mData.indexOf(item)
            val rootParent = helper.getView<View>(R.id.root_parent)
            // Margins are set in every branch because a recycled view would otherwise keep the
            // previous card's margins. With a single card only the first branch runs, so that card
            // gets no end margin.
            val layoutParams = rootParent.layoutParams as RecyclerView.LayoutParams
            if (indexOf == 0) {
                layoutParams.setMarginStart(DisplayUtils.dp2px(mContext, 10f))
                layoutParams.marginEnd = 0
            } else if (indexOf == mData.size - 1) {
                layoutParams.setMarginStart(0)
                layoutParams.marginEnd = DisplayUtils.dp2px(mContext, 10f)
            } else {
                layoutParams.setMarginStart(0)
                layoutParams.marginEnd = 0
            }
            rootParent.layoutParams = layoutParams
        }
        // An itemType of 1 marks an activity, and any other value a level. The cast throws if the
        // object is not the matching subclass.
        if (item.itemType == 1) {
            val act = item as MemberAct
            //活动
            helper.setText(R.id.tv_price, CommonUtils.toMoneyFloat(act.activeMoney.toString()))
            helper.setText(R.id.tv_price_old, String.format("￥%s", CommonUtils.toMoneyFloat(act.orgAmount.toString())))
            val tv_price_old = helper.getView<TextView>(R.id.tv_price_old)
            tv_price_old.paintFlags = tv_price_old.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            helper.setText(R.id.tv_member_activity_title, act.title)
            helper.setGone(R.id.tv_time_over, true)
            helper.setText(R.id.tv_time_over, DateUtils.stampToDate(act.endAt.toString(), "yyyy-MM-dd") + " 结束")
            helper.setGone(R.id.tag, true)
            helper.setText(R.id.tag, act.content)
        } else {
            val level = item as MemberLevel
            helper.setText(R.id.tv_price, CommonUtils.toMoneyFloat(level.needMoney.toString()))
            helper.setText(R.id.tv_price_old, String.format("￥%s", CommonUtils.toMoneyFloat(level.orgMoney.toString())))
            val tv_price_old = helper.getView<TextView>(R.id.tv_price_old)
            tv_price_old.paintFlags = tv_price_old.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            helper.setText(R.id.tv_member_activity_title, level.levelName)
            helper.setGone(R.id.tv_time_over, false)
            // This uses integer division: 365 days gives 12 and shows the tag, while 390 gives 13
            // and hides it. So any value from 360 to 389 shows the tag.
            if ((level.exprieDays / 30) == 12) {
                helper.setGone(R.id.tag, true)
                helper.setText(R.id.tag, "最受欢迎")
            } else {
                helper.setGone(R.id.tag, false)
            }
        }
        if (mData.indexOf(item) == index) {
            helper.getView<RelativeLayout>(R.id.root_parent).setBackgroundResource(R.mipmap.vip_yellow_bg)
        } else {
            helper.getView<RelativeLayout>(R.id.root_parent).setBackgroundResource(R.mipmap.vip_white_bg)
        }
    }

}
