/*
 * Shows option icons. A selected option gets a mask and no animation, while an unselected one
 * keeps pulsing.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS

class CustomPassFourOptionAdapter(data: List<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_custom_pass_four_option, data) {
    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        // setGone shows the mask only when the item is selected.
        helper.setGone(R.id.iv_mask, item.select)
        Glide.with(mContext).load(item.icon).into(helper.getView<View>(R.id.iv) as ImageView)
        if (item.select) {
            stopAnim(helper.getView(R.id.fl))
        } else {
            startAnim(helper.getView(R.id.fl))
        }
    }

    /**
     * Clearing the view's animation ends the pulse, which otherwise repeats forever.
     */
    fun stopAnim(view: View) {
        view.animation = null
    }

    fun startAnim(view: View) {
        setAnim(view)
    }

    private fun setAnim(view: View) {
        // Scales the view about its center from full size down to 95% over one second, then back,
        // repeating without end.
        val scaleAnimation = ScaleAnimation(
                1f, 0.95f,
                1f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
            duration = 1000
        }
        view.startAnimation(scaleAnimation)

    }

}
