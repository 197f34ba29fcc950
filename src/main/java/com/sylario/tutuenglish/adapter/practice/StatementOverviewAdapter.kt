/*
 * Shows each SourceVOS icon in a card, loaded by Glide, with the card size chosen by flag:
 * wrap-content when true, otherwise a fixed size derived from 320 dp.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS

class StatementOverviewAdapter(data: ArrayList<SourceVOS>?)
    : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_statement_overview,data) {

    var flag = true

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        val layoutParam = helper.getView<CardView>(R.id.cd_view).layoutParams
        if (flag){
            layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }else {
            // Half of 320 dp minus 8 dp, so at density 2 the card is 640/2 − 16 = 304 px wide and
            // 304 × 0.8 = 243.2, truncated to 243 px, tall.
            layoutParam.width = DisplayUtils.dp2px(mContext,320f)/2 - DisplayUtils.dp2px(mContext,8f)
            layoutParam.height = (layoutParam.width * 0.8).toInt()
        }
        Glide.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.sd_view))
    }

}
