/*
 * Callbacks for ad downloads: connection start and end, the starting offset, bytes so far against
 * the total, the end of a task, and UI refreshes for all tasks or for one.
 */
package com.adsdk.support.download.download;

/**
 * Told of each step of the ad downloads.
 */
public interface ADDownloadTaskListener {

    void refreshUI();

    void downloadTaskDone(boolean success);

    void startConnecting(ADDownloadTask task);

    void endConnecting(ADDownloadTask task, ConnectState state);

    void downloadStarted(ADDownloadTask task, long sofar);

    void downloadProgress(ADDownloadTask task, long sofar, long total);

    void downloadEnded(ADDownloadTask task);

    void refreshDownloadUI(ADDownloadTask task);
}
