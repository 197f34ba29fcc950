/*
 * Binds image URLs into rounded cards inside a Flexbox layout and loads each one with Glide. A
 * lone image keeps its natural wrap-content size when haveScene is false; in every other case the
 * card becomes a square sized so that five fit across 340dp. haveScene is read at bind time, so it
 * must be set before the data is bound, or the list refreshed after it changes.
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

class SentenceFollowUpImageAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_statement_overview, data) {

    var haveScene: Boolean = false

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<CardView>(R.id.cd_view).let {
            val layoutParams = it.layoutParams
            // Sizing and the corner radius apply only when the card's parent uses a
            // FlexboxLayoutManager; otherwise only the image is loaded.
            if (layoutParams is FlexboxLayoutManager.LayoutParams) {
                if (data.size == 1 && !haveScene) {
                    layoutParams.width = FlexboxLayoutManager.LayoutParams.WRAP_CONTENT
                    layoutParams.height = FlexboxLayoutManager.LayoutParams.WRAP_CONTENT
                } else {
                    // One fifth of 340dp less 8dp, about 60dp per side, leaves room for the
                    // margins of five cards in one row.
                    layoutParams.width = DisplayUtils.dp2px(mContext, 340f) / 5 - DisplayUtils.dp2px(mContext, 8f)
                    layoutParams.height = layoutParams.width
                }
                it.radius = DisplayUtils.dp2px(mContext, 10f).toFloat()
            }
        }
        Glide.with(mContext)
                .load(item)
                .into(helper.getView<ImageView>(R.id.iv_shadow))
    }
}
