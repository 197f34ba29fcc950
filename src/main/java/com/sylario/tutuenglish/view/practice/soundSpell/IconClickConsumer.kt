/*
 * When its source emits, plays mAudioPathStart with the horn animation and lets
 * SoundSpellStartHornStopListener handle the end of playback. The guard reads mSubject at
 * mSubjectPosition, which must be a valid index.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import android.text.TextUtils

import io.reactivex.functions.Consumer

/**
 * Plays the start audio only when input is allowed and the current subject has a non-empty
 * startAudio.
 */
internal class IconClickConsumer(private val activity: SoundSpellActivity): Consumer<Any> {
    override fun accept(t: Any) {
        if (activity.isClick && !TextUtils.isEmpty(activity.mSubject[activity.mSubjectPosition].startAudio)) {
            activity.startHornAnimal()
            activity.mMediaPlayer.play(activity.mAudioPathStart, SoundSpellStartHornStopListener(activity))
        }
    }
}
