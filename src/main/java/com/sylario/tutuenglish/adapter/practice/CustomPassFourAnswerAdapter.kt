/*
 * Shows a row of answer slots with icons and marks them right or wrong. convert sizes each slot
 * and clears its green and red markers. showGreen and showResult then work directly on the views
 * the FlexboxLayoutManager currently has laid out, so positions without a view are skipped.
 * showResult disables each slot and marks and shakes the wrong ones. After one second it
 * re-enables each slot and, for attempts below two, clears the markers and resets the entries.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.google.android.flexbox.FlexboxLayoutManager

class CustomPassFourAnswerAdapter(data: List<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_custom_pass_four_answer, data) {
    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        val cl_box = helper.getView<ConstraintLayout>(R.id.cl_box)
        val layoutParams = cl_box.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            // Six square slots share 340dp, each minus 8dp. At density 2 that is 680 / 6 = 113,
            // minus 16 = 97 px.
            val width = (DisplayUtils.dp2px(mContext, 340f)) / 6 - DisplayUtils.dp2px(mContext, 8f)
            layoutParams.width = width
            layoutParams.height = width
        }
        // Both markers are hidden on every bind, so a recycled view never shows an earlier result.
        val iv_green = helper.getView<ImageView>(R.id.iv_green)
        iv_green.visibility = View.GONE
        val iv_red = helper.getView<ImageView>(R.id.iv_red)
        iv_red.visibility = View.GONE
        Glide.with(mContext).load(item.icon).into(helper.getView<View>(R.id.iv) as ImageView)
    }

    fun showGreen() {
        for (index in 0..data.size - 1) {
            val floatLayoutManager = recyclerView.layoutManager as FlexboxLayoutManager
            val viewByPosition = floatLayoutManager.findViewByPosition(index)
            if (viewByPosition != null) {
                val iv_green = viewByPosition.findViewById<ImageView>(R.id.iv_green)
                iv_green.visibility = View.VISIBLE
            }
        }
    }

    fun showResult(attempt: Int, errorIndexList: List<Int>) {
        for (position in 0..data.size - 1) {
            val floatLayoutManager = recyclerView.layoutManager as FlexboxLayoutManager
            val viewByPosition = floatLayoutManager.findViewByPosition(position)
            if (viewByPosition != null) {
                viewByPosition.isEnabled = false
                if (errorIndexList.contains(position)) {
                    val iv_red = viewByPosition.findViewById<ImageView>(R.id.iv_red)
                    iv_red.visibility = View.VISIBLE
                    // Moves the view 2dp left and back. CycleInterpolator(3f) repeats this three
                    // times within the 500 ms, which makes it shake.
                    val translateAnimation = TranslateAnimation(0f, DisplayUtils.dp2px(mContext, -2f).toFloat(), 0f, 0f)
                    translateAnimation.interpolator = CycleInterpolator(3f)
                    translateAnimation.duration = 500
                    viewByPosition.startAnimation(translateAnimation)
                } else {
                    val iv_green = viewByPosition.findViewById<ImageView>(R.id.iv_green)
                    iv_green.visibility = View.VISIBLE
                }
                // Runs after 1000 ms, once the 500 ms shake has ended. With attempt 0 or 1 the
                // markers are hidden and the entries are replaced by new SourceVOS objects; with
                // attempt 2 or more the marks stay.
                viewByPosition.postDelayed({
                    viewByPosition.isEnabled = true

                    viewByPosition.animation = null
                    if (attempt < 2) {
                        for (index in 0..data.size - 1) {
                            val iv_red = viewByPosition.findViewById<ImageView>(R.id.iv_red)
                            iv_red.visibility = View.GONE
                            val iv_green = viewByPosition.findViewById<ImageView>(R.id.iv_green)
                            iv_green.visibility = View.GONE
                            data[index] = SourceVOS()
                            notifyItemChanged(position)
                        }
                    }

                }, 1000)

            }
        }

    }

}
