/*
 * Static helpers used across the ad SDK: click throttling, full-width to half-width text, string
 * and thread utilities, soft keyboard, external storage, mac checks and an XOR-to-hex transform.
 * Only isFastClick keeps state, one timestamp shared by every caller.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;

/**
 * Small helpers of the ad SDK: soft keyboard, fast clicks, text, threads, storage.
 */
public class KeyboardUtil {

    /**
     * Shared by all callers, so a click on one view within 500 ms of a click on another also
     * counts as fast.
     */
    private static long lastClickTime;

    /**
     * True when called again within 500 ms.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated even when the click is fast, so taps every 400 ms keep returning true.
        lastClickTime = now;
        return fast;
    }

    /**
     * Half-width (DBC) form of the text: full-width letters, digits and spaces become ASCII.
     */
    public static String ToDBC(String input) {
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String getLastNString(String text, int n) {
        if (text == null) return "";
        // An n at or above the length returns the whole text; n must not be negative, or substring
        // throws.
        return text.length() <= n ? text : text.substring(text.length() - n);
    }

    public static String format(String format, Object... args) {
        // Locale.US so that digits and the decimal point do not follow the device locale.
        return String.format(Locale.US, format, args);
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // Every thread from this factory gets the same name; daemon threads do not keep
                // the JVM alive.
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }

    /**
     * Current time in seconds.
     */
    public static long getCurrentTime() {
        // Integer division truncates toward zero.
        return System.currentTimeMillis() / 1000;
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) return;
        // Focus is requested first so the keyboard has a target view to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSDCardAvailableSpace() {
        try {
            // Free bytes on the primary external storage root; any failure gives 0.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean checkMac(String mac) {
        // Needs six colon-separated hex pairs, so dashed forms are rejected, and the value
        // "02:00:00:00:00:00" is refused as well.
        return !TextUtils.isEmpty(mac) && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}") && !"02:00:00:00:00:00".equals(mac);
    }

    /**
     * XORs the text with the key and returns it as hex.
     */
    public static String encryptString(String text, String key) {
        if (text == null) return null;
        // An empty key returns the text unchanged instead of hex.
        if (TextUtils.isEmpty(key)) return text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each char is XORed with the key char at i modulo the key length and written as four
            // hex digits; 'A' (0x41) with 'B' (0x42) gives "0003", so the output is four times the
            // text length.
            sb.append(String.format("%04x", text.charAt(i) ^ key.charAt(i % key.length())));
        }
        return sb.toString();
    }
}
