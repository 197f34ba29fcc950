/*
 * Handles taps on the option list of sound-spell practice in two modes chosen by activity.isOne.
 * In single-choice mode one tap is judged at once by activity.radio(): a right choice fills the
 * blank, awards gold and plays three clips before toNext; a wrong one shows red, shakes, and plays
 * the wrong-answer sound into mErrorRadioListener. In multi-blank mode a tap either places an
 * unused option into the first free mAnswerMap slot and the first underscored blank, or takes a
 * used one back out. selectCount counts placed options against spaceCount, and Next is enabled
 * only when the two are equal.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class OptionItemClickListener(private val activity: SoundSpellActivity) :
    BaseQuickAdapter.OnItemClickListener {

    /**
     * i is the tapped position; it indexes adapter.data, optionList and optionAdapter alike, so
     * those lists must hold the options in the same order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // isOne selects single-choice mode; otherwise options fill blanks one by one.
        if (activity.isOne) {
            // A tap while isClick is false does nothing; ErrorRadioListener sets it back to true
            // unless mWrongCount is 2.
            if (activity.isClick) {
                // Clearing isClick first blocks further taps until the answer is handled,
                // preventing double submissions.
                activity.isClick = false
                activity.optionAdapter.data.forEach { it.select = false }
                // refreshAnim redraws the options from their select flags, all false at this
                // point.
                activity.optionAdapter.refreshAnim()
                // Posting to the option list defers the check until after the deselection refresh
                // has been applied.
                activity.findViewById<RecyclerView>(R.id.rv_option).post(object : Runnable {
                    override fun run() {
                        // adapter.data[i] is cast to SourceVOS; any other item type throws
                        // ClassCastException.
                        if (activity.radio((adapter.data[i] as SourceVOS).text)) {
                            // flagList[0] gives the position in views of the first blank, the only
                            // one this mode fills.
                            val view = activity.problemAdapter.views[activity.problemAdapter.flagList[0]]
                            view.text = CommonUtils.filterChinese((adapter.data[i] as SourceVOS).text)
                            view.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccentGreen))
                            // Clearing the animation stops the blank's hint animation once it
                            // holds an answer.
                            view.animation = null

                            // setSelect(i) marks the chosen option after the refresh above has
                            // shown every option as not selectable.
                            activity.optionAdapter.setSelect(i)
                            val ivGold = activity.findViewById<ImageView>(R.id.iv_gold)
                            // iv_gold is made visible for every right answer, even with 0 gold,
                            // and hidden again in onComplete.
                            ivGold.visibility = View.VISIBLE
                            val answer = activity.answer
                            val gold: Int
                            // Gold depends on tries: 10 on the first try, 6 after one mistake, 0
                            // after two or more, with no animation for 0.
                            when (activity.mWrongCount) {
                                0 -> {
                                    gold = 10
                                    MyUtils.showGoldAnimation(activity, activity.findViewById<ImageView>(R.id
                                        .iv_gold), R.drawable.gold_10)
                                }
                                1 -> {
                                    // Example: a right answer after one miss sets gold to 6 and
                                    // shows the gold_6 animation.
                                    gold = 6
                                    MyUtils.showGoldAnimation(activity, activity.findViewById<ImageView>(R.id
                                        .iv_gold), R.drawable.gold_6)
                                }
                                else -> {
                                    gold = 0
                                }
                            }
                            answer.gold = gold
                            // Feedback sound, word audio and a second sound play in order; the
                            // gold icon is hidden and the next question is shown only when all
                            // three finish.
                            activity.mMediaPlayer.playWithOrder(arrayOf("rawresource:///${R.raw.guide_sound_15_correct_answer}", activity
                                .mAudioPath, "rawresource:///${R.raw.hint_21_success_end}"), object : MyExoPlayer.OnPlayCompleteListener {
                                override fun onComplete() {
                                    val iv = activity.findViewById<ImageView>(R.id.iv_gold)
                                    iv.visibility = View.GONE
                                    // No tap is handled before this point, because isClick was
                                    // cleared above and this path does not set it again.
                                    activity.toNext()
                                }
                            })

                        } else {
                            // The wrong option is written into the blank first, so the chosen word
                            // is seen in red before the delayed reset clears it.
                            val view = activity.problemAdapter.views[activity.problemAdapter.flagList[0]]
                            view.text = CommonUtils.filterChinese((adapter.data[i] as SourceVOS).text)
                            view.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccentRed))
                            // Any earlier animation is removed before the shake is assigned below.
                            view.animation = null
                            // Shakes the wrong word 5dp left and back, three cycles in 500 ms.
                            val animation = TranslateAnimation(0F, DisplayUtils.dp2px(activity.mContext, -5F).toFloat(), 0F, 0F)
                            animation.interpolator = CycleInterpolator(3f)
                            animation.duration = 500L
                            view.animation = animation
                            view.animation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animation) {

                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    // The blank is reset and the wrong count raised 500 ms after
                                    // the shake, so the red word stays visible briefly.
                                    view.postDelayed(object : Runnable {
                                        override fun run() {
                                            activity.problemAdapter.reset()
                                            // The count is raised here, separately from the error
                                            // sound, so the sound's end listener may read it
                                            // before or after this runs.
                                            activity.mWrongCount++
                                        }
                                    }, 500)
                                    // The wrong-answer sound starts as soon as the shake ends,
                                    // without waiting for the delayed reset above.
                                    activity.mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", activity.mErrorRadioListener)
                                }

                                override fun onAnimationStart(animation: Animation) {

                                }
                            })

                            // setSelect(i) runs at once, before the shake ends, so the wrong
                            // option is marked while it shakes.
                            activity.optionAdapter.setSelect(i)
                        }
                    }
                })
            }
        } else {
            // A tap fills a blank only if the option is not yet used (mask hidden), input is
            // enabled and free blanks remain.
            if (view.findViewById<ImageView>(R.id.iv_mask).visibility == View.GONE && activity.isClick && activity
                            .selectCount < activity.spaceCount) {
                (adapter.data[i] as SourceVOS).select = false
                // The select flag cleared just above is what the take-back branch's re-sync loop
                // reads to keep this option masked.
                view.findViewById<View>(R.id.cl_box).animation = null
                if (activity.selectCount < activity.spaceCount) {
                    // Example: with spaceCount 3 and selectCount 2, this tap makes it 3 and
                    // enables Next below.
                    activity.selectCount++
                    view.findViewById<ImageView>(R.id.iv_mask).visibility = View.VISIBLE
                    // Fills the first empty slot in mAnswerMap, keeping answers in order left to
                    // right.
                    for (problemAdapterIndex in 0 until activity.mAnswerMap.size) {
                        // Slots are read by the keys 0 until mAnswerMap.size, one per blank; a
                        // null value marks a free slot.
                        if (activity.mAnswerMap[problemAdapterIndex] == null) {
                            // The stored text comes from optionList at i after filterChinese, and
                            // the take-back branch later finds the slot by this same filtered
                            // text.
                            activity.mAnswerMap.put(problemAdapterIndex, CommonUtils.filterChinese((activity.optionList[i] as
                                            SourceVOS).text))
                            // Blanks are found by an underscore in their text, so a filled blank
                            // drops out of this list.
                            val spaceViews = activity.problemAdapter.views.toList().filter { it.text.contains("_") }
                            if (spaceViews.isNotEmpty()) {
                                // The slot text is wrapped in a color_FF9D03 span;
                                // NextClickHandler later drops the span through toString to
                                // recolour the blank.
                                val ss1 = SpannableString(activity.mAnswerMap[problemAdapterIndex]!!)
                                val colorSpan1 = ForegroundColorSpan(ContextCompat.getColor(activity.mContext, R.color.color_FF9D03))
                                ss1.setSpan(colorSpan1, 0, activity.mAnswerMap[problemAdapterIndex]!!.length, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE)

                                // The answer goes into the first view still showing an underscore,
                                // found separately from the mAnswerMap slot index.
                                spaceViews[0].text = ss1
                                spaceViews[0].animation = null
                                // Invalidating rv_option redraws the option list so the newly
                                // shown mask appears.
                                activity.findViewById<RecyclerView>(R.id.rv_option).invalidate()
                            }
                            // With more blanks left, the next one (index 1 before this fill takes
                            // effect) gets the hint animation.
                            if (spaceViews.size > 1) {
                                activity.problemAdapter.setAnimation(spaceViews[1])
                            }
                            // break stops after the first free slot, so one tap fills one blank.
                            break
                        }
                    }

                    // Next is enabled only when every blank has an answer.
                    if (activity.selectCount == activity.spaceCount) {
                        val button = activity.findViewById<Button>(R.id.btn_next)
                        button.isEnabled = true
                    }
                }
            } else if (view.findViewById<ImageView>(R.id.iv_mask).visibility == View.VISIBLE && activity.isClick) {
                (adapter.data[i] as SourceVOS).select = true
                // Removing an answer from a full set disables Next again before the count drops.
                if (activity.selectCount == activity.spaceCount) {
                    val button = activity.findViewById<Button>(R.id.btn_next)
                    button.isEnabled = false
                }

                activity.selectCount--
                if (activity.selectCount < 0) {
                    // selectCount is clamped at 0, so extra take-backs never drive it negative.
                    activity.selectCount = 0
                }
                // Re-syncs every visible option with its select flag: used options are masked and
                // still, free ones animate. getViewByPosition may return null for off-screen
                // items, hence the safe calls.
                for (index in 0..activity.optionAdapter.data.size - 1) {
                    if (!activity.optionAdapter.data[index].select) {
                        adapter.getViewByPosition(index, R.id.cl_box)?.animation = null
                        // Options whose select flag is false stay masked, matching those still
                        // placed in a blank.
                        adapter.getViewByPosition(index, R.id.iv_mask)?.visibility = View.VISIBLE
                    } else {
                        adapter.getViewByPosition(index, R.id.cl_box)?.also { activity.optionAdapter.setAnim(it) }
                        adapter.getViewByPosition(index, R.id.iv_mask)?.visibility = View.GONE
                    }
                }
                for (problemAdapterIndex in 0 until activity.mAnswerMap.size) {

                    // Finds the slot holding this option's text; with duplicate texts only the
                    // first match is cleared.
                    if (activity.mAnswerMap[problemAdapterIndex] == CommonUtils.filterChinese((activity.optionList[i] as
                                    SourceVOS).text)) {
                        // At least one blank must show this option's filtered text, since flag[0]
                        // is read next.
                        val flag = activity.problemAdapter.flagList.filter {
                            CommonUtils.filterChinese(activity.problemAdapter.views[it].text.toString()) == CommonUtils.filterChinese(
                                (activity.optionList[i] as SourceVOS).text)
                        }
                        // The blank showing this text is reset, then the hint animation moves to
                        // the first remaining blank.
                        activity.problemAdapter.reset(flag[0])
                        // first() below needs at least one view still showing an underscore after
                        // the reset.
                        val views = activity.problemAdapter.views.toList().filter { it.text.contains("_") }
                        // Clearing every blank's animation first leaves setAnimation acting on a
                        // single view.
                        views.forEach { it.animation = null }
                        activity.problemAdapter.setAnimation(views.first())
                        // Example: slots "a", "b", "c" with "b" taken back become "a", null, "c";
                        // the next placement goes to index 1 before any later free slot.
                        activity.mAnswerMap.put(problemAdapterIndex, null)
                        break
                    }
                }
            }
        }
    }

}
