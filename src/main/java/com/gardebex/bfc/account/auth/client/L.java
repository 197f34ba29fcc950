/*
 * Logging wrapper: v and d print only when isDebug is set, which BfcAccountAuthImpl does from
 * Settings, while i, w and e always print.
 */
package com.gardebex.bfc.account.auth.client;

import android.util.Log;

/**
 * 日志
 */
public class L {
    /**
     * Static, so one setting covers every client instance in the process.
     */
    static boolean isDebug = false;

    static void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (!isDebug) return;
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!isDebug) return;
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static void p(String tag, String msg) {
        Log.w(tag, "bfcLog == null\n" + msg);
    }
}
