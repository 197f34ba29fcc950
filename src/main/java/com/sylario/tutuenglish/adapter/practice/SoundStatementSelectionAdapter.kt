/*
 * Binds answer options for a listen-and-choose exercise, showing each SourceVOS text through
 * filterChinese and pulsing the box of any option marked select. After an answer, correct or error
 * stops every pulse and paints the chosen box green or red with white text. reset restores the
 * bordered box and default text color on all options but does not restart the pulse.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.app.CommonUtils.filterChinese

import org.jetbrains.anko.textColor

class SoundStatementSelectionAdapter(data: List<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_sound_statement_selection, data) {

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        helper.setText(R.id.tv_content, filterChinese(item.text))
        if (item.select) {
            setAnim(helper.getView(R.id.cl_box))
        } else {
            // Clears the pulse on a recycled view whose new item is not selected.
            helper.getView<View>(R.id.cl_box).animation = null
        }
    }

    fun correct(mChildPosition: Int) {
        for (i in data.indices) {
            // getViewByPosition returns null for positions with no bound view, so off-screen rows
            // are skipped.
            getViewByPosition(i, R.id.cl_box)?.animation = null
        }
        getViewByPosition(mChildPosition, R.id.cl_box)?.apply {
            setBackgroundResource(R.drawable.background_41d55b_30)
            this.findViewById<TextView>(R.id.tv_content).textColor = ContextCompat.getColor(mContext, R.color.white)
        }
    }

    fun error(mChildPosition : Int) {
        for (i in data.indices) {
            getViewByPosition(i, R.id.cl_box)?.animation = null
        }
        getViewByPosition(mChildPosition, R.id.cl_box)?.apply {
            this.animation = null
            setBackgroundResource(R.drawable.background_f03a39_30)
            this.findViewById<TextView>(R.id.tv_content).textColor = ContextCompat.getColor(mContext, R.color.white)
        }
    }

    fun reset() {
        for (i in data.indices) {
            getViewByPosition(i, R.id.cl_box)?.apply {
                setBackgroundResource(R.drawable.background_border_30_dddddd_2)
                this.findViewById<TextView>(R.id.tv_content).textColor = ContextCompat.getColor(mContext, R.color.textColorPrimary)
            }
        }
    }

    private fun setAnim(view: View) {
        // Scales from 100% to 95% around the box center, and with REVERSE and INFINITE repeats it
        // shrinks and grows back every 2000 ms until cleared.
        val animation: Animation = ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        animation.duration = 1000
        view.startAnimation(animation)
    }
}
