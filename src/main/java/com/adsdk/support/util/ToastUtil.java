/*
 * Shows a short toast through ToastCompat, built from a string resource id or from text and shown
 * at once.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.widget.Toast;

import com.android.app.util.ToastCompat;

/**
 * Short toasts of the ad SDK.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        ToastCompat.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        ToastCompat.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
