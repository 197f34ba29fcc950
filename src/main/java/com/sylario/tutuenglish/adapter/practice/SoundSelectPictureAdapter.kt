/*
 * Shows picture options for a listen-and-pick exercise, loading each item's icon into a
 * CustomImageView with Glide. While binding, convert records the position of the item whose id
 * matches mSource, and showAnswer later uses that position to mark the right option. startAnim and
 * stopAnim flip a flag and rebind every item, so convert decides whether to add the pulse.
 */
package com.sylario.tutuenglish.adapter.practice

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.widgets.CustomImageView

class SoundSelectPictureAdapter(data: List<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_custom_pass_third, data) {


    private var showAnim = false
    private var mCorrectPosition = -1

    /**
     * This must be assigned before the first bind, because convert reads it and reading an unset
     * lateinit property throws.
     */
    lateinit var mSource: SourceVOS
    /**
     * Requires that the matching item has been bound and is still on screen; otherwise
     * getViewByPosition returns null, and the !! throws.
     */
    fun showAnswer() {
        (getViewByPosition(mCorrectPosition, R.id.civ)!! as CustomImageView).setGreenShow()
    }

    fun showAllGone() {
        for (i in data.indices) {
            ((getViewByPosition(
                i,
                R.id.civ
            ) as CustomImageView?))?.setAllGone()
        }
    }

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {

        // Every rebind starts from setAllGone, so marks left on a recycled view do not carry over
        // to another item.
        helper.getView<CustomImageView>(R.id.civ).setAllGone()

        Glide.with(mContext)
            .load(item.icon)
            .into(helper.getView<CustomImageView>(R.id.civ).iv)

        if (mSource.id == item.id) {
            mCorrectPosition = helper.adapterPosition
        }

        if (showAnim) {
            setAnim(helper.getView<CustomImageView>(R.id.civ))
        }
    }

    fun stopAnim() {
        showAnim = false
        // Rebinding every item makes convert read the new showAnim value.
        notifyDataSetChanged()
    }

    fun startAnim() {
        showAnim = true
        notifyDataSetChanged()
    }

    private fun setAnim(view: View) {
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
}
