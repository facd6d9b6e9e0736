package com.adsdk.frame.delegate;

/**
 * Told when the download state of a package changes (progress like "45%").
 */
public interface IADDownloadListener {

    void refreshDownload(String pkg, String progress, int state);
}
