/*
 * Lays out text option chips for a spelling exercise in a Flexbox list, showing each item's text
 * after passing it through CommonUtils.filterChinese. isOne and isWord choose a fixed chip width
 * at bind time, and a posted step then pins the inner container to its measured width. setSelect,
 * setCancel and reset change the live views they find by position, while refreshAnim walks the
 * Flexbox layout manager and pulses each chip whose item has select set. Items with no attached
 * view are not touched by these calls.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.flexbox.FlexboxLayoutManager

class SoundSpellOptionAdapter(data: ArrayList<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_text_circle, data) {

    /**
     * isOne wins when both are set: 320dp for one wide chip, or 60dp for word chips; with neither
     * set, the width is not changed here.
     */
    var isOne = false
    var isWord = false

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {

        helper.getView<FrameLayout>(R.id.cl_box).let {
            val params = it.layoutParams
            if (isOne) {
                params.width = DisplayUtils.dp2px(mContext, 320f)
            } else if (isWord) {
                params.width = DisplayUtils.dp2px(mContext, 60f)
            }

        }

        // Fix the container width to its measured width once laid out
        helper.getView<RelativeLayout>(R.id.container).let {
            // post runs after the next layout pass, so measuredWidth holds the laid-out size
            // instead of 0.
            it.post {
                val params = it.layoutParams
                params.width = it.measuredWidth
                it.layoutParams = params
            }
        }

        helper.setText(R.id.tv_content, CommonUtils.filterChinese(item.text))
    }

    fun setSelect(position: Int) {
        // Only the background changes here; text color and mask stay as they are until reset.
        getViewByPosition(position, R.id.cl_box)?.apply {
            (this as FrameLayout).setBackgroundResource(R.drawable.background_cecece_30)
        }
    }

    fun setCancel(position: Int) {
        // Hides the mask overlay, and nothing in this adapter makes it visible again.
        getViewByPosition(position, R.id.iv_mask)?.apply {
            this.visibility = View.GONE
        }
    }

    fun reset() {
        for (i in mData.indices) {
            val vos = mData[i]
            // For an off-screen position getViewByPosition returns null and the non-null cast
            // throws; the empty catch skips that item so the rest still reset.
            try {
                (getViewByPosition(i, R.id.cl_box) as FrameLayout).setBackgroundResource(R.drawable.background_ffffff_30)
                (getViewByPosition(i, R.id.tv_content) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
                (getViewByPosition(i, R.id.iv_mask) as ImageView).visibility = View.GONE
            } catch (e: Exception) {
            }

        }
    }

    fun setAnim(view: View) {
        val scaleAnimation = ScaleAnimation(
                1f, 0.95f, 1f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
            duration = 1000
        }
        view.startAnimation(scaleAnimation)
    }

    fun refreshAnim() {
        for (index in data.indices) {
            val i = data[index]
            // Views come straight from the layout manager, so a position with no attached view
            // yields null and is skipped.
            val manager = recyclerView.layoutManager as FlexboxLayoutManager
            val view = manager.findViewByPosition(index)
            view?.let {
                val rlContainer = it.findViewById<FrameLayout>(R.id.cl_box)
                rlContainer?.apply {
                    // The same flag rule as convert elsewhere applies here: select true pulses,
                    // and false drops the animation.
                    if (i.select) {
                        setAnim(this)
                    } else {
                        this.animation = null
                    }
                }
                // postInvalidate asks for a redraw, so the change in animation is shown even when
                // it is called from another thread.
                it.postInvalidate()
            }

        }
    }

}
