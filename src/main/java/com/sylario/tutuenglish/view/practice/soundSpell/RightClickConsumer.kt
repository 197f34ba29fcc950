/*
 * When its source emits and isClick allows input, starts the horn animation and plays
 * mAudioPathStart, leaving SoundSpellHornStopListener to handle the end of playback. Unlike
 * IconClickConsumer, it does not check the subject's startAudio.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import io.reactivex.functions.Consumer

/**
 * Plays the start audio with the horn animation, but only while isClick allows input.
 */
internal class RightClickConsumer(private val activity: SoundSpellActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        if (activity.isClick) {
            activity.startHornAnimal()
            activity.mMediaPlayer.play(activity.mAudioPathStart, SoundSpellHornStopListener(activity))
        }
    }

}
