package com.android.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service as a foreground service on Android O and later (the service then calls startForeground).
 */
public class ServiceCompatUtil {

    public static void startService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
