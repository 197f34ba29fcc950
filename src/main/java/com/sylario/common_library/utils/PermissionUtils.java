/*
 * Checks runtime permissions with ContextCompat and requests the missing ones through
 * ActivityCompat. checkMorePermissions narrows the given array to the denied permissions. Both
 * request methods build on that list and ask only for those, so granted permissions are never
 * requested again. The answer reaches the activity, not these methods.
 */
package com.sylario.common_library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. A request is answered in the activity's
 * onRequestPermissionsResult.
 */
public class PermissionUtils {

    public interface PermissionCheckCallBack {
        /** Every permission is already granted. */
        void onHasPermission();

        /** The user refused these before; they are not asked again. */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** The user refused these and chose not to be asked again. */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions of the list that are not granted yet.
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        // Keeps the input order; an empty array gives an empty list.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode) {
        List<String> denied = checkMorePermissions(context, permissions);
        if (!denied.isEmpty()) {
            // context must be an Activity, since it is cast for the request.
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Calls onHasPermission when all are granted, onUserHasAlreadyTurnedDown when the user refused
     * some of them before, and otherwise requests the missing ones.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode,
                                                      PermissionCheckCallBack callBack) {
        List<String> denied = checkMorePermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        // E.g. CAMERA is granted and RECORD_AUDIO was refused with a rationale to show:
        // RECORD_AUDIO is the only denied one, it has a rationale, so the callback gets
        // [RECORD_AUDIO] and nothing is requested. One permission with a rationale is enough to
        // skip the request for all of them.
        for (String permission : deniedArray) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                callBack.onUserHasAlreadyTurnedDown(deniedArray);
                return;
            }
        }
        // Reached when none of the denied permissions has a rationale to show, as before the first
        // request.
        ActivityCompat.requestPermissions((Activity) context, deniedArray, requestCode);
    }
}
