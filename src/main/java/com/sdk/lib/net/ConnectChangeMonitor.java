/*
 * One static receiver serves all listeners. The first registration registers it for connectivity
 * broadcasts, and removing the last listener unregisters it and sets it back to null. The static
 * methods and the list copy in onReceive all lock the same class monitor.
 */
package com.sdk.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.app.App;
import com.sdk.lib.net.delegate.IConnectionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the network state (NetworkMonitor.getNetworkState) on each connectivity
 * change. It listens while it has listeners.
 */
public class ConnectChangeMonitor extends BroadcastReceiver {

    private static final List<IConnectionCallback> callbacks = new ArrayList<>();
    private static ConnectChangeMonitor receiver;

    public static synchronized void registerConnectChangeListener(IConnectionCallback callback) {
        // Null and duplicate callbacks are ignored, so each listener is called once per change.
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        if (receiver == null) {
            receiver = new ConnectChangeMonitor();
            App.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterConnectChangeListener(IConnectionCallback callback) {
        callbacks.remove(callback);
        // The receiver != null test stops a second unregister when the list is already empty; a
        // second unregister would throw IllegalArgumentException.
        if (callbacks.isEmpty() && receiver != null) {
            App.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read once and the same value goes to every listener.
        int state = NetworkMonitor.getInstance(context).getNetworkState();
        List<IConnectionCallback> list;
        synchronized (ConnectChangeMonitor.class) {
            // Listeners are called on a copy taken under the lock. A callback can therefore
            // register or unregister without changing the list being iterated.
            list = new ArrayList<>(callbacks);
        }
        for (IConnectionCallback callback : list) {
            callback.connectionStateChanged(state);
        }
    }
}
