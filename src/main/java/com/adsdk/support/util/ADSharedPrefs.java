/*
 * Lazily created singleton over one private preferences file, opened through the application
 * context. Typed getters read the file directly, while writes go through put, putString or
 * putBoolean and are committed with apply. Per-app keys are built by appending an app id to a
 * fixed prefix, and the static serial and mac helpers reach the same instance through getInstance.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Preferences of the ad SDK (file "adsdk_prefs").
 */
public class ADSharedPrefs {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ADSharedPrefs instance;
    private final SharedPreferences prefs;

    private ADSharedPrefs(Context context) {
        // The application context is used so the singleton holds no reference to the activity that
        // first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads racing on the first call cannot build two instances.
     */
    public static synchronized ADSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ADSharedPrefs(context);
        }
        return instance;
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float under its own type; anything else as text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // The branch is chosen by runtime type, and a value must be read back with the getter of
        // that type: put("k", 1) stores an int that getInt reads. Double or any other class is
        // stored as String.valueOf text, and null goes to putString with null, which removes the
        // key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public Object getValue(String key, Object defValue) {
        Map<String, ?> all = prefs.getAll();
        // Reads the whole map, so the value comes back in the type it was stored with; a missing
        // key gives defValue.
        return all.containsKey(key) ? all.get(key) : defValue;
    }

    /**
     * The user allowed videos to play on mobile data.
     */
    public boolean isWifiPlayAllowed() {
        // false until setWifiPlayAllowed has stored a value.
        return prefs.getBoolean("wifi_play_allowed", false);
    }

    public void setWifiPlayAllowed(boolean allowed) {
        putBoolean("wifi_play_allowed", allowed);
    }

    public void setVoiceOn(int on) {
        // Boxed to Integer, so put stores an int and it must be read with getInt.
        put("voice_on", on);
    }

    public long getDialogTime(String appId) {
        // The key is the prefix plus the app id, for example "dialog_time_42"; 0 means no time was
        // saved for that app.
        return getLong("dialog_time_" + appId, 0L);
    }

    public void saveDialogTime(String appId) {
        // put receives a Long here, so it stores a long that matches the getLong read above.
        put("dialog_time_" + appId, System.currentTimeMillis());
    }

    public long getDownloadDialogTime(String appId) {
        // The same scheme as dialog_time_ under its own prefix, so the two times are kept apart
        // per app.
        return getLong("download_dialog_time_" + appId, 0L);
    }

    public void saveDownloadDialogTime(String appId) {
        put("download_dialog_time_" + appId, System.currentTimeMillis());
    }

    public static String getSerial(Context context) {
        // "" when no serial has been saved.
        return getInstance(context).getString("serial", "");
    }

    public static void saveSerial(Context context, String serial) {
        getInstance(context).putString("serial", serial);
    }

    public static String getNetMac(Context context) {
        return getInstance(context).getString("net_mac", "");
    }

    public static void saveNetMac(Context context, String mac) {
        getInstance(context).putString("net_mac", mac);
    }
}
