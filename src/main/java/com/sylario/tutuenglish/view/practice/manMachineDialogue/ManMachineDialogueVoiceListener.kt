/*
 * Replays the soundRecordingAudio of the item at recordIndex whenever its source emits, after
 * stopping any item that is still animating. StopVoiceAnimationOnComplete receives the end of
 * playback, and the my_voice view animates meanwhile.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.R

import io.reactivex.functions.Consumer

internal class ManMachineDialogueVoiceListener(val activity: ManMachineDialogueActivity) : Consumer<Any> {

    override fun accept(o: Any?) {
        // The listener is cleared before stopping so the old item's completion callback cannot
        // fire for the interrupted clip.
        if (activity.itemView != null) {
            activity.mMyExoImageViewPlayer.mListener = null
            activity.itemView!!.stopPlayAnimal()
            // Clearing itemView means a later emission skips this stop step unless another item
            // has been set again.
            activity.itemView = null
        }
        // Plays the recording at recordIndex, not currentIndex.
        activity.mMyExoImageViewPlayer.play(activity.mAdapter.data[activity.recordIndex].soundRecordingAudio, StopVoiceAnimationOnComplete(this))
        activity.startPlayAnimal(activity.findViewById(R.id.my_voice))
    }
}
