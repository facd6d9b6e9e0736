/*
 * Switches the status bar icons and text between dark and light by toggling one system UI flag on
 * the window's decor view.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar text.
 */
public class BarTextColorUtils {

    /**
     * Dark status bar text (for light backgrounds).
     */
    public static void StatusBarLightMode(Activity activity) {
        StatusBarLightMode(activity, true);
    }

    public static void StatusBarLightMode(Activity activity, boolean dark) {
        // The light status bar flag exists from Android M on; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that flag is added or cleared; the other visibility flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
