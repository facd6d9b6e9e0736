/*
 * Singleton hub between the download engine and the UI. Listeners register here, and the
 * package-private on* methods, which DownloadUtilCompat calls from its worker thread, pass each
 * event to a snapshot of the listeners. Pause and resume are forwarded to ADDownloadService with
 * the task's downType. Two volatile flags, set from outside, decide shouldThrottle.
 */
package com.adsdk.support.download.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Front of the ad downloads: the task listeners, pause and resume, and the throttle while a
 * try-play game runs.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Context context;
    /**
     * Guarded by this object's lock; the notify methods iterate over a copy, never over this list.
     */
    private final List<ADDownloadTaskListener> listeners = new ArrayList<>();
    /**
     * Volatile, so a flag set on one thread is seen by whichever thread calls shouldThrottle,
     * without locking.
     */
    private volatile boolean playing;
    private volatile boolean playPageShowing;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, through its application context; the context passed
     * on later calls is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Downloads slow down while a try-play game runs or its page shows.
     */
    public boolean shouldThrottle() {
        return playing || playPageShowing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayPageShowing(boolean showing) {
        this.playPageShowing = showing;
    }

    public synchronized void addTaskListener(ADDownloadTaskListener listener) {
        // Null and duplicate registrations are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeTaskListener(ADDownloadTaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Resume and pause go through ADDownloadService, chosen by the task's downType, rather than
     * straight to the download engine.
     */
    public void resumeTask(ADDownloadTask task) {
        ADDownloadService.goOnDownloadTask(context, task.downType, task);
    }

    public void pauseTask(ADDownloadTask task) {
        ADDownloadService.pauseDownloadTask(context, task.downType, task);
    }

    /**
     * Copying under the lock lets a listener add or remove listeners inside its callback without
     * breaking the loop, and the callbacks run outside the lock.
     */
    private synchronized List<ADDownloadTaskListener> copy() {
        return new ArrayList<>(listeners);
    }

    void onStartConnecting(ADDownloadTask task) {
        for (ADDownloadTaskListener l : copy()) l.startConnecting(task);
    }

    void onEndConnecting(ADDownloadTask task, ConnectState state) {
        for (ADDownloadTaskListener l : copy()) l.endConnecting(task, state);
    }

    void onDownloadStarted(ADDownloadTask task, long sofar) {
        for (ADDownloadTaskListener l : copy()) l.downloadStarted(task, sofar);
    }

    void onDownloadProgress(ADDownloadTask task, long sofar, long total) {
        for (ADDownloadTaskListener l : copy()) l.downloadProgress(task, sofar, total);
    }

    void onDownloadEnded(ADDownloadTask task) {
        for (ADDownloadTaskListener l : copy()) l.downloadEnded(task);
    }

    void onTaskChanged(ADDownloadTask task) {
        for (ADDownloadTaskListener l : copy()) l.refreshDownloadUI(task);
    }

    /**
     * Each listener gets downloadTaskDone(true) and then refreshUI before the next listener is
     * called.
     */
    void onAllDone() {
        for (ADDownloadTaskListener l : copy()) {
            l.downloadTaskDone(true);
            l.refreshUI();
        }
    }
}
