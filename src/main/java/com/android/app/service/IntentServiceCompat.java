/*
 * Base for intent services that, on Android O and later, run in the foreground with a running
 * notification from start until destroy.
 */
package com.android.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import com.sdk.lib.push.notification.PushNotificationManager;

public abstract class IntentServiceCompat extends IntentService {
    public IntentServiceCompat(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a service started with startForegroundService must call
            // startForeground soon or the system stops it. Every subclass uses notification id 1.
            startForeground(1, PushNotificationManager.createRunningNotification(this));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification along with foreground status before the base class finishes
            // destroying the service.
            stopForeground(true);
        }

        super.onDestroy();
    }
}
