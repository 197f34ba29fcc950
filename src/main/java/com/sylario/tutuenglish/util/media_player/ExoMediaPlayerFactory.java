/*
 * Hands out one shared factory, created lazily through a holder class, that builds ExoPlayer
 * instances already set to start playing once prepared.
 */
package com.sylario.tutuenglish.util.media_player;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;

public class ExoMediaPlayerFactory {
    private ExoMediaPlayerFactory() {
    }

    public static ExoMediaPlayerFactory getInstance(){
        return SingletonInstance.INSTANCE;
    }

    public ExoPlayer createExoPlayer(Context context){
        ExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(context);
        // Because play-when-ready is on, callers only need to prepare media for sound to start.
        exoPlayer.setPlayWhenReady(true);
        return exoPlayer;
    }

    private static class SingletonInstance{
        private static final ExoMediaPlayerFactory INSTANCE = new ExoMediaPlayerFactory();
    }
}
