/*
 * Runs callbacks on the Android main thread: timer() fires once after a delay and interval() fires
 * repeatedly, each passing RxJava's emitted count to an RxAction. Both store their subscription in
 * the one shared mDisposable, so cancel() stops only the most recently started one; an earlier
 * subscription it replaced keeps running until it ends on its own.
 */
package com.sylario.tutuenglish.util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxTimer {
    /**
     * Subscription of whichever timer or interval was started last; each start overwrites it
     * without disposing the previous one.
     */
    private Disposable mDisposable;

    public interface RxAction {
        void action(long l);
    }

    /**
     * Observable.timer emits a single 0 after the delay and then completes, so rxAction runs at
     * most once.
     */
    public void timer(long milliseconds, final RxAction rxAction) {
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // This timer's own subscription, compared with mDisposable when the timer
                    // ends.
                    private Disposable self;

                    @Override
                    public void onSubscribe(Disposable d) {
                        self = d;
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears mDisposable only if it still belongs to this timer, so a finished
                        // timer never disposes a newer timer or interval started after it.
                        if (mDisposable == self) {
                            cancel();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable == self) {
                            cancel();
                        }
                    }
                });
    }

    /**
     * Emits 0, 1, 2, ... every period milliseconds, the first after one period, and never
     * completes by itself; it runs until cancel() is called while it is still the latest
     * subscription.
     */
    public void interval(long period, final RxAction rxAction) {
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            rxAction.action(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void cancel() {
        // Does nothing when nothing was started or the latest subscription is already disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
