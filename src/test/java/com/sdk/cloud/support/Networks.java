/*
 * Each public method hands a network type to set. set clears NetworkMonitor's cached instance,
 * then installs a Wi-Fi and a mobile NetworkInfo on the context's shadow ConnectivityManager; only
 * the chosen one is connected and made active. offline passes -1, which matches neither type, so
 * both networks are disconnected and there is no active network.
 */
package com.sdk.cloud.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdk.lib.net.NetworkMonitor;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puts the device on Wi-Fi, on mobile data or offline. Robolectric's own network infos carry no
 * type name, which NetworkMonitor.isNetWorking reads.
 */
public final class Networks {

    private Networks() {
    }

    public static void wifi(Context context) {
        set(context, ConnectivityManager.TYPE_WIFI);
    }

    public static void mobile(Context context) {
        set(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static void offline(Context context) {
        set(context, -1);
    }

    private static void set(Context context, int active) {
        // NetworkMonitor keeps the ConnectivityManager of the first context it saw; each test has
        // a new application.
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Each info is connected only when its type is the requested one.
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, "WIFI", active == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, "MOBILE", active == ConnectivityManager.TYPE_MOBILE);
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Wi-Fi picks the Wi-Fi info, mobile picks the mobile info, and any other value, such as
        // -1, leaves no active network.
        manager.setActiveNetworkInfo(active == ConnectivityManager.TYPE_WIFI ? wifi : active == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    private static NetworkInfo info(int type, String name, boolean connected) {
        // The arguments are the detailed state, the type, subtype 0, available, and the coarse
        // state that matches the detailed one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Sets the private type name to "WIFI" or "MOBILE".
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}
