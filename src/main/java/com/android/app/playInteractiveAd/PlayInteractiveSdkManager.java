/*
 * Connects the ad SDK (ADLib) to the app's own download system in both directions. When the ad SDK
 * reports a click, the ad's parse helper is copied into an AppBean tagged with AdDownloadLogData's
 * class name. The installed app is then launched, or the bean is handed to DownloadHelper. When
 * ADLib asks for a package's state, or a refresh arrives, the first download task for that package
 * is looked up. Progress is reported back only if the task carries the tag. With no task, state 8
 * is reported if the package is installed and 0 if not. The instance is a process-wide singleton,
 * and getInstance must run before adInit.
 */
package com.android.app.playInteractiveAd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.delegate.OnADPlayDownloadCallback;
import com.adsdk.frame.delegate.OnRemoteChangeCallback;
import com.adsdk.support.download.helper.IADDownParseHelper;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.log.statistics.FileLogger;

import java.io.File;
import java.util.ArrayList;

public class PlayInteractiveSdkManager implements OnADPlayDownloadCallback, OnRemoteChangeCallback, DownloadListener {
    public static final String TAG = "PlayInteractiveSdkManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile PlayInteractiveSdkManager sInstance;
    private Application mContext;

    private PlayInteractiveSdkManager(Application context) {
        this.mContext = context;
        // Registering in the constructor means the download listener is added once, when the
        // singleton is first built.
        DownloadHelper.addListener(this, TAG);
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static PlayInteractiveSdkManager getInstance(Application context) {
        if (sInstance == null) {
            synchronized (PlayInteractiveSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayInteractiveSdkManager(context);
                }
            }
        }
        return sInstance;
    }

    public void adInit() {
        // This object serves as both the download-click callback and the remote-change callback.
        ADLib.getInstance().init(mContext, this, this, false);
    }

    @Override
    public void onDownloadClick(Context context, IADDownParseHelper iadDownParseHelper) {
        // Logs the incoming fields before conversion, so the raw values are recorded even if
        // conversion later throws.
        printDownParseHelper(iadDownParseHelper);
        AppBean appBean = coverDownParseHelper2AppInfo(iadDownParseHelper);
        // 8 = installed
        if (appBean.getDownloadState() == 8) {
            ApkHelper.startApp(mContext, 0, appBean.getPackageName(), appBean.getCurrentPageId(), appBean.getDownsId());
        } else {
            DownloadHelper.handleDownloadClick(mContext, appBean);
        }
    }

    private AppBean coverDownParseHelper2AppInfo(IADDownParseHelper iadDownParseHelper) {
        AppBean appBean = new AppBean();
        appBean.setSId(iadDownParseHelper.getDownId());
        appBean.setId(iadDownParseHelper.getDownDetailId());
        appBean.setTitle(iadDownParseHelper.getDownTitle());
        appBean.setVersionCode(iadDownParseHelper.getDownVersionCode());
        appBean.setVersionName(iadDownParseHelper.getDownVersionName());
        appBean.setSize(iadDownParseHelper.getDownSize());
        appBean.setApkUrl(iadDownParseHelper.getDownApkUrl());
        appBean.setPackageName(iadDownParseHelper.getDownPackageName());
        appBean.setCrc32(iadDownParseHelper.getDownCrc32());
        appBean.setMd5(iadDownParseHelper.getDownMD5());
        appBean.setDownType(iadDownParseHelper.getDownType());
        appBean.isDownload();
        appBean.setDownFromPageId(iadDownParseHelper.getDownFromId());
        appBean.setDownCurrentPageId(iadDownParseHelper.getDownPageId());
        appBean.setDownState(iadDownParseHelper.getDownState());
        appBean.setIgneoreUpdate(iadDownParseHelper.getDownIsUpdate());
        appBean.setSubjectId(iadDownParseHelper.getDownSubjectId());
        appBean.setImageUrl(iadDownParseHelper.getDownImageUrl());
        // Tags the bean with a marker that initDownloadState and refreshDownload compare against
        // the task's recommend id. Only tasks started from an ad click report their progress back
        // to ADLib.
        appBean.setRecommendId(AdDownloadLogData.class.getName());

        // Accepts a position of the form name_number. For example, "home_3" splits into ["home",
        // "3"], giving position 3, and for "a_7_9" only "7" is used. A non-numeric second part
        // such as "home_x" makes Integer.parseInt throw NumberFormatException. A position without
        // "_" leaves the bean's position unset.
        if (!TextUtils.isEmpty(iadDownParseHelper.getDownPosition()) && iadDownParseHelper.getDownPosition().contains("_")) {
            String downPosition = iadDownParseHelper.getDownPosition();
            String[] strings = downPosition.split("_");
            if (strings != null && strings.length > 1) {
                appBean.setDownloadPosition(Integer.parseInt(strings[1]));
            }
        }
        return appBean;
    }

    @Override
    public void initDownloadState(Context context, String packageName) {
        FileLogger.debug(getClass(), "packageName = " + packageName);
        // Only the first task found for the package is consulted.
        ArrayList<DownloadTask> downloadTasks = DownloadTask.getDownloadTask(context, packageName);
        if (downloadTasks != null && downloadTasks.size() > 0) {
            DownloadTask currDownloadTask = downloadTasks.get(0);
            // An existing task without the ad tag causes no refresh at all, unlike the no-task
            // branches below, which always report.
            if (!TextUtils.isEmpty(currDownloadTask.getRecommendId()) && currDownloadTask.getRecommendId().equals(AdDownloadLogData.class.getName())) {
                // Progress is worked out from the partly downloaded file's length on disk against
                // the task's size, with "%" appended.
                String progress = DownloadUtil.computeProgress(DownloadUtil.getDownloadFileLength(DownloadUtil.getDownloadingFilePath(context, currDownloadTask.getDownApkUrl())), currDownloadTask.size) + "%";
                FileLogger.debug(getClass(), "currDownloadTask.progress() = " + progress + " currDownloadTask.state = " + currDownloadTask.state);
                ADLib.getInstance().refreshDownloadState(packageName, progress, currDownloadTask.state);
            }
        } else if (ApkHelper.isInstalledApk(mContext, packageName)) {
            ADLib.getInstance().refreshDownloadState(packageName, "0%", 8);
        } else {
            ADLib.getInstance().refreshDownloadState(packageName, "0%", 0);
        }
    }

    @Override
    public void onInstall(Context context, File file) {
        FileLogger.debug(getClass(), "onInstall");
    }

    @Override
    public void onDownloadProgressChanged(String packageName, String s1, int i) {
        FileLogger.debug(getClass(), "onDownloadProgressChanged = " + packageName + " ; " + s1 + " ; i = " + i);
    }


    private void printDownParseHelper(IADDownParseHelper iadDownParseHelper) {
        FileLogger.debug(getClass(), "DownId = " + iadDownParseHelper.getDownId());
        FileLogger.debug(getClass(), "DownDetailId = " + iadDownParseHelper.getDownDetailId());
        FileLogger.debug(getClass(), "DownTitle = " + iadDownParseHelper.getDownTitle());
        FileLogger.debug(getClass(), "DownVersionCode = " + iadDownParseHelper.getDownVersionCode());
        FileLogger.debug(getClass(), "DownVersionName = " + iadDownParseHelper.getDownVersionName());
        FileLogger.debug(getClass(), "DownSize = " + iadDownParseHelper.getDownSize());
        FileLogger.debug(getClass(), "DownApkUrl = " + iadDownParseHelper.getDownApkUrl());
        FileLogger.debug(getClass(), "DownImageUrl = " + iadDownParseHelper.getDownImageUrl());
        FileLogger.debug(getClass(), "DownPackageName = " + iadDownParseHelper.getDownPackageName());
        FileLogger.debug(getClass(), "DownCrc32 = " + iadDownParseHelper.getDownCrc32());
        FileLogger.debug(getClass(), "DownMD5 = " + iadDownParseHelper.getDownMD5());
        FileLogger.debug(getClass(), "DownType = " + iadDownParseHelper.getDownType());
        FileLogger.debug(getClass(), "DownPageId = " + iadDownParseHelper.getDownPageId());
        FileLogger.debug(getClass(), "DownFromId = " + iadDownParseHelper.getDownFromId());
        FileLogger.debug(getClass(), "DownSubjectId = " + iadDownParseHelper.getDownSubjectId());
        FileLogger.debug(getClass(), "DownPosition = " + iadDownParseHelper.getDownPosition());
        FileLogger.debug(getClass(), "DownState = " + iadDownParseHelper.getDownState());
        FileLogger.debug(getClass(), "DownIsUpdate = " + iadDownParseHelper.getDownIsUpdate());
        FileLogger.debug(getClass(), "DownIsWaitWifi = " + iadDownParseHelper.getDownIsWaitWifi());
    }

    @Override
    public void refreshDownload(String packageName, String progress, int state) {
        FileLogger.error(getClass(), "refreshDownload start progress = " + progress + " state = " + state);
        ArrayList<DownloadTask> downloadTasks = DownloadTask.getDownloadTask(mContext, packageName);
        if (downloadTasks != null && downloadTasks.size() > 0) {
            DownloadTask currDownloadTask = downloadTasks.get(0);
            // Computed before the tag check, so the file is read even for untagged tasks whose
            // result is then dropped.
            String progress1 = DownloadUtil.computeProgress(DownloadUtil.getDownloadFileLength(DownloadUtil.getDownloadingFilePath(mContext, currDownloadTask.getDownApkUrl())), currDownloadTask.size) + "%";

            if (!TextUtils.isEmpty(currDownloadTask.getRecommendId()) && currDownloadTask.getRecommendId().equals(AdDownloadLogData.class.getName())) {
                ADLib.getInstance().refreshDownloadState(packageName, progress1, state);
                FileLogger.info(getClass(), "refreshDownload packageName = " + packageName + " end progress = " + progress1 + " state = " + state);
            }

        } else if (ApkHelper.isInstalledApk(mContext, packageName)) {
            ADLib.getInstance().refreshDownloadState(packageName, progress, 8);
        } else {
            ADLib.getInstance().refreshDownloadState(packageName, progress, 0);
        }
    }
}
