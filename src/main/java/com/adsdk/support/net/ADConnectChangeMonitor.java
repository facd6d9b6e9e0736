package com.adsdk.support.net;

import com.adsdk.support.net.delegate.IADConnectionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each change of the network connection to the registered callbacks.
 */
public class ADConnectChangeMonitor {

    private static final List<IADConnectionCallback> callbacks = new ArrayList<>();

    public static synchronized void registerConnectChangeListener(IADConnectionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregisterConnectChangeListener(IADConnectionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * @param type the ConnectivityManager type of the active network, -1 when offline
     */
    public static void onConnectChange(int type) {
        List<IADConnectionCallback> copy;
        synchronized (ADConnectChangeMonitor.class) {
            copy = new ArrayList<>(callbacks);
        }
        for (IADConnectionCallback callback : copy) {
            callback.connectionStateChanged(type);
        }
    }
}
