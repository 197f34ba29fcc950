/*
 * Reacts to a player reaching STATE_ENDED in single-choice sound-spell practice, reading
 * mWrongCount to choose the outcome. When mWrongCount is exactly 2, it shows radioAnswer in the
 * blank, marks the matching options and plays the word audio, calling toNext only when that
 * finishes. At any other count it sets isClick true and makes every option selectable, so the
 * question can be answered again.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import androidx.core.content.ContextCompat
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.google.android.exoplayer2.Player

/**
 * Reacts only to playback ending; other state changes are ignored. Which sound just ended decides
 * the branch, so this listener must be attached to the player that plays the wrong-answer sound.
 */
internal class ErrorRadioListener(private val activity: SoundSpellActivity) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            // Options are reset before either branch so the revealed or re-enabled state starts
            // from a clean selection.
            activity.optionAdapter.reset()
            // After the second wrong answer, show the correct answer and move on
            if (activity.mWrongCount == 2) {
                // Clearing every select flag before refreshAnim leaves no option offered, and
                // isClick is not set back in this branch, so input stays as the caller left it
                // until toNext.
                activity.optionAdapter.data.forEach { it.select = false }
                activity.optionAdapter.refreshAnim()

                // Only the first blank (flagList[0]) is filled, so single-choice questions are
                // assumed to have exactly one blank.
                val view = activity.problemAdapter.views[activity.problemAdapter.flagList[0]]
                // radioAnswer must be non-null here; it is shown through filterChinese, the same
                // filter applied to option texts below.
                view.text = CommonUtils.filterChinese(activity.radioAnswer!!)
                view.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccentGreen))
                view.animation = null

                // Every option whose text matches the answer is marked, so duplicate options would
                // all be highlighted.
                for (i in 0 until activity.optionAdapter.data.size) {
                    // Option text passes through filterChinese before the comparison, while
                    // radioAnswer is compared as it is stored.
                    if (CommonUtils.filterChinese(activity.optionAdapter.data[i].text) == activity.radioAnswer) {
                        activity.optionAdapter.setSelect(i)
                    }
                }

                // The next question is shown only after the word audio finishes playing.
                activity.mMediaPlayer.play(activity.mAudioPath, object : MyExoPlayer.OnPlayCompleteListener {
                    override fun onComplete() {
                        activity.toNext()
                    }
                })
            } else {
                // Below two wrong answers, input is re-enabled and all options become selectable
                // again for another try.
                activity.isClick = true
                activity.optionAdapter.data.forEach { it.select = true }
                activity.optionAdapter.refreshAnim()
            }
        }
    }
}
