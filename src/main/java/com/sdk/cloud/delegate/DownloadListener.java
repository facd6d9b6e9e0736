package com.sdk.cloud.delegate;

/**
 * Download state listener registered through DownloadHelper.addListener.
 */
public interface DownloadListener {

    public void refreshDownload(String packageName, String percent, int state);
}
