/*
 * Once-a-second countdown. A Timer thread fires each tick and posts it to the main looper. There
 * the listener gets the remaining seconds, and then the counter drops by one. The timer keeps
 * ticking past zero until stop or setCancel is called.
 */
package com.sylario.tutuenglish.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownUtils {

    private Timer mTimer;
    private int mTotalSecond;
    private boolean isCancel=false;

    public interface ICountDownListener {
        void onCountDownChanged(int totalSecond);
    }

    /**
     * Only resets the counter; a running timer keeps ticking down from the new value.
     */
    public void reStart(int time){
        this.mTotalSecond = time;
    }

    public void startCountDownTimer(int second, ICountDownListener listner) {
        // A second call before stop adds another task to the same timer, and both tasks decrement
        // the shared counter.
        if(mTimer == null){
            mTimer = new Timer();
        }

        mTotalSecond = second;
        final Handler handler = new Handler(Looper.getMainLooper());
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, starting at 3 reports 3, 2, 1, 0 at 0s, 1s, 2s and 3s;
                        // after that the counter keeps falling but the listener stays silent.
                        if (!isCancel && mTotalSecond>=0 ) {
                            listner.onCountDownChanged(mTotalSecond);
                        }
                        mTotalSecond--;
                    }
                });
            }
        }, 0, 1000);
    }
    public void setCancel(boolean cancel) {
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        // Once set to true, the flag also suppresses listener calls from later startCountDownTimer
        // runs until setCancel(false) is called.
        isCancel = cancel;
    }
    public void stop(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
