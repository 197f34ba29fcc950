/*
 * Reacts to a player reaching STATE_ENDED in multi-blank spelling practice. It first empties all
 * progress: selectCount, the problem adapter and every mAnswerMap slot. When mWrongCount is
 * exactly 2, it then writes the correct letters into the underscored blanks in green and plays the
 * word audio into SoundSpellStateCompleteListener. Otherwise it reopens input and every option for
 * another try.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import androidx.core.content.ContextCompat

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.exoplayer2.Player

/**
 * On STATE_ENDED, clears the selection and either reveals the answer or reopens the options.
 */
class ErrorMuchListener(private val activity: SoundSpellActivity) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (Player.STATE_ENDED == playbackState) {
            // selectCount returns to 0 because every slot is about to be emptied;
            // OptionItemClickListener compares it with spaceCount to accept taps and enable Next.
            activity.selectCount = 0
            activity.problemAdapter.reset()
            // Clears every answer slot to null while keeping the keys, so each slot can be filled
            // again.
            for (s in activity.mAnswerMap.values.indices) {
                activity.mAnswerMap.put(s, null)
            }
            // Only exactly two misses reveal the answer; any other count lets the user try again.
            if (activity.mWrongCount == 2) {
                // Second miss: show the correct letters, play the word and move on
                activity.isClick = false
                // Example: with two views showing an underscore, the first gets sourceVOS[0] and
                // the second sourceVOS[1]; a null entry there throws at the !!.
                val views = activity.problemAdapter.views.filter { it.text.contains("_") }
                // Blanks are matched to sourceVOS by their order among the underscored views, so
                // both lists must follow the same order.
                views.forEachIndexed { index, textView ->
                    textView.animation = null
                    val vos = activity.mSubject[activity.mSubjectPosition].sourceVOS[index]!!
                    textView.text = CommonUtils.filterChinese(vos.text)
                    textView.setTextColor(ContextCompat.getColor(activity.mContext, R.color.colorAccentGreen))
                }
                // The next subject starts only after the word audio finishes, through
                // SoundSpellStateCompleteListener.
                activity.mMediaPlayer.play(activity.mAudioPath, SoundSpellStateCompleteListener(activity))
            } else {
                // isClick true lets IconClickConsumer, RightClickConsumer and option taps act
                // again.
                activity.isClick = true
                activity.optionAdapter.reset()

                // Every option is made selectable again and its animation refreshed for the next
                // attempt.
                activity.optionAdapter.data.forEach {
                    it.select = true
                }
                activity.optionAdapter.refreshAnim()
            }
        }
    }
}
