package com.adsdk.frame;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.delegate.OnADPlayDownloadCallback;
import com.adsdk.frame.delegate.OnRemoteChangeCallback;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.support.download.download.ADDownloadService;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.download.ResourceDownloadTask;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.ADConnectChangeMonitor;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.play.ui.ADPlayActivity;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.ADResourceUtils;
import com.adsdk.support.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.api.EventLogger;

/**
 * Entry of the ad and try-play SDK: started once by the host app (init), it keeps the loaded ads
 * and their exposures, opens try-play, and hands ad app downloads to the host.
 */
public class ADLib {

    private static ADLib instance;

    private Application application;
    private OnADPlayDownloadCallback downloadCallback;
    private OnRemoteChangeCallback remoteChangeCallback;
    private boolean debug;
    private final Map<String, ADAbsBean> initedADs = new HashMap<>();
    private final Set<String> exprosed = new HashSet<>();

    public static synchronized ADLib getInstance() {
        if (instance == null) {
            instance = new ADLib();
        }
        return instance;
    }

    /**
     * Starts the SDK: log switch and upload, connectivity and package broadcasts for the ad
     * download service, and the guide image pack.
     */
    public void init(Application application, OnADPlayDownloadCallback downloadCallback,
                     OnRemoteChangeCallback remoteChangeCallback, boolean debug) {
        this.application = application;
        this.downloadCallback = downloadCallback;
        this.remoteChangeCallback = remoteChangeCallback;
        this.debug = debug;
        EventLogger.init(application, debug);
        AdLogHelper.getInitConfig(application);

        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ADConnectChangeMonitor.onConnectChange(NetworkManager.getInstance(context).getNetworkType());
                AdLogHelper.onConnectionStateChanged(context);
                ADDownloadService.actionDownloadService(context, ADDownloadService.ACTION_CONNECTIVITY);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                ADDownloadService.actionDownloadService(context,
                        added ? ADDownloadService.ACTION_PACKAGE_ADDED : ADDownloadService.ACTION_PACKAGE_REMOVED, pkg);
            }
        }, packageFilter);

        if (!ADResourceUtils.resImageIsExist(application)) {
            new ResourceDownloadTask(application).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The ad position of a slot of a page: "<page name>_<slot>".
     */
    public String getADPosition(String pageTypeName, int slot) {
        return pageTypeName + "_" + slot;
    }

    public synchronized ADAbsBean getADInited(String position) {
        return initedADs.get(position);
    }

    public synchronized void setADInited(String position, ADAbsBean bean) {
        initedADs.put(position, bean);
    }

    public synchronized boolean isExprose(String position) {
        return exprosed.contains(position);
    }

    public synchronized void addExprose(String position) {
        exprosed.add(position);
    }

    public synchronized void removeExprose(String position) {
        exprosed.remove(position);
    }

    /**
     * Opens the try-play screen of the ad game.
     */
    public void play(Context context, ADAppBean bean, int pageId, String position) {
        ADPlayActivity.action(context, DeviceInfoUtils.getUid(context), bean.getAppId(), bean.getPackageName(), position,
                bean, bean.getScreenOriention(), pageId, bean.getResType());
    }

    /**
     * Downloads the ad app: through the host app when it handles downloads, else through the ad
     * download service.
     */
    public void download(Context context, ADAppBean bean) {
        if (downloadCallback != null) {
            downloadCallback.onDownloadClick(context, bean);
        } else {
            ADDownloadService.addDownloadTask(context, bean.getDownType(), ADDownloadTask.convert(bean));
        }
    }

    /**
     * Asks the host app for its download state of the package (answered by refreshDownloadState).
     */
    public void initDownloadState(Context context, String pkg) {
        if (remoteChangeCallback != null) {
            remoteChangeCallback.initDownloadState(context, pkg);
        }
    }

    /**
     * The user removed the app: its download buttons show "download" again.
     */
    public void onAppDelOrUninstallByUser(Context context, String pkg) {
        DownloadStateHelper.refreshDownloadState(pkg, "0%", 0);
    }

    /**
     * Play configs used when the play server sends none.
     */
    public List<ADAbsBean> getPlayDefaultConfig() {
        List<ADAbsBean> configs = new ArrayList<>();
        configs.add(new ADPlayConfigBean(true, true, 1, 720, 2000, 30, 2));
        return configs;
    }

    public void refreshDownloadState(String pkg, String progress, int state) {
        DownloadStateHelper.refreshDownloadState(pkg, progress, state);
    }

    /**
     * Progress of a download run by the ad download service, told to the host app.
     */
    public void onDownloadProgressChanged(String pkg, String progress, int state) {
        if (downloadCallback != null) {
            downloadCallback.onDownloadProgressChanged(pkg, progress, state);
        }
    }
}
