/*
 * Binds scene image URLs into Flexbox cards and loads each one with Glide. With more than one
 * image, each card takes half of 320dp less 5dp and a height of 80% of that width, which gives two
 * cards per row in a 5:4 shape; a single image keeps its wrap-content size.
 */
package com.sylario.tutuenglish.adapter.practice

import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.google.android.flexbox.FlexboxLayoutManager

class SentenceFollowUpSceneAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_statement_overview, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<CardView>(R.id.cd_view).let {
            val layoutParams = it.layoutParams
            if (layoutParams is FlexboxLayoutManager.LayoutParams) {
                if (data.size != 1) {
                    layoutParams.width = DisplayUtils.dp2px(mContext, 320f) / 2 - DisplayUtils.dp2px(mContext, 5f)
                    // The height is truncated toward zero, so a 300 px width gives (300 *
                    // 0.8).toInt() = 240 px.
                    layoutParams.height = (layoutParams.width.toDouble() * 0.8).toInt()
                } else {
                    layoutParams.width = FlexboxLayoutManager.LayoutParams.WRAP_CONTENT
                    layoutParams.height = FlexboxLayoutManager.LayoutParams.WRAP_CONTENT
                }
            }
        }
        Glide.with(mContext)
                .load(item)
                .into(helper.getView<ImageView>(R.id.iv_shadow))
    }

}
