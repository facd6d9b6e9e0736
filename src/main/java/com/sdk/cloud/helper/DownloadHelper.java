/*
 * Static hub between download state and the UI. Listeners live in a concurrent map and receive
 * refreshDownloadState broadcasts, for example those sent by DownloadFileManager on package
 * events. Download clicks pass a network check, a bean type check and an installability check,
 * plus a mobile-data confirmation dialog when one is needed, before reaching PlayLib's download
 * callback. The button-formatting and action methods also forward to that callback and do nothing
 * when PlayLib has none set.
 */
package com.sdk.cloud.helper;

import android.content.Context;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.delegate.OnPlayDownloadCallback;
import com.sdk.cloud.prompt.NetDialog;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {

    //下载状态刷新消息
    public static final int HANDLE_REFRESH_DOWNLOAD_STATE = 1000;

    /**
     * Keys are the listeners and values are their "from" tags. The concurrent map lets listeners
     * be added or removed while a broadcast iterates, without a ConcurrentModificationException.
     */
    private static ConcurrentHashMap<DownloadListener, String> downloadListeners = new ConcurrentHashMap<>();

    public static void addListener(DownloadListener listener, String from) {
        // A listener that is added twice keeps its first "from" tag.
        if (!downloadListeners.containsKey(listener)) {
            downloadListeners.put(listener, from);
        }
    }

    public static void removeListener(DownloadListener listener) {
        if (downloadListeners.containsKey(listener)) {
            downloadListeners.remove(listener);
        }
    }

    public static void destroyListenerMap() {
        Set<DownloadListener> downloadListenerList = downloadListeners.keySet();
        for (DownloadListener downloadListener : downloadListenerList) {
            // Only listeners that are ListRecyclerAdapter instances get onDestroy; every entry is
            // then dropped by the clear below.
            if (downloadListener != null && downloadListener instanceof ListRecyclerAdapter) {
                ((ListRecyclerAdapter) downloadListener).onDestroy();
            }
        }
        if (downloadListeners != null) {
            downloadListeners.clear();
        }
    }

    //刷新listener下载状态刷新
    public static void refreshDownloadState(String packageName, String percent, int status) {
        // The key-set view is weakly consistent, so a listener added or removed during the loop
        // may or may not receive this broadcast.
        Set<DownloadListener> downloadListenerList = downloadListeners.keySet();
        for (DownloadListener downloadListener : downloadListenerList) {
            if (downloadListener != null) {
                downloadListener.refreshDownload(packageName, percent, status);
            }
        }
    }

    public static void handleDownloadClick(final Context context, final AbsBean bean) {
        // With no network the user gets the no-network toast, even when the bean is not an
        // AppBean.
        if (!NetworkMonitor.getInstance(context).isNetworkConnected()) {
            MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
            return;
        }
        if (!(bean instanceof AppBean)) {
            return;
        }
        AppBean data = (AppBean) bean;
        // Blocks only when the app is not installed at the bean's version code and the bean is not
        // marked downloadable; either condition alone lets the click through.
        if (!ApkHelper.isInstalledApk(context, data.getPackageName(), data.getVersionCode()) && !data.isDownload()) {
            MessageHelper.showToast(context, R.string.string_can_not_download);
            return;
        }
        // On confirmation the dialog makes the same callback call as the direct branch; cancelling
        // does nothing.
        if (needMobileNetConfirm(context, data.getPackageName())) {
            new NetDialog(context, new OnDialogListener() {
                @Override
                public void onSure() {
                    OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
                    if (downloadCallback != null) {
                        downloadCallback.clickDownload(context, bean);
                    }
                }

                @Override
                public void onCancel() {

                }
            }).create().show();
        } else {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (downloadCallback != null) {
                downloadCallback.clickDownload(context, bean);
            }
        }
    }

    // 没有进行中的下载任务且处于移动网络时需要确认
    private static boolean needMobileNetConfirm(Context context, String packageName) {
        // Only the first task for the package is checked. Example on mobile data: no task, or a
        // first task in state 0 or 5, gives true; any other state gives false. Off mobile data the
        // result is always false.
        boolean result = false;
        boolean taskIdle = true;
        ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(context, packageName);
        if (taskList != null && taskList.size() > 0) {
            DownloadTask downloadTask = taskList.get(0);
            if (downloadTask != null && downloadTask.state != 5 && downloadTask.state != 0) {
                taskIdle = false;
            }
        }
        if (taskIdle && NetworkMonitor.getInstance(context).isMobileConnected()) {
            result = true;
        }
        return result;
    }

    /**
     * Callers that pass a null or non-AppBean bean get no UI refresh at all.
     */
    public static void formatDownloadBtnState(Context context, AbsBean bean, DownloadView downloadView, ListRecyclerAdapter adapter, boolean isApkSwitchMode) {
        if (bean == null || !(bean instanceof AppBean)) {
            return;
        }
        OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
        if (downloadCallback != null) {
            downloadCallback.refreshDownloadUIState(context, bean, downloadView, adapter);
        }
    }

    public static void formatDownloadBtnState(Context context, AbsBean bean, TextView textView, ListRecyclerAdapter adapter, boolean isApkSwitchMode) {
        if (bean == null || !(bean instanceof AppBean)) {
            return;
        }
        OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
        if (downloadCallback != null) {
            downloadCallback.refreshDownloadUIState(context, bean, textView, adapter);
        }
    }

    /**
     * Same as the TextView overload, but also forwards the given progress to the callback.
     */
    public static void formatDownloadBtnState(Context context, AbsBean bean, TextView textView, ListRecyclerAdapter adapter, boolean isApkSwitchMode, int progress) {
        if (bean == null || !(bean instanceof AppBean)) {
            return;
        }
        OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
        if (downloadCallback != null) {
            downloadCallback.refreshDownloadUIState(context, bean, textView, adapter, progress);
        }
    }

    /**
     * The type value is passed through unchanged to the callback's download-manager action.
     */
    public static void actionDownload(Context context, int type) {
        OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
        if (downloadCallback != null) {
            downloadCallback.actionDownloadManager(context, type);
        }
    }
}
