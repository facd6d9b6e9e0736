package com.adsdk.support.download.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

/**
 * Base of the ad SDK's intent services: started with startForegroundService on Android O and
 * later, so each runs in the foreground under the running notification.
 */
public abstract class ADIntentServiceCompat extends IntentService {

    public ADIntentServiceCompat(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, ADNotificationUtil.createRunningNotification(this));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }
}
