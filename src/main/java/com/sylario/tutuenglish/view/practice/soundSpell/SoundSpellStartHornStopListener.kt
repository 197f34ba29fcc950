/*
 * On MyExoPlayer playback completion, calls stopHornAnimal on the activity, the same action as
 * SoundSpellHornStopListener.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class SoundSpellStartHornStopListener(private val activity: SoundSpellActivity): MyExoPlayer.OnPlayCompleteListener {
    override fun onComplete() {
        activity.stopHornAnimal()
    }
}
