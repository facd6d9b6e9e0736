/*
 * Changes only the light-status-bar bit of the decor view's system UI flags and leaves the other
 * bits as they are. The one-argument form sets the bit.
 */
package com.adsdk.support.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark (light mode) or light status bar icons.
 */
public class StatusBarLightHelper {

    public static void StatusBarLightMode(Activity activity) {
        StatusBarLightMode(activity, true);
    }

    public static void StatusBarLightMode(Activity activity, boolean dark) {
        // The flag exists only from Android M, so older versions do nothing, and so does a null
        // activity.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
