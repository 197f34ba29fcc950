/*
 * Runs when original-voice playback ends. It stops the left horn animation and re-enables the
 * original-voice area that the click handler disabled, allowing another listen.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import androidx.constraintlayout.widget.ConstraintLayout

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.media_player.MyExoPlayer

class SentenceFollowUpOriginalVoiceCompleteListener(val click: SentenceFollowUpOriginalVoiceClick) :
    MyExoPlayer.OnPlayCompleteListener {
    override fun onComplete() {
        click.activity.stopPlayAnimal(click.activity.findViewById(R.id.iv_horn_left)) //停止左侧点击动画
        click.activity.findViewById<ConstraintLayout>(R.id.cl_original_voice).isEnabled = true
    }
}
