/*
 * Forwards screen-on, screen-off and unlock broadcasts to a single listener. register stores the
 * listener and then registers the receiver. unregister clears the listener first, so a broadcast
 * that arrives late is dropped.
 */
package com.adsdk.frame.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on, off and unlock events.
 */
public class DeviceScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After unregister, a broadcast still in flight finds a null listener and is ignored.
            if (listener == null) return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };

    public DeviceScreenListener(Context context) {
        // Uses the application context, so the receiver's registration does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void register(ScreenStateListener listener) {
        // A second register call replaces the listener, since only one is kept.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        listener = null;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it lets unregister run before register, or twice, without crashing.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
