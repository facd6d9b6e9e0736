/*
 * Hooks for what follows a download: opening the file, root-install success or failure, package
 * add and remove events, and a log-time check.
 */
package com.sdk.lib.download.helper;

import com.sdk.lib.download.download.DownloadTask;

public interface IDownloadFileHelper {

	boolean isOnTimeLog(long startTime, long endTime);

	void openDownloadFile(DownloadTask task);

	void rootInstallSuccess(DownloadTask task);

	void rootInstallFailed(DownloadTask task);

	void onPackageAdded(String packageName, int version);

	void onPackageRemoved(String packageName);
}
