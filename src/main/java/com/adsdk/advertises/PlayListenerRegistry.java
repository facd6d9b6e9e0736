/*
 * Keeps one play listener per tag in a process-wide map and can call onPlay on every registered
 * listener at once. The single instance is created lazily under a class lock. A null listener is
 * ignored on register, a repeated tag replaces the earlier listener, and unregistering an unknown
 * tag does nothing.
 */
package com.adsdk.advertises;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放事件注册
 */
public class PlayListenerRegistry implements OnBasePlayListener {

    private static PlayListenerRegistry instance;
    private HashMap<String, OnPlayListener> listeners = new HashMap<>();

    private PlayListenerRegistry() {
    }

    public static PlayListenerRegistry getInstance() {
        synchronized (PlayListenerRegistry.class) {
            if (instance == null) instance = new PlayListenerRegistry();
        }
        return instance;
    }

    /**
     * 通知所有已注册的监听播放
     */
    public void onPlayAll() {
        if (listeners == null) return;
        // Listeners are called in HashMap iteration order, which defines no sequence.
        for (Map.Entry<String, OnPlayListener> playListenerEntry : listeners.entrySet()) {
            OnPlayListener playListener = playListenerEntry.getValue();
            if (playListener != null) {
                playListener.onPlay();
            }
        }
    }


    @Override
    public void clear() {
        if (listeners != null) listeners.clear();
    }

    @Override
    public void register(String tag, OnPlayListener listener) {
        if (listener != null) listeners.put(tag, listener);
    }

    @Override
    public void unregister(String tag) {
        listeners.remove(tag);
    }
}
