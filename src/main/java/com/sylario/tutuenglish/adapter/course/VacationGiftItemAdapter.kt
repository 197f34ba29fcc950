/*
 * Binds one course part into a card: its icon, its name, a lock overlay, side margins that depend
 * on its position, and a score badge. Each branch sets its view state explicitly, because a
 * recycled holder keeps whatever the previous part left on it.
 */
package com.sylario.tutuenglish.adapter.course

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.VacationCoursePart

class VacationGiftItemAdapter(data: List<VacationCoursePart>?) : BaseQuickAdapter<VacationCoursePart,
        BaseViewHolder>(R.layout.item_vacation_gift_course, data) {
    override fun convert(helper: BaseViewHolder, item: VacationCoursePart) {
        Glide.with(mContext).load(item.icon).error(R.mipmap.part_error)
                .into(helper.getView<ImageView>(R.id.iv_course))
        helper.setText(R.id.tv_name, item.textBookName)
        // The rl_canLock overlay is hidden only when canLock is 1; any other value shows it.
        if (item.canLock == 1) {
            helper.getView<View>(R.id.rl_canLock).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.rl_canLock).visibility = View.VISIBLE
        }

        // 前后加间距
        val i = helper.layoutPosition
        when (i) {
            0 -> {
                // 最前面
                var layoutParams = helper.getView<CardView>(R.id.cardView).layoutParams as RelativeLayout
                        .LayoutParams
                layoutParams.setMarginStart(DisplayUtils.dp2px(mContext, 20f))
                layoutParams.marginEnd = DisplayUtils.dp2px(mContext, 8f)
                helper.getView<CardView>(R.id.cardView).layoutParams = layoutParams
            }
            data.size - 1 -> {
                // 最后一个
                var layoutParams = helper.getView<CardView>(R.id.cardView).layoutParams as RelativeLayout
                        .LayoutParams
                layoutParams.setMarginStart(DisplayUtils.dp2px(mContext, 8f))
                layoutParams.marginEnd = DisplayUtils.dp2px(mContext, 20f)
                helper.getView<CardView>(R.id.cardView).layoutParams = layoutParams
            }
            else -> {
                var layoutParams = helper.getView<CardView>(R.id.cardView).layoutParams as RelativeLayout
                        .LayoutParams
                layoutParams.setMarginStart(DisplayUtils.dp2px(mContext, 8f))
                layoutParams.marginEnd = DisplayUtils.dp2px(mContext, 8f)
                helper.getView<CardView>(R.id.cardView).layoutParams = layoutParams
            }
        }

        helper.getView<TextView>(R.id.scoreNum).run {
            // A score of 80 or more uses the learn_item_90 background, 1 to 79 uses learn_item_60,
            // and 0 or below hides the badge. For example, 65 shows a visible learn_item_60 badge.
            when {
                item.score >= 80 -> {
                    setBackgroundResource(R.mipmap.learn_item_90)
                    visibility = View.VISIBLE
                }
                item.score > 0 -> {
                    setBackgroundResource(R.mipmap.learn_item_60)
                    visibility = View.VISIBLE
                }
                else -> visibility = View.GONE
            }
            // The text is set in every case, including when the badge is hidden.
            text = item.score.toString()
        }
    }
}
