/*
 * Process-wide registry mapping a name to an activity. Screens register with add and unregister
 * with remove, and finishActivity lets another screen close one by name. All three methods
 * synchronize on the single instance.
 */
package com.adsdk.support.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Open ad screens by name, so another screen can close them.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();
    private final Map<String, Activity> activities = new HashMap<>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public synchronized void add(String name, Activity activity) {
        // A second add under the same name replaces the earlier activity, which can then no longer
        // be finished through here.
        activities.put(name, activity);
    }

    public synchronized void remove(String name) {
        activities.remove(name);
    }

    public synchronized void finishActivity(String name) {
        // Removed before finishing, so a repeated call with the same name does nothing; an
        // activity that is already finishing is only dropped from the map.
        Activity activity = activities.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
