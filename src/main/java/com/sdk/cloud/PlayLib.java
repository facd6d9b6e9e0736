package com.sdk.cloud;

import android.content.Context;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnPlayDownloadCallback;
import com.sdk.cloud.delegate.OnPlayGameCallback;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.helper.PlayClickHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the play lib. It holds the host callbacks set at start-up and forwards the play,
 * download and log calls to the helpers of this package.
 */
public class PlayLib {

    private static volatile PlayLib sInstance;

    private OnPlayGameCallback callback;
    private OnPlayDownloadCallback downloadCallback;
    /**
     * Used by PlayBean when the server sends no "conf" list; empty, so PlayActivity keeps its own
     * defaults.
     */
    private List<AbsBean> playDefaultConfig = new ArrayList<>();

    private PlayLib() {
    }

    public static PlayLib getInstance() {
        if (sInstance == null) {
            synchronized (PlayLib.class) {
                if (sInstance == null) {
                    sInstance = new PlayLib();
                }
            }
        }
        return sInstance;
    }

    public OnPlayGameCallback getCallback() {
        return callback;
    }

    public void setCallback(OnPlayGameCallback callback) {
        this.callback = callback;
    }

    public OnPlayDownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(OnPlayDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public void play(Context context, String from, AppBean bean, int pageId) {
        PlayClickHelper.handlePlayClick(context, from, bean, pageId);
    }

    public void refreshDownloadState(Context context, String packageName, String percent, int state) {
        DownloadHelper.refreshDownloadState(packageName, percent, state);
    }

    public boolean isShownDownloadManager() {
        return false;
    }

    /**
     * Whether the lib posts its own download logs. The two numbers (a time span or a page pair,
     * by caller) do not change the answer: it follows the log type given to StatisticsLib.init.
     */
    public boolean isSdkLog(Context context, long first, long second) {
        return StatisticsLib.isLog2Self(context);
    }

    /**
     * A negative value means the response had no such switch, and the stored one is kept.
     */
    public void setLogSwitcher(Context context, int logListAd, int logDetailAd, int logPageShown, int showH5Tab, int logCrashShown) {
        if (logListAd >= 0) {
            StatisticsLib.setLogListAd(context, logListAd);
        }
        if (logDetailAd >= 0) {
            StatisticsLib.setLogDetaioAd(context, logDetailAd);
        }
        if (logPageShown >= 0) {
            StatisticsLib.setLogPageShown(context, logPageShown);
        }
        if (showH5Tab >= 0) {
            StatisticsLib.setShowH5Tab(context, showH5Tab);
        }
        if (logCrashShown >= 0) {
            StatisticsLib.setLogCrashShown(context, logCrashShown);
        }
    }

    public List<AbsBean> getPlayDefaultConfig() {
        return playDefaultConfig;
    }

    public void addDownloadStartLog(Context context, DownloadTask task) {
        AppLogUtil.addDownloadStartLog(context, task);
    }

    public void addAppInstalledLog(Context context, DownloadTask task, String crc32, String md5, int isSucc, int errorCode, boolean hasOpen) {
        AppLogUtil.addAppInstalledLog(context, task, crc32, md5, isSucc, errorCode, hasOpen);
    }

    public void addUninstallApp(Context context, String packageName) {
        AppLogUtil.addUninstallApp(context, packageName);
    }

    /**
     * Called when the main screen goes away: drops the download listeners of its pages. The
     * callbacks stay, as they are set once for the process.
     */
    public void destory() {
        DownloadHelper.destroyListenerMap();
    }
}
