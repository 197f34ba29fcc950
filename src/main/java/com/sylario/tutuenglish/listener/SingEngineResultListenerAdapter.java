/*
 * Default bodies for the BaseSingEngine result callbacks, so a subclass overrides only what it
 * needs. Several callbacks log a warning under TAG with the current thread id, which shows the
 * thread the engine delivers each callback on. The rest do nothing.
 */
package com.sylario.tutuenglish.listener;

import android.util.Log;

import com.xs.BaseSingEngine;

import org.json.JSONObject;

public abstract class SingEngineResultListenerAdapter implements BaseSingEngine.ResultListener{
    public static final String TAG ="SingEngineResult";

    @Override
    public void onBegin() {

    }

    /**
     * Empty by default, so a subclass that does not override this ignores the engine's JSON
     * results.
     */
    @Override
    public void onResult(JSONObject json) {

    }

    @Override
    public void onEnd(int error, String errInfo) {
        // Only the error code is logged; errInfo is dropped here.
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onEnd: "+error);
    }

    @Override
    public void onUpdateVolume(int volume) {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onUpdateVolume: "+volume);
    }

    @Override
    public void onRecordingBuffer(byte[] buffer, int length) {

    }

    @Override
    public void onFrontVadTimeOut() {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onFrontVadTimeOut: 前置超时");

    }

    @Override
    public void onBackVadTimeOut() {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onBackVadTimeOut: 后置超时");

    }

    @Override
    public void onReady() {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onReady");

    }

    @Override
    public void onRecordStop() {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onRecordStop");
    }

    @Override
    public void onPlayCompeleted() {
        Log.w(TAG, "threadId: "+Thread.currentThread().getId() + "  onPlayCompeleted");

    }

    @Override
    public void onRecordLengthOut() {

    }
}
