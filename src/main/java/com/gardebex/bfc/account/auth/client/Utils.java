/*
 * Static helpers for the auth client: a null check that throws with the caller's message, and
 * look-ups of installed packages through PackageManager. Every look-up goes through
 * getPackageInfo, so a missing package becomes null rather than an exception, and each public
 * method turns that null into false, -1 or an empty name.
 */
package com.gardebex.bfc.account.auth.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Argument checks and package-version look-ups shared by the client and its requests.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Throws NullPointerException carrying message, so the caller learns which argument was
     * missing.
     */
    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * @return the version code of packageName, or -1 when it is not installed
     */
    public static int getVersionCode(Context context, String packageName) {
        final PackageInfo info = getPackageInfo(context, packageName);
        // -1 stands for not installed, so callers must check for it before comparing versions.
        return info == null ? -1 : info.versionCode;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        final PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info; NameNotFoundException is the only
            // failure turned into null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
