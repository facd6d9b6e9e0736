package com.sdk.lib.util;

import android.content.Context;
import android.os.Build;

public class GrantUtil {

    /**
     * Whether the app may install packages (always before Android O).
     */
    public static boolean isAccessInstallGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }
}
