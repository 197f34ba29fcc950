/*
 * Drives a grid of lettered answer cards for a picture-to-sound exercise, where each card can
 * pulse, show a playing horn, or turn to a highlight, green or red color. convert hides each bound
 * card and labels it by its position, while the other methods look up live views through
 * getViewByPosition and change them in place, so they only reach cards that are currently laid
 * out. The select flag on each SourceVOS decides whether a card pulses: reset sets it on every
 * item, setColor clears it on one, and convert reads it on every rebind.
 */
package com.sylario.tutuenglish.adapter.practice

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS

class LookPictureChooseSoundAdapter(data: ArrayList<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_picture_choose_sound, data) {

    /**
     * Labels are picked by adapter position, so the data may hold at most nine items; a tenth item
     * would index past "I" in convert.
     */
    private val list: List<String> = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I")

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {

        // Every bound card starts hidden, and in this adapter only startHornAnimal makes a card
        // VISIBLE again.
        helper.itemView.visibility = View.INVISIBLE

        helper.setText(R.id.tv_content, list[helper.adapterPosition])

        if (item.select) {
            setAnim(helper.getView(R.id.card_box))
        } else {
            // Dropping the animation keeps a recycled view that pulsed for another item from
            // pulsing here.
            helper.getView<View>(R.id.card_box).animation = null
        }
    }

    fun startHornAnimal(position: Int) {
        getViewByPosition(position, R.id.card_box)?.apply {
            this.visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tv_content).visibility = View.INVISIBLE
            val ivSpeak = this.findViewById<ImageView>(R.id.iv_horn)
            ivSpeak.visibility = View.VISIBLE

            // The cast requires iv_horn's drawable to be an AnimationDrawable, and start plays its
            // frames in a loop as set in that drawable.
            val animationDrawable = (this.findViewById<ImageView>(R.id.iv_horn).drawable) as AnimationDrawable
            animationDrawable.start()
        }
    }

    fun stopHornAnimal(position: Int, whiteCard: Boolean) {
        getViewByPosition(position, R.id.card_box)?.apply {
            val animationDrawable = (this.findViewById<ImageView>(R.id.iv_horn).drawable) as AnimationDrawable
            animationDrawable.stop()
            // Rewinding to frame 0 makes the horn start from its first frame the next time it is
            // shown.
            animationDrawable.selectDrawable(0)

            this.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            val ivSpeak = this.findViewById<ImageView>(R.id.iv_horn)
            ivSpeak.visibility = View.INVISIBLE
            // With whiteCard false, the card keeps whatever color setColor, correct or error gave
            // it.
            if (whiteCard) {
                this.findViewById<CardView>(R.id.card_box).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

            }
        }
    }

    fun setColor(position: Int) {
        // reset first turns every card white and pulsing, so after this call only the given
        // position is highlighted.
        reset()
        getViewByPosition(position, R.id.card_box)?.apply {
            this.findViewById<CardView>(R.id.card_box).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            this.findViewById<View>(R.id.card_box).animation = null
            this.findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }
        // Clearing select stops convert from restarting the pulse on this card if it is rebound.
        mData[position].select = false
        startHornAnimal(position)
    }

    fun correct(position: Int) {
        getViewByPosition(position, R.id.card_box)?.apply {
            this.findViewById<CardView>(R.id.card_box).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccentGreen))
            this.findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.white))

        }
    }

    fun error(position: Int) {
        getViewByPosition(position, R.id.card_box)?.apply {
            this.findViewById<CardView>(R.id.card_box).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccentRed))
            this.findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.white))

        }
    }

    fun reset() {
        for (i in 0 until mData.size) {
            // The flag is set for off-screen items too, so convert starts their pulse when they
            // are next bound.
            mData[i].select = true
            getViewByPosition(i, R.id.card_box)?.apply {
                setAnim(this.findViewById(R.id.card_box))
                this.findViewById<CardView>(R.id.card_box).setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

                this.findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))

            }
        }
    }

    private fun setAnim(view: View) {
        // Scales the view between 100% and 95% around its center, reversing every 1000 ms without
        // end, which gives a steady breathing pulse.
        val scaleAnimation = ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
            duration = 1000
        }
        view.startAnimation(scaleAnimation)
    }
}
