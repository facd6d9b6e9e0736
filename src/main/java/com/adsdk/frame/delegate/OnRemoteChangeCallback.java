package com.adsdk.frame.delegate;

import android.content.Context;

/**
 * The host app reports its download state of a package (ADLib.refreshDownloadState).
 */
public interface OnRemoteChangeCallback {

    void initDownloadState(Context context, String packageName);

    void refreshDownload(String packageName, String progress, int state);
}
