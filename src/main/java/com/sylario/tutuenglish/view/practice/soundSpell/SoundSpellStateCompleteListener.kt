/*
 * On MyExoPlayer playback completion, calls toNext on the held activity, the same action as
 * SoundSpellNextListener.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class SoundSpellStateCompleteListener(private val activity: SoundSpellActivity) : MyExoPlayer.OnPlayCompleteListener {
    override fun onComplete() {
        activity.toNext()
    }

}
