/*
 * Singleton download-file helper that the download library calls back into once
 * registerDownloadCallback has handed it to DownloadManager. It answers the log-timing question
 * through PlayLib. When a root install fails, it falls back to a normal APK install for download
 * types 0 and 5, passes type 3 to handleFailedTask, and ignores every other type. Package add and
 * remove events become progress broadcasts through DownloadHelper's listener map.
 */
package com.sdk.cloud.helper;

import android.content.Context;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.download.DownloadManager;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.helper.IDownloadFileHelper;
import com.sdk.lib.download.util.ApkHelper;

/**
 * 下载完成通知
 */

public class DownloadFileManager implements IDownloadFileHelper {
    private Context appContext;
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile DownloadFileManager instance;

    private DownloadFileManager() {
    }

    private DownloadFileManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static DownloadFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadFileManager.class) {
                if (instance == null) {
                    instance = new DownloadFileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册下载完成通知器
     */
    public void registerDownloadCallback() {
        // Nothing registers automatically: until this runs, the download manager has no reference
        // to these callbacks.
        DownloadManager.getInstance(this.appContext).registerFileHelper(this);
    }


    @Override
    public boolean isOnTimeLog(long startTime, long endTime) {
        return PlayLib.getInstance().isSdkLog(appContext, startTime, endTime);
    }

    @Override
    public void openDownloadFile(DownloadTask task) {

    }

    @Override
    public void rootInstallSuccess(DownloadTask task) {

    }

    @Override
    public void rootInstallFailed(DownloadTask task) {
        // Any exception from the fallback install is printed and swallowed, so the download
        // library's callback never throws.
        try {
            switch (task.downType) {
                case 0:
                case 5:
                    if (this.appContext != null) {
                        ApkHelper.installApkNormal(this.appContext, task);
                    }
                    break;
                case 3:
                    handleFailedTask(task);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理失败下载任务
     */
    public void handleFailedTask(DownloadTask task) {
    }

    @Override
    public void onPackageAdded(String packageName, int version) {
        // An installed package is reported to every listener as fully done: "100%" with status 8.
        DownloadHelper.refreshDownloadState(packageName, "100%", 8);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        // A removed package is reset for every listener to "0%" with status 0.
        DownloadHelper.refreshDownloadState(packageName, "0%", 0);
    }
}
