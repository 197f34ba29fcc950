/*
 * Static helpers the base classes use for short toasts, debug logging, class-name tags and the
 * build flavor.
 */
package com.sylario.tutuenglish.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sylario.tutuenglish.BuildConfig;

/**
 * Small helpers of the base classes: toast, log, tag and the channel the build was made for.
 */
public class MyUtils {

    /**
     * Sent with every request and order as the channel key.
     */
    public static String channel = BuildConfig.FLAVOR;

    public static String getChannel() {
        return channel;
    }

    public static void toast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void log(String msg, String tag) {
        Log.d(tag, msg);
    }

    public static String getTag(Object o) {
        // E.g. an instance of LoginPresenter gives LoginPresenter; a nested class gives only its
        // own name, without the outer one.
        return o.getClass().getSimpleName();
    }
}
