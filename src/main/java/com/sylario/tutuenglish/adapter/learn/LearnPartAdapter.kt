/*
 * Binds each part of a lesson to one row: its outer margins, title and tips, the pass/max count, a
 * colour-graded score badge, a lock overlay, a study-state tag and an icon. Each branch resets
 * every property it touches, because recycled rows would otherwise keep another item's margins,
 * badge or tag.
 */
package com.sylario.tutuenglish.adapter.learn

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.learn.Part

import org.jetbrains.anko.backgroundResource

class LearnPartAdapter(data: MutableList<Part>?) : BaseQuickAdapter<Part, BaseViewHolder>(R.layout.item_learn_part, data) {
    override fun convert(helper: BaseViewHolder, item: Part) {
        val view = helper.getView<View>(R.id.root)
        // Only the first row gets a 10dp top margin and only the last row a 10dp bottom margin,
        // giving padding at the list's ends. Matching uses equals on the items, and with a single
        // item the first branch wins, so that row gets no bottom margin.
        if (item == data.first()) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            lp.topMargin = DisplayUtils.dp2px(mContext, 10f)
            lp.bottomMargin = DisplayUtils.dp2px(mContext, 0f)
            view.layoutParams = lp
        } else if (item == data.last()) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            lp.topMargin = DisplayUtils.dp2px(mContext, 0f)
            lp.bottomMargin = DisplayUtils.dp2px(mContext, 10f)
            view.layoutParams = lp
        } else {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            lp.topMargin = DisplayUtils.dp2px(mContext, 0f)
            lp.bottomMargin = DisplayUtils.dp2px(mContext, 0f)
            view.layoutParams = lp
        }

        helper.setText(R.id.tv_part_name, item.title + " " + item.tips)
                .setText(R.id.tv_part_gold, "  ${item.passAmount}/${item.maxAmount}")
        // The badge appears once a part is finished (state 2) or has any score. For example, 95
        // picks learn_item_90, 75 picks learn_item_60 and 40 picks learn_item_0.
        if ((item.state == 2 || item.topScore > 0)) {
            helper.getView<TextView>(R.id.tv_fraction).visibility = View.VISIBLE
            helper.setText(R.id.tv_fraction, item.topScore.toString())
            helper.getView<TextView>(R.id.tv_fraction).backgroundResource =
                    when {
                        item.topScore >= 90 -> R.drawable.learn_item_90
                        item.topScore >= 60 -> R.drawable.learn_item_60
                        else -> R.drawable.learn_item_0
                    }
        } else {
            helper.getView<TextView>(R.id.tv_fraction).visibility = View.GONE
        }
        // The lock overlay shows only when canLock is above 1; values of 0 or 1 hide it.
        if (item.canLock > 1) {
            helper.getView<View>(R.id.rl_canLock).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.rl_canLock).visibility = View.GONE
        }
        // State 2 hides the tag, state 1 shows "待继续", and any other state shows "未学习" in a
        // different colour and background.
        if (item.state == 2) {
            helper.getView<TextView>(R.id.tv_complete).visibility = View.GONE
        } else if (item.state == 1) {
            helper.getView<TextView>(R.id.tv_complete).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_complete).text = "待继续"
            helper.getView<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.shape_learn_continue)
            helper.getView<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
        } else {
            helper.getView<TextView>(R.id.tv_complete).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_complete).text = "未学习"
            helper.getView<TextView>(R.id.tv_complete).setBackgroundResource(R.drawable.shape_learn)
            helper.getView<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(mContext, R.color.color_FF9E00))
        }
        // If the icon fails to load, the part error image is shown instead.
        Glide.with(mContext)
                .load(item.icon)
                .error(R.mipmap.learn_part_error)
                .into(helper.getView<ImageView>(R.id.iv_part))
    }
}
