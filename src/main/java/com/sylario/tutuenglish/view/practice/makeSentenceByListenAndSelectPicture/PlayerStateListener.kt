/*
 * Watches the player's state and, once playback reaches the ended state, asks the given activity
 * to move on to the next item after a 500 ms delay.
 */
package com.sylario.tutuenglish.view.practice.makeSentenceByListenAndSelectPicture

import android.os.Handler
import com.google.android.exoplayer2.Player

/**
 * 播放状态监听
 */
class PlayerStateListener(private val activity: MakeSentenceByListenAndSelectPictureActivity) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            Handler().postDelayed({ activity.toNext() }, 500)
        }
    }
}
