/*
 * Plays one audio URL, or an ordered list of URLs, through a single ExoPlayer that reads from the
 * app's audio cache and is rebuilt on every play call. Each play or playWithOrder call first ends
 * the previous request by sending its wrapper listener a synthetic STATE_ENDED. It then stops and
 * releases the old player before building and preparing a new one. The wrapper held in mListener
 * forwards events to the caller's Player.EventListener or OnPlayCompleteListener, and clears
 * itself when playback ends or fails. getState therefore reports STATE_ENDED whenever no
 * listener-backed request is in flight.
 */
package com.sylario.tutuenglish.util.media_player;

import android.net.Uri;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylario.tutuenglish.TuTuApplication;
import com.sylario.tutuenglish.util.app.CommonUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class MyExoPlayer {

    /**
     * Current player; replaced by a fresh instance on each play call that gets past the URL
     * checks, and set to null only by release.
     */
    private ExoPlayer mPlayer;
    /**
     * Wrapper listener for the request in flight; non-null means a caller is still waiting for an
     * end event, which getState relies on.
     */
    public Player.EventListener mListener;

    /**
     * Plays one URL with no callback, so mListener stays null afterwards and getState reports
     * STATE_ENDED even while this audio plays.
     */
    public void play(String url){
        if (mListener != null){
            // The field is cleared before the callback fires, so a play call made from inside that
            // callback does not end the same request a second time.
            Player.EventListener mlistener = mListener;
            mListener = null;

            // Tells the previous caller its audio is over, because the old player is about to be
            // released and will send no more events.
            mlistener.onPlayerStateChanged(true, Player.STATE_ENDED);
        }
        if(mPlayer!=null){
            // The old player is stopped and released before a new one is created, so two players
            // never hold audio at once.
            mPlayer.stop();
            mPlayer.release();
        }
        // With an empty URL the old player is already released and nothing new is prepared.
        if (StringUtils.isEmpty(url)){
            ToastUtils.showShort("音频资源存在未知错误");
            return;
        }
        // The URL is encoded, parsed and read through the shared audio cache as a progressive
        // single-file source.
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.INSTANCE.urlEncode(url)));
        mPlayer = ExoMediaPlayerFactory.getInstance().createExoPlayer(TuTuApplication.tuTuApplication);
        // Preparing is enough to start playback, since the factory enables play-when-ready.
        mPlayer.prepare(audioSource);
    }

    /**
     * Forwards every state change to the caller, who always gets a final STATE_ENDED from real
     * completion, a playback error or a later play call that supersedes this one.
     */
    public void play(String url, Player.EventListener listener){
        if (mListener != null){
            Player.EventListener mlistener = mListener;
            mListener = null;

            mlistener.onPlayerStateChanged(true, Player.STATE_ENDED);
        }
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
        }
        if (StringUtils.isEmpty(url)){
            ToastUtils.showShort("音频资源存在未知错误");
            // The listener is called here before the null check further down, so this path expects
            // a non-null listener.
            listener.onPlayerStateChanged(true, Player.STATE_ENDED);
            return;
        }
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.INSTANCE.urlEncode(url)));
        mPlayer = ExoMediaPlayerFactory.getInstance().createExoPlayer(TuTuApplication.tuTuApplication);
        mPlayer.prepare(audioSource);
        if(listener != null){
            mListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // On end the wrapper detaches and clears itself before forwarding, so getState
                    // already reports ended while the caller's handler runs.
                    if (playbackState == Player.STATE_ENDED){
                        mPlayer.removeListener(this);
                        mListener = null;
                    }
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Errors are reported as a normal end (true, STATE_ENDED), so callers only
                    // need to watch for STATE_ENDED.
                    mPlayer.removeListener(mListener);
                    mListener = null;
                    listener.onPlayerStateChanged(true, Player.STATE_ENDED);
                }
            };
            mPlayer.addListener(mListener);
        }
    }

    /**
     * Returns the live player state only while a listener-backed request runs; after completion,
     * an error, release or a plain play(url) it returns STATE_ENDED.
     */
    public int getState(){
        if (mListener != null){
            return mPlayer.getPlaybackState();
        }else{
            return Player.STATE_ENDED;
        }
    }

    /**
     * onComplete fires once per request: on end, on error, on an empty URL, or when a later play
     * call sends the synthetic STATE_ENDED above.
     */
    public void play(String url, OnPlayCompleteListener listener){
        if (mListener != null){
            Player.EventListener mlistener = mListener;
            mListener = null;

            mlistener.onPlayerStateChanged(true, Player.STATE_ENDED);
        }
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
        }
        if (StringUtils.isEmpty(url)){
            ToastUtils.showShort("音频资源存在未知错误");
            listener.onComplete();
            return;
        }
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.INSTANCE.urlEncode(url)));
        mPlayer = ExoMediaPlayerFactory.getInstance().createExoPlayer(TuTuApplication.tuTuApplication);
        mPlayer.prepare(audioSource);
        if(listener != null){
            mListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only the ended state matters here; buffering and ready changes are ignored.
                    if (playbackState == Player.STATE_ENDED){
                        mPlayer.removeListener(mListener);
                        mListener = null;
                        listener.onComplete();
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    mPlayer.removeListener(mListener);
                    mListener = null;
                    listener.onComplete();
                }
            };
            mPlayer.addListener(mListener);
        }
    }

    /**
     * The URLs are joined into one concatenated source, so STATE_ENDED, and with it onComplete,
     * arrives once after the last item rather than after each item.
     */
    public void playWithOrder(String[] url, OnPlayCompleteListener listener){
        if (mListener != null){
            Player.EventListener mlistener = mListener;
            mListener = null;

            mlistener.onPlayerStateChanged(true, Player.STATE_ENDED);
        }
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
        }
        ConcatenatingMediaSource audioSource = new ConcatenatingMediaSource();
        for (String u : url) {
            // Any empty entry aborts the whole list before a player is built; for example, {a, "",
            // c} plays nothing and calls onComplete at once.
            if (StringUtils.isEmpty(u)){
                ToastUtils.showShort("音频资源存在未知错误");
                listener.onComplete();
                return;
            }
            audioSource.addMediaSource(new ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.INSTANCE.urlEncode(u))));
        }
        mPlayer = ExoMediaPlayerFactory.getInstance().createExoPlayer(TuTuApplication.tuTuApplication);
        mPlayer.prepare(audioSource);
        if(listener != null){
            mListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_ENDED){
                        mPlayer.removeListener(mListener);
                        mListener = null;
                        listener.onComplete();
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    mPlayer.removeListener(mListener);
                    mListener = null;
                    listener.onComplete();
                }
            };
            mPlayer.addListener(mListener);
        }
    }

    /**
     * Same ordered playback, but all state changes are forwarded; on an empty entry the caller
     * gets STATE_ENDED with playWhenReady false, unlike the true sent on the other paths.
     */
    public void playWithOrder(String[] url, Player.EventListener listener){
        if (mListener != null){
            Player.EventListener mlistener = mListener;
            mListener = null;

            mlistener.onPlayerStateChanged(true, Player.STATE_ENDED);
        }
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
        }
        ConcatenatingMediaSource audioSource = new ConcatenatingMediaSource();
        for (String u : url) {
            if (StringUtils.isEmpty(u)){
                ToastUtils.showShort("音频资源存在未知错误");
                listener.onPlayerStateChanged(false, ExoPlayer.STATE_ENDED);
                return;
            }
            audioSource.addMediaSource(new ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.INSTANCE.urlEncode(u))));
        }
        mPlayer = ExoMediaPlayerFactory.getInstance().createExoPlayer(TuTuApplication.tuTuApplication);
        mPlayer.prepare(audioSource);
        if(listener != null){
            mListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_ENDED){
                        mPlayer.removeListener(this);
                        mListener = null;
                    }
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    mPlayer.removeListener(mListener);
                    mListener = null;
                    listener.onPlayerStateChanged(true, Player.STATE_ENDED);
                }
            };
            mPlayer.addListener(mListener);
        }
    }

    /**
     * Drops the listener without notifying it, unlike the play methods, and then releases the
     * player; a later play call builds a new one.
     */
    public void release(){
        mListener = null;
        if(mPlayer!=null){
            mPlayer.release();
            mPlayer=null;
        }
    }
    /**
     * Resume and pause only toggle play-when-ready on the current player, and do nothing before
     * the first play call or after release.
     */
    public void setPlay(){
        if(mPlayer!=null){
            mPlayer.setPlayWhenReady(true);
        }
    }
    public void setPause(){
        if(mPlayer!=null){
            mPlayer.setPlayWhenReady(false);
        }
    }
    /**
     * reset is passed through to ExoPlayer.stop and the listener is left in place; the Boolean is
     * unboxed, so it must not be null.
     */
    public void stop(Boolean reset){
        if(mPlayer!=null){
            mPlayer.stop(reset);
        }
    }

    /**
     * Single completion hook for the play variants that only need to know when audio has finished,
     * failed or been superseded.
     */
    public interface OnPlayCompleteListener{
        void onComplete();
    }
}
