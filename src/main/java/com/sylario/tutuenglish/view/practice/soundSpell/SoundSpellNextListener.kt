/*
 * Once MyExoPlayer reports that playback is complete, calls toNext on the held activity.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class SoundSpellNextListener(private val activity: SoundSpellActivity) : MyExoPlayer.OnPlayCompleteListener {
    override fun onComplete() {
        activity.toNext()
    }

}
