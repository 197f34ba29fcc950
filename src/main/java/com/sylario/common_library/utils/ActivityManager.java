/*
 * Static registry of live activities: activities add and remove themselves, and the finish methods
 * walk the list to close screens chosen by exact class, all but one class, or all together. The
 * list is process-wide state shared by every caller, and an entry leaves it only through
 * removeActivity, not through any finish call.
 */
package com.sylario.common_library.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created, so that screens can be
 * closed by class or all at once.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are allowed, and remove drops only the first match, so an activity added
        // twice needs two removeActivity calls.
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy, so a removeActivity that runs while activities finish cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly: an instance of a subclass of cls does not count as cls
            // and is finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    public static void closeActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static int getActivityCount(Class<?> cls) {
        int count = 0;
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                count++;
            }
        }
        return count;
    }

    public static void exitApplication() {
        finishAll();
        Process.killProcess(Process.myPid());
    }
}
