package com.adsdk.frame.delegate;

import android.content.Context;

import com.adsdk.support.download.helper.IADDownParseHelper;

import java.io.File;

/**
 * The host app's side of ad app downloads: it downloads and installs the apps.
 */
public interface OnADPlayDownloadCallback {

    void onDownloadClick(Context context, IADDownParseHelper helper);

    void onInstall(Context context, File file);

    void onDownloadProgressChanged(String packageName, String progress, int state);
}
