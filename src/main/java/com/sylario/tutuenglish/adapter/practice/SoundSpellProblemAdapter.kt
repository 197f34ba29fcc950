/*
 * Binds the tiles of a listen-and-spell exercise: an item equal to "_" is a blank, shown as "_"
 * when isWord is true and "____" otherwise, and any other item is shown through filterChinese.
 * Binding records each text view in views and each blank's adapter position in flagList. The first
 * blank bound also starts blinking. Callers then recolor every tile with setCorrect or setError
 * and restore blanks with reset, and both reset forms index views by adapter position, so they
 * rely on views holding one entry per position in binding order.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.CycleInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils.filterChinese
import com.google.android.flexbox.FlexboxLayoutManager

class SoundSpellProblemAdapter(val isWord: Boolean, layout: Int, data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

    var views = arrayListOf<TextView>()

    var flagList = arrayListOf<Int>()

    /**
     * Set once a blank starts blinking, so only the first blank bound after creation or after
     * reset() gets the animation.
     */
    private var shake = false

    override fun convert(helper: BaseViewHolder, item: String) {
        val layoutParams = helper.getView<TextView>(R.id.tv_content).layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexGrow = 0.0f
        }
        helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext,R.color.textColorPrimary))
        views.add(helper.getView<TextView>(R.id.tv_content))
        // Clears any blink left on a recycled view before it may be restarted below.
        helper.getView<TextView>(R.id.tv_content).animation = null
        if (item == "_") {
            helper.getView<TextView>(R.id.tv_content).tag = "_"
            if (isWord) {
                helper.setText(R.id.tv_content, "_")
            } else {
                helper.setText(R.id.tv_content, "____")
            }
            if (!shake) {
                shake = true
                setAnimation(helper.getView(R.id.tv_content))
            }
            flagList.add(helper.adapterPosition)
        } else {
            helper.getView<TextView>(R.id.tv_content).tag = null
            helper.setText(R.id.tv_content, filterChinese(item))
        }

    }

    fun setCorrect() {
        views.forEach {
            it.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccentGreen))
        }
    }

    fun reset(position:Int) {
        views[position].setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
        views[position].text = if(isWord) "_" else "____"
    }

    /**
     * Recolors every tile to the default color, rewrites each recorded blank and restarts the
     * blink on the first position in flagList.
     */
    fun reset() {
        shake = false
        views.forEach {
            it.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
        }
        flagList.forEach {
            views[it].text = if(isWord) "_" else "____"
            if (!shake) {
                shake = true
                setAnimation(views[it])
            }
        }
    }

    fun setError() {
        views.forEach {
            it.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccentRed))
        }
    }

    fun setAnimation(view: View) {
        val mAlphaAnimation = AlphaAnimation(0f, 1f)
        mAlphaAnimation.interpolator = CycleInterpolator(1f)
        // A repeat count of -1 means infinite, so the tile keeps blinking at one cycle per 1000 ms
        // until its animation is cleared.
        mAlphaAnimation.repeatCount = -1
        mAlphaAnimation.duration = 1000
        view.startAnimation(mAlphaAnimation)
    }

}
