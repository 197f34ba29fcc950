/*
 * Abstract RxJava Observer holding a Context for subclasses; it leaves onNext to them, ignores
 * subscription and completion, and only logs errors.
 */
package com.sylario.common_library.subscriber;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that keeps the context its errors are handled in; subclasses take the values.
 */
public abstract class BaseSubscriber<T> implements Observer<T> {

    protected Context mContext;

    public BaseSubscriber(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Errors go to Logcat only; a subclass must override onError to show them or recover.
        Log.e("BaseSubscriber", "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
