/*
 * Runs when Next is pressed in multi-blank spelling: it locks input, asks activity.much() whether
 * the filled blanks are right, and then either rewards or marks the miss. A right answer turns the
 * blanks green, sets answer.gold from mWrongCount and plays the correct-answer sound followed by
 * the word audio. A miss raises mWrongCount, shakes the blanks in red and plays the wrong-answer
 * sound into mErrorMuchListener, which decides what happens next.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

import androidx.core.content.ContextCompat

import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.MyUtils

import kotlinx.coroutines.CoroutineScope

/**
 * Checks the spelled answer, awards gold or counts a miss, and plays feedback audio.
 */
internal class NextClickHandler(private val activity: SoundSpellActivity) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, v: View?) {
        // btn_next is disabled here and not re-enabled in this handler; OptionItemClickListener
        // enables it again once every blank is filled.
        val nextButton = activity.findViewById<Button>(R.id.btn_next)
        // Button and options are locked first so a check in progress cannot be started again.
        nextButton.isEnabled = false
        activity.isClick = false
        // Clearing select and the box animation on every option keeps options from being taken or
        // animating during feedback.
        for (index in activity.optionAdapter.data.indices) {
            activity.optionAdapter.data[index].select = false
            // getViewByPosition may return null for items not laid out, so the safe call skips
            // them; their select flag is still cleared.
            activity.optionAdapter.getViewByPosition(index, R.id.cl_box)?.animation = null
        }
        // A correct answer turns the blanks green and plays the reward audio before moving on.
        if (activity.much()) {
            // Blanks are chosen by tag "_" here, whereas the other handlers find blanks by an
            // underscore in their text.
            activity.problemAdapter.views.filter { it.tag == "_" }.forEach {
                // Reassigning the text as a plain String drops the colour span added when the
                // option was placed, so setTextColor below takes effect.
                it.text = it.text.toString()
                it.setTextColor(
                    ContextCompat.getColor(
                        activity.mContext,
                        R.color.colorAccentGreen
                    )
                )
            }
            val ivGold = activity.findViewById<ImageView>(R.id.iv_gold)
            ivGold.visibility = View.VISIBLE
            val answer = activity.answer
            // Gold reward depends on how many wrong attempts came before
            when (activity.mWrongCount) {
                0 -> {
                    MyUtils.showGoldAnimation(
                        activity,
                        activity.findViewById(R.id.iv_gold),
                        R.drawable.gold_10
                    )
                    answer.gold = 10
                }
                1 -> {
                    MyUtils.showGoldAnimation(
                        activity,
                        activity.findViewById(R.id.iv_gold),
                        R.drawable.gold_6
                    )
                    answer.gold = 6
                }
                else -> {
                    // Two or more misses earn nothing and show no gold animation, though iv_gold
                    // was already made visible above.
                    answer.gold = 0
                }
            }
            // Plays the raw resource and then the word audio in order; SoundSpellNextListener
            // fires after both.
            activity.mMediaPlayer.playWithOrder(
                arrayOf(
                    "rawresource:///${R.raw.guide_sound_15_correct_answer}",
                    activity.mAudioPath
                ), SoundSpellNextListener(activity)
            )
        } else {
            // The miss is counted before the check so the second wrong answer keeps the next
            // button disabled.
            activity.mWrongCount++
            if (activity.mWrongCount == 2) {
                val nextButton = activity.findViewById<Button>(R.id.btn_next)
                nextButton.isEnabled = false
            }
            activity.problemAdapter.views.filter { it.tag == "_" }.forEach {
                it.text = it.text.toString()
                it.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccentRed))
                // Shakes each blank 2dp to the left; CycleInterpolator(3f) repeats this three
                // times within 500 ms.
                val translateAnimation = TranslateAnimation(
                    0f,
                    DisplayUtils.dp2px(activity.mContext, -2f).toFloat(),
                    0f,
                    0f
                )
                translateAnimation.interpolator = CycleInterpolator(3f)
                translateAnimation.duration = 500
                it.startAnimation(translateAnimation)
            }
            // mErrorMuchListener receives the end of the error sound.
            activity.mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", activity.mErrorMuchListener)
        }

    }
}
