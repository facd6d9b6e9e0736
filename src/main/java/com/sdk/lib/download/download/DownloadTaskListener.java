/*
 * Receives the stages of a DownloadTask: connecting, start from a seek offset, progress as
 * downloaded and total sizes, end or connection error, and UI refresh requests.
 */
package com.sdk.lib.download.download;

public interface DownloadTaskListener {

	void refreshUI();

	void downloadTaskDone(boolean addNew);

	void startConnecting(DownloadTask task);

	void downloadStarted(DownloadTask task, long downSeek);

	void downloadProgress(DownloadTask task, long downSize, long totalSize);

	void downloadEnded(DownloadTask task);

	void endConnecting(DownloadTask task, DownloadException error);

	void refreshDownloadUI(DownloadTask task);
}
