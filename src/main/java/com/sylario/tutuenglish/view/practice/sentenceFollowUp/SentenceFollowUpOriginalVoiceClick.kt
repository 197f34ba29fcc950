/*
 * Plays the original-voice audio when clicks are allowed. It switches the horn animation from
 * right to left and sets the comparison text to sourceIds with Chinese filtered out. It then
 * disables the original-voice area during playback and counts one more listen on the answer; the
 * completion listener re-enables the area.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils

class SentenceFollowUpOriginalVoiceClick(val activity: SentenceFollowUpActivity) {
    fun onClick(v: View) {
        if (activity.isClick) {
            activity.stopPlayAnimal(activity.findViewById(R.id.iv_horn_right)) //停止右侧原声音频点击动画
            activity.startPlayAnimal(
                activity.findViewById(R.id.iv_horn_left)
            )//播放左侧原声音频点击动画
            activity.findViewById<ConstraintLayout>(R.id.cl_original_voice).postInvalidate()
            activity.mCompareText = CommonUtils.filterChinese(activity.mSubject.sourceIds)
            // Pass id 8 uses the whole-sentence audio; any other pass uses the first source's
            // audio, so sourceVOS then needs a non-null first element.
            val tempAudio = if (activity.mSubjectList[activity.mSubjectPosition].customsPassId == 8) {
                activity.mSubject.sentenceAudio
            } else {
                activity.mSubject.sourceVOS[0]!!.audio
            }
            activity.mMyExoImageViewPlayer.play(
                tempAudio,
                SentenceFollowUpOriginalVoiceCompleteListener(this)
            )
            // Blocks repeated taps until playback completes.
            activity.findViewById<ConstraintLayout>(R.id.cl_original_voice).isEnabled = false
            activity.answer.listenTime++
        }
    }
}
