package com.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The overlay (float window) permission: its state (PermissionStateUtil values), its settings screen and the
 * window type a float view uses.
 */
public class FloatWindowPermissionManager {
    private static final FloatWindowPermissionManager sInstance = new FloatWindowPermissionManager();

    public static FloatWindowPermissionManager getInstance() {
        return sInstance;
    }

    public int checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PermissionStateUtil.MODE_ALLOWED;
        }
        return Settings.canDrawOverlays(context) ? PermissionStateUtil.MODE_ALLOWED : PermissionStateUtil.MODE_IGNORED;
    }

    /**
     * Opens the overlay settings of this app: 0 when opened, -1 when no screen could be opened.
     */
    public int applyPermission(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            return PermissionStateUtil.SETTING_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return PermissionStateUtil.SETTING_EXCEPTION;
        }
    }

    /**
     * Overlay on O and later, phone on N_MR1, toast (no permission needed) before.
     */
    @SuppressWarnings("deprecation")
    public int getFloatWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
        return WindowManager.LayoutParams.TYPE_TOAST;
    }
}
