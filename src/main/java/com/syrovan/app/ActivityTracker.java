package com.syrovan.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in the order they were created, so one screen can close all the others.
 */
public class ActivityTracker {
    private static List<Activity> activities = null;

    /**
     * Must run before addActivity and finishOthers, which use the list without a null check. Later
     * calls keep the existing list.
     */
    public static synchronized void init() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
    }

    public static synchronized void addActivity(Activity activity) {
        // An activity is listed only once, even if it is added again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /** Finishes every tracked activity except the given one. */
    public static synchronized void finishOthers(Activity keep) {
        // Loops over a copy so the list can change while screens are finishing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    /** The screen created last of those still open, or null. */
    public static synchronized Activity currentActivity() {
        return activities == null || activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
