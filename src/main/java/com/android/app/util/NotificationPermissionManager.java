package com.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the app may show notifications (PermissionStateUtil values), and its notification settings screen.
 */
public class NotificationPermissionManager {

    public static int checkPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
                ? PermissionStateUtil.MODE_ALLOWED : PermissionStateUtil.MODE_IGNORED;
    }

    /**
     * Opens the notification settings of this app: 0 when opened, -1 when no screen could be opened.
     */
    public static int GoToSetting(Activity activity) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
            }
            activity.startActivity(intent);
            return PermissionStateUtil.SETTING_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return PermissionStateUtil.SETTING_EXCEPTION;
        }
    }
}
