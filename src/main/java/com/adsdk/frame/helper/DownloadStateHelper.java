/*
 * Keeps a static tag-to-listener map and passes each download state change to every registered
 * listener in the order their tags were first added.
 */
package com.adsdk.frame.helper;

import com.adsdk.frame.delegate.IADDownloadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each download state change to the listeners registered by tag.
 */
public class DownloadStateHelper {

    /**
     * Insertion-ordered and guarded by the class lock in every method that touches it.
     */
    private static final Map<String, IADDownloadListener> listeners = new LinkedHashMap<>();

    /**
     * Putting an existing tag replaces its listener but keeps the tag's original position in the
     * call order.
     */
    public static synchronized void addListener(String tag, IADDownloadListener listener) {
        listeners.put(tag, listener);
    }

    public static synchronized void removeListener(String tag) {
        listeners.remove(tag);
    }

    /**
     * The listeners are copied under the lock and called outside it, so a listener may add or
     * remove tags during its callback without a ConcurrentModificationException.
     */
    public static void refreshDownloadState(String pkg, String progress, int state) {
        List<IADDownloadListener> copy;
        synchronized (DownloadStateHelper.class) {
            copy = new ArrayList<>(listeners.values());
        }
        for (IADDownloadListener listener : copy) {
            listener.refreshDownload(pkg, progress, state);
        }
    }
}
