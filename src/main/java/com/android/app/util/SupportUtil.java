/*
 * Decides whether the device can play, requiring API level 16 or later and an OpenGL ES 2.0 or
 * newer configuration.
 */
package com.android.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

public class SupportUtil {

    private SupportUtil() {
    }

    public static boolean isSupportPlay(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        return isSupportGLES2(context);
    }

    private static boolean isSupportGLES2(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
                // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means
                // 2.0; a missing service or any exception gives false.
                return configurationInfo.reqGlEsVersion >= 0x20000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
