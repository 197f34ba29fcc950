/*
 * Callback for the end of playback that looks up the my_voice view on the consumer's activity and
 * hands it to stopPlayAnimal.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.media_player.MyExoPlayer

/**
 * 停止播放语音动画
 */
internal class StopVoiceAnimationOnComplete(private val consumer: ManMachineDialogueVoiceListener) : MyExoPlayer.OnPlayCompleteListener {

    override fun onComplete() {
        consumer.activity.stopPlayAnimal(consumer.activity.findViewById(R.id.my_voice))
    }
}
