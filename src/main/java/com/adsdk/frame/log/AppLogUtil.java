/*
 * Forwards install and uninstall events of ad apps to AdLogHelper; the install always uses
 * ACTION_APP_INSTALLED, and the uninstall passes a fixed 0.
 */
package com.adsdk.frame.log;

import android.content.Context;

import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.util.ADDownloadAction;
import com.adsdk.support.log.util.AdLogHelper;

/**
 * Install and uninstall logs of ad apps.
 */
public class AppLogUtil {

    /**
     * crc, md5 and the install type are passed through unchanged.
     */
    public static void addAppInstalledLog(Context context, ADDownloadTask task, String crc, String md5, int installType) {
        AdLogHelper.addAppInstalledLog(context, ADDownloadAction.ACTION_APP_INSTALLED, task, crc, md5, installType);
    }

    public static void addUninstallApp(Context context, String pkg) {
        AdLogHelper.addUninstallApp(context, 0, pkg);
    }
}
