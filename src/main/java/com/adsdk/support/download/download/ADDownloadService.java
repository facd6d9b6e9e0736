/*
 * Queues download work onto a background intent service. Static helpers pack an action code, a
 * download type and one or more parcelable tasks into an Intent and start this service.
 * onHandleIntent then dispatches on that code to the shared DownloadUtilCompat instance, and it
 * drops add and resume requests unless the network is connected and external storage is available.
 * Package install and removal events also arrive as actions: installs are matched against stored
 * tasks by package and version code to log and notify, and removals are logged and forwarded. The
 * action strings written by the senders and read by the dispatcher must stay in step.
 */
package com.adsdk.support.download.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.download.storage.ApkInstaller;
import com.adsdk.frame.ADLib;
import com.adsdk.frame.log.AppLogUtil;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.util.ApkUtil;
import com.adsdk.support.util.FileUtil;
import com.sdk.lib.util.MD5Util;

import java.util.ArrayList;

public class ADDownloadService extends ADIntentServiceCompat {

    /**
     * Action names for package events; the package name travels in the "pkg" extra set by the
     * three-argument actionDownloadService.
     */
    public static final String ACTION_PACKAGE_ADDED   = "ACTION_PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED = "ACTION_PACKAGE_REMOVED";
    /**
     * Network-change action; the handler reads the current network type and passes it to
     * onNetworkChanged.
     */
    public static final String ACTION_CONNECTIVITY    = "h";

    public ADDownloadService() {
        super("ADDownloadService");
    }

    /**
     * Adds the optional package name that the package-added and package-removed branches read
     * back.
     */
    public static void actionDownloadService(Context context, String action, String pkg) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", action);
        i.putExtra("pkg", pkg);
        startService(context, i);
    }

    public static void actionDownloadService(Context context, String action) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", action);
        startService(context, i);
    }

    /**
     * Wraps one task in a list so single and batch adds share the same "b" intent and the same
     * handler loop.
     */
    public static void addDownloadTask(Context context, int downloadType, ADDownloadTask task) {
        ArrayList<ADDownloadTask> tasks = new ArrayList<ADDownloadTask>();
        tasks.add(task);
        addDownloadTask(context, downloadType, tasks);
    }

    /**
     * The download type is sent separately, and the handler copies it onto every task, replacing
     * any downType already set on them.
     */
    public static void addDownloadTask(Context context, int downloadType, ArrayList<ADDownloadTask> params) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "b");
        i.putExtra("type", downloadType);
        i.putParcelableArrayListExtra("task", params);
        startService(context, i);
    }

    /**
     * Sends code "d"; the handler reads one parcelable from "task" here, not the list used for
     * adds.
     */
    public static void deleteDownloadTask(Context context, int downloadType, ADDownloadTask task) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "d");
        i.putExtra("type", downloadType);
        i.putExtra("task", task);
        startService(context, i);
    }

    /**
     * Resume request; like adds, the handler ignores it when the network or storage check fails.
     */
    public static void goOnDownloadTask(Context context, int downloadType, ADDownloadTask task) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "e");
        i.putExtra("type", downloadType);
        i.putExtra("task", task);
        startService(context, i);
    }

    public static void pauseDownloadTask(Context context, int downloadType, ADDownloadTask task) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "c");
        i.putExtra("type", downloadType);
        i.putExtra("task", task);
        startService(context, i);
    }

    /**
     * The type extra is sent, but the "f" branch pauses all tasks without reading it.
     */
    public static void pauseAllDownloadTask(Context context, int downloadType) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "f");
        i.putExtra("type", downloadType);
        startService(context, i);
    }

    public static void goonAllDownloadTask(Context context) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "g");
        startService(context, i);
    }

    /**
     * Code "a" makes the handler call startDownload on the download helper with a null argument.
     */
    public static void startDownload(Context context) {
        Intent i = new Intent(context, ADDownloadService.class);
        i.putExtra("action", "a");
        startService(context, i);
    }

    /**
     * Fills in only package, URL and version fields; the handler sets downType later from the
     * intent's type extra.
     */
    public static void downloadApp(Context context, int downType, String pkg, String apkUrl, String versionName, int versionCode) {
        ADDownloadTask task = new ADDownloadTask();
        task.pkg = pkg;
        task.downloadUrl = apkUrl;
        task.versionName = versionName;
        task.versionCode = versionCode;
        addDownloadTask(context, downType, task);
    }

    /**
     * @param id 为确保不同应用间不会发生混乱, 请传递如packageId+versionCode的唯一标识,
     *           注:暂未对id做唯一性校验
     */
    public static void downloadUrl(Context context, int downType, String url, String id, String pkg, String title) {
        // The task name is the caller's title when it is non-empty; a null or empty title falls
        // back to the name FileUtil derives from the URL.
        String target = null;
        if (!TextUtils.isEmpty(title)) {
            target = title;
        } else {
            target = FileUtil.getFileNameFromUri(url);
        }
        ADDownloadTask  task = new ADDownloadTask();
        task.id = id;
        task.pkg = pkg;
        task.downType = downType;
        task.downloadUrl = url;
        task.taskName = target;
        // Records the enqueue time in epoch milliseconds; every URL download gets mimeType 0.
        task.downloadTime = System.currentTimeMillis();
        task.mimeType = 0;
        addDownloadTask(context, downType, task);
    }


    /**
     * Convenience form with no id and no title, so the task name always comes from the URL.
     */
    public static void downloadUrlWithPkg(Context context, int downType, String url, String pkg) {
        downloadUrl(context, downType, url, null, pkg, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        Log.i("ADDownloadService", "action=" + action);
        Bundle       extras       = intent.getExtras();
        // getInt yields 0 when no "type" extra was sent, as for the "a", "g", network and package
        // actions.
        int          downloadType = extras.getInt("type");
        ADDownloadTask task         = null;
        if ("a".equals(action)) {
            DownloadUtilCompat.getInstance(this).startDownload(null);
        } else if ("b".equals(action)) { // add task
            // Checked before any task is read, so an add made with no network or storage is
            // dropped silently rather than queued.
            if (!canDownload()) {
                return;
            }
            ArrayList<ADDownloadTask> tasks = extras.getParcelableArrayList("task");
            // Each task receives the intent's type before it is handed to addTask, in list order.
            for (ADDownloadTask itemTask : tasks) {
                itemTask.downType = downloadType;
                DownloadUtilCompat.getInstance(this).addTask(itemTask);
            }
        } else if ("c".equals(action)) { // pause task
            task = (ADDownloadTask) extras.getParcelable("task");
            task.downType = downloadType;
            DownloadUtilCompat.getInstance(this).pauseTask(task);
        } else if ("d".equals(action)) {// delete task
            task = (ADDownloadTask) extras.getParcelable("task");
            task.downType = downloadType;
            DownloadUtilCompat.getInstance(this).deleteTask(task);
        } else if ("e".equals(action)) { // go on task
            if (!canDownload()) {
                return;
            }
            task = (ADDownloadTask) extras.getParcelable("task");
            task.downType = downloadType;
            DownloadUtilCompat.getInstance(this).resumeTask(task);
        } else if ("f".equals(action)) { // pause all task
            DownloadUtilCompat.getInstance(this).pauseAllTasks();
        } else if ("g".equals(action)) { // go on all task
            DownloadUtilCompat.getInstance(this).resumeAllTasks();
        } else if (ACTION_CONNECTIVITY.equals(action)) { //netstatus changed
            // The type is read at handling time, so it reflects the network state when the queued
            // intent runs.
            int connectType = NetworkManager.getInstance(this).getNetworkType();
            DownloadUtilCompat.getInstance(this).onNetworkChanged(connectType);
        } else if (ACTION_PACKAGE_ADDED.equals(action)) { //packageInstalled
            handlePackageAdded(intent.getStringExtra("pkg"));
        } else if (ACTION_PACKAGE_REMOVED.equals(action)) { //packageUninstalled
            handlePackageRemoved(intent.getStringExtra("pkg"));
        }
    }

    /**
     * 应用安装后上传日志
     */
    private void handlePackageAdded(String packageName) {
        try {
            Context context = getApplicationContext();
            // Returns early for an empty name or for a package the installer check does not report
            // as installed.
            if (TextUtils.isEmpty(packageName) || !ApkInstaller.isInstalledApk(context, packageName)) {
                return;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            int         versionCode = packageInfo.versionCode;
            // The download helper is told about the install first, before the stored tasks are
            // matched and deleted below.
            DownloadUtilCompat.getInstance(context).onPackageInstalled(packageName, versionCode);
            // 如果packageName,versionCode匹配DownloadTask表中则提交日志
            String sfsSize = ApkUtil.getApkFileSFCrc32(packageInfo.applicationInfo.sourceDir);
            String applicationMd5 = MD5Util.getFileMd5(packageInfo.applicationInfo.sourceDir);
            // Looks up stored tasks for this exact package and version code; tasks for other
            // versions stay in the store.
            ArrayList<ADDownloadTask> tasks = ADDownloadTask.getDownloadTask(context, packageName, versionCode);
            if (tasks.size() > 0) {
                for (ADDownloadTask task : tasks) {
                    if (task == null) {
                        continue;
                    }
                    // Logs status 3 when the installed file's MD5 equals the task's recorded MD5
                    // ignoring case, otherwise 2; for example, "AB12" and "ab12" count as a match.
                    if (applicationMd5.equalsIgnoreCase(task.md5)) {
                        AppLogUtil.addAppInstalledLog(context, task, sfsSize, applicationMd5, 3);
                    } else {
                        AppLogUtil.addAppInstalledLog(context, task, sfsSize, applicationMd5, 2);
                    }
                    // Each matched task is marked "100%", shown as a push notification, then
                    // deleted, so a later install of the same version finds no task and logs
                    // nothing.
                    task.setExtra("100%");
                    ADNotificationUtil.getInstance(this).showPushMessageNotification(new ADPushBean(task));
                    ADDownloadTask.deleteDownloadTask(context, task);
                }
            }
        } catch (Exception e) {
            // Any exception, including getPackageInfo throwing NameNotFoundException, is printed
            // and swallowed so the service keeps handling later intents.
            e.printStackTrace();
        }
    }

    private void handlePackageRemoved(String packageName) {
        // 上报卸载数据
        Context context = getApplicationContext();
        // Reports only when the name is non-empty and the installer check says the package is no
        // longer installed; otherwise nothing is logged or forwarded.
        if (!TextUtils.isEmpty(packageName) && !ApkInstaller.isInstalledApk(context, packageName)) {
            AppLogUtil.addUninstallApp(context, packageName);
            DownloadUtilCompat.getInstance(context).onPackageRemoved(packageName);
            ADLib.getInstance().onAppDelOrUninstallByUser(this, packageName);
        }
    }

    /**
     * Returns true only when both the network is connected and the SD card is available.
     */
    private boolean canDownload() {
        if (!NetworkManager.getInstance(this).isConnected()) {
            return false;
        }
        if (!FileUtil.isSDCardAvailable()) {
            return false;
        }
        return true;
    }

    public static void startService(Context context, Intent intent) {
        try {
            // From Android O (API 26) on this uses startForegroundService, and below that plain
            // startService. Any exception while starting is printed and swallowed, so callers get
            // no sign that the request was not delivered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
