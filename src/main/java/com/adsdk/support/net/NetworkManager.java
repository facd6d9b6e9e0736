/*
 * Answers network questions from the active NetworkInfo of the system ConnectivityManager, read
 * fresh on each call. Every query goes through getActiveInfo, which turns a missing manager or a
 * thrown exception into null, and null counts as offline everywhere. Many methods are aliases:
 * three for online, three for wifi, two for mobile, and isWaitWifi and needWaitWifi equal
 * isMobile. The static helpers detect a CMWAP mobile access point and open connections through the
 * system default proxy.
 */
package com.adsdk.support.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * Network state of the ad SDK: connectivity, wifi or mobile, and the CMWAP proxy connection.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private ConnectivityManager connectivityManager;

    private NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    private NetworkInfo getActiveInfo() {
        try {
            return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveInfo();
        // An active network that is only connecting or disconnected counts as offline.
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public boolean isWifi() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiConnected() {
        return isWifi();
    }

    public boolean isWifiNetwork() {
        return isWifi();
    }

    public boolean isNotWifi() {
        return !isWifi();
    }

    public boolean isMobile() {
        // Mobile means online and not wifi, so any other connected type is counted as mobile too.
        return isNetworkAvailable() && !isWifi();
    }

    public boolean isMobileNetwork() {
        return isMobile();
    }

    /**
     * A download started now waits for wifi: the device is online on mobile data.
     */
    public boolean isWaitWifi() {
        return isMobile();
    }

    public boolean needWaitWifi() {
        return isMobile();
    }

    /**
     * ConnectivityManager type of the active network, -1 when offline.
     */
    public int getNetworkType() {
        NetworkInfo info = getActiveInfo();
        // Returns, say, ConnectivityManager.TYPE_WIFI on wifi and -1 when offline, the convention
        // DownloadUtilCompat.onNetworkChanged checks.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isNetWorking(Context context) {
        return getInstance(context).isNetworkAvailable();
    }

    public static String getNetworkType(Context context) {
        NetworkManager manager = getInstance(context);
        if (!manager.isNetworkAvailable()) {
            return "none";
        }
        // Gives one of the three labels "none", "wifi" or "mobile".
        return manager.isWifi() ? "wifi" : "mobile";
    }

    @SuppressWarnings("deprecation")
    public static boolean isCmwap(Context context) {
        NetworkInfo info = getInstance(context).getActiveInfo();
        // Unlike the other checks, this one doesn't require the network to be connected; it needs
        // the mobile type and extra info containing "cmwap" in any letter case.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        String extra = info.getExtraInfo();
        return extra != null && extra.toLowerCase().contains("cmwap");
    }

    @SuppressWarnings("deprecation")
    public static HttpURLConnection getCmwapConnect(String url) throws IOException {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // With no default proxy host or a negative port, the connection is opened directly.
        if (host == null || port < 0) {
            return (HttpURLConnection) new URL(url).openConnection();
        }
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }
}
