/*
 * Routes every download command through one intent service. The static helpers pack an action
 * string, an optional download type under "type" and a task or task list under "task" into an
 * Intent and start this service, and onHandleIntent reads them back and calls the matching method
 * on the DownloadManager singleton. Adding or resuming tasks first passes through canDownload, so
 * those two commands are dropped when the network or SD card is unavailable. The two package
 * actions carry a package name under "pkg" and bring stored tasks, install and uninstall logs and
 * the app-update table in line with what is installed.
 */
package com.sdk.lib.download.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.service.IntentServiceCompat;
import com.android.app.util.ServiceCompatUtil;
import com.sdk.cloud.PlayLib;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.MD5Util;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends IntentServiceCompat{
	private static final String TAG = "DownloadService";

    /**
     * These values are matched with equals in onHandleIntent; being private, they reach the
     * service through the static helpers below rather than by name.
     */
    private static final String ACTION_START = "a";
    private static final String ACTION_ADD_TASKS="b";
    private static final String ACTION_PAUSE_TASK="c";
    private static final String ACTION_DELETE_TASK="d";
    private static final String ACTION_GO_ON_TASK="e";
    private static final String ACTION_PAUSE_ALL="f";
    private static final String ACTION_GO_ON_ALL="g";

    /**
     * Public, unlike the task actions above, so code outside this class can pass them to
     * actionDownloadService; the two package actions expect the package name under "pkg".
     */
    public static final String ACTION_CONNECTIVITY="h";
    public static final String ACTION_PACKAGE_ADDED="ACTION_PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED="ACTION_PACKAGE_REMOVED";

	/**
	 * Generic sender; onHandleIntent reads "pkg" back only for the two package actions.
	 */
	public static void actionDownloadService(Context context,String action,String pkg) {
		Intent intent = new Intent(context,DownloadService.class);
		intent.putExtra("action", action);
		intent.putExtra("pkg", pkg);
		ServiceCompatUtil.startService(context, intent);
	}

    /**
     * Suits actions that need no package, such as ACTION_CONNECTIVITY.
     */
    public static void actionDownloadService(Context context,String action) {
        Intent intent = new Intent(context,DownloadService.class);
        intent.putExtra("action", action);
        ServiceCompatUtil.startService(context, intent);
    }
    
	/**
	 * Leads onHandleIntent to call DownloadManager.startTask with a null task.
	 */
	public static void startDownload(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("action", ACTION_START);
		ServiceCompatUtil.startService(context, intent);
	}

	public static void downloadUrlWithPkg(Context context, int downType,
			String url, String pkg) {
		downloadUrl(context, downType, url, null, pkg, null);
	}

	/**
	 * Builds a fresh task for a bare URL; an empty fileName is replaced by a name taken from the
	 * URL by DownloadUtil.getFileNameFromUri. recommendPkg is stored as serverId and mimeType is
	 * set to 0.
	 */
	public static void downloadUrl(Context context, int downType, String url,
			String recommendPkg, String pkg, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = DownloadUtil.getFileNameFromUri(url);
		}
		DownloadTask task = new DownloadTask();
		task.serverId = recommendPkg;
		task.packageName = pkg;
		task.downType = downType;
		task.apkUrl = url;
		task.taskName = fileName;
		task.downloadTime = System.currentTimeMillis();
		task.mimeType = 0;
		addDownloadTask(context,downType, task);
	}

	/**
	 * Unlike downloadUrl, leaves downloadTime and mimeType at the task's defaults and stores the
	 * numeric appId as a string serverId, e.g. 42 becomes "42".
	 */
	public static void downloadApp(Context context, int downType,
			String pkg, String url, String appName, int appId) {
		DownloadTask task = new DownloadTask();
		task.packageName = pkg;
		task.apkUrl = url;
		task.taskName = appName;
		task.serverId = String.valueOf(appId);
		addDownloadTask(context,downType, task);
	}

	/**
	 * Wraps the single task in a one-element list so both overloads reach the service as the same
	 * ACTION_ADD_TASKS intent.
	 */
	public static void addDownloadTask(Context context, int downType,
			DownloadTask task) {
		ArrayList<DownloadTask> downTasks = new ArrayList<>();
		downTasks.add(task);
        addDownloadTask(context,downType,downTasks);
	}

    /**
     * The list travels as a parcelable ArrayList extra, so DownloadTask must be Parcelable; the
     * type goes in a separate extra and is applied to every task by the service.
     */
    public static void addDownloadTask(Context context,int downloadType,ArrayList<DownloadTask>tasks) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_ADD_TASKS);
        intent.putExtra("type", downloadType);
        intent.putParcelableArrayListExtra("task", tasks);
        ServiceCompatUtil.startService(context, intent);
    }

	/**
	 * Pause, delete and go-on share one layout: action, type and a single parcelable task, whose
	 * downType the service overwrites with "type" before passing it on.
	 */
	public static void pauseDownloadTask(Context context, int downType,
			DownloadTask task) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_PAUSE_TASK);
        intent.putExtra("type", downType);
        intent.putExtra("task", task);
        ServiceCompatUtil.startService(context, intent); 
	}

	public static void deleteDownloadTask(Context context, int downType,
			DownloadTask task) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_DELETE_TASK);
        intent.putExtra("type", downType);
        intent.putExtra("task", task);
        ServiceCompatUtil.startService(context, intent); 
	}

	public static void goOnDownloadTask(Context context, int downType,
			DownloadTask task) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_GO_ON_TASK);
        intent.putExtra("type", downType);
        intent.putExtra("task", task);
        ServiceCompatUtil.startService(context, intent); 
	}

	public static void pauseAllDownloadTask(Context context, int downType) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_PAUSE_ALL);
        intent.putExtra("type", downType);
        ServiceCompatUtil.startService(context, intent); 
	}

	/**
	 * Carries no "type", so bundle.getInt("type") in onHandleIntent yields 0 for this action.
	 */
	public static void goonAllDownloadTask(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", ACTION_GO_ON_ALL);
        ServiceCompatUtil.startService(context, intent); 
	}

	public DownloadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent carries no action, so nothing is done.
		if (intent == null)
			return;

		String action = intent.getStringExtra("action");
		DownloadManager downManager;
        Log.i(TAG,"action="+action+"");
		Bundle bundle = intent.getExtras();
		// Read for every action; a missing key gives 0, which is what actions sent without a type
		// see.
		int downType = bundle.getInt("type");
		if(ACTION_START.equals(action)) {
			downManager = DownloadManager.getInstance(this);
			downManager.startTask(null);
		}else if(ACTION_ADD_TASKS.equals(action)) {

			// Returns before any task reaches DownloadManager when canDownload fails; nothing is
			// reported back to the caller.
			if(!canDownload()){ return; }

			ArrayList<DownloadTask> tasks = bundle.getParcelableArrayList("task");
			for (DownloadTask task:tasks) {
				// The intent's type overwrites whatever downType the caller set on each task.
				task.downType = downType;
				downManager = DownloadManager.getInstance(this);
				downManager.addTask(task);
			}
		} else if(ACTION_PAUSE_TASK.equals(action)) {
			DownloadTask task = (DownloadTask) bundle.getParcelable("task");
			task.downType = downType;
			downManager = DownloadManager.getInstance(this);
			downManager.pauseTask(task);
		} else if(ACTION_DELETE_TASK.equals(action)) {
			DownloadTask task = (DownloadTask) bundle.getParcelable("task");
			task.downType = downType;
			downManager = DownloadManager.getInstance(this);
			downManager.deleteTask(task);
		}else if(ACTION_GO_ON_TASK.equals(action)) {

			// Resuming is gated like adding, while pausing and deleting go through regardless of
			// network or storage.
			if(!canDownload()){ return; }

			DownloadTask task = (DownloadTask) bundle.getParcelable("task");
			task.downType = downType;
			downManager = DownloadManager.getInstance(this);
			downManager.goOnTask(task);
		} else if(ACTION_PAUSE_ALL.equals(action)) {
			downManager = DownloadManager.getInstance(this);
			downManager.pauseAllTasks();
		} else if(ACTION_GO_ON_ALL.equals(action)) {
			downManager = DownloadManager.getInstance(this);
			downManager.goOnAllTasks();
		} else if(ACTION_CONNECTIVITY.equals(action)) {
			// The network state is read when the intent is handled, not taken from the intent.
			int netType = NetworkMonitor.getInstance(this).getNetworkState();
			downManager = DownloadManager.getInstance(this);
			downManager.onNetworkChanged(netType);
		}else if(ACTION_PACKAGE_ADDED.equals(action)) { //pkg added
            handlePackageAdded(intent.getStringExtra("pkg"));
		}else if(ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName=intent.getStringExtra("pkg");
            handlePackageRemoved(packageName);
        }
	}

    //消息处理
    private void handlePackageAdded( String pkg) {
        // All steps share one try, so an exception from any lookup (for example PackageManager's
        // NameNotFoundException) skips the remaining steps, including the update-table cleanup at
        // the end, and is only printed.
        try {

            Context context = getApplicationContext();

            if(TextUtils.isEmpty(pkg)) { return; }
            // Returns early unless ApkHelper reports the package as installed, before
            // PackageManager is asked for its version.
            if (!ApkHelper.isInstalledApk(context, pkg)) { return; }

            PackageManager pm=context.getPackageManager();
            int versionCode = pm.getPackageInfo(pkg,0).versionCode;

            // Stored tasks are looked up by both package name and the installed versionCode.
            ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(context,pkg, versionCode);
            if(tasks.size() > 0) {
                //------------------------安装成功
                for (DownloadTask task:tasks) {
                    // Tasks whose package is this app's own are skipped, so no install log is
                    // written and their record and file are kept.
                    if (task != null && !context.getPackageName().equals(task.packageName)) {
                        
                    	String path = pm.getApplicationInfo(pkg,0).sourceDir;
                    	// The CRC32 of the installed APK at sourceDir is compared with the task's
                    	// stored crc32; an empty stored value counts as no match, so the log gets
                    	// 0 for that flag.
                    	String crc32 = Crc32Util.getApkFileSFCrc32(path);
                    	boolean isMatchCrc32 = false;
                    	if (!TextUtils.isEmpty(task.crc32) && task.crc32.equals(crc32)) {
                    		isMatchCrc32 = true;
                    	}
                        //add statistics
                        PlayLib.getInstance().addAppInstalledLog(context,task,crc32,MD5Util.getFileMd5(path),1,isMatchCrc32 ? 1:0,true);
                        //删除数据库中记录
                        DownloadTask.deleteDownloadTask(context,task);

                        //删除下载文件
						if(SPUtil.isAotuDeleteInstall(this)){
							// The downloaded APK is removed only when the auto-delete setting read
							// by SPUtil is on; otherwise the file stays on disk after its record
							// is gone.
							DownloadUtil downloadUtil=DownloadUtil.getInstance(this);
							downloadUtil.deleteApkFiles(new File(DownloadUtil.getDownloadedFilePath(this,task)));
						}

                    }
                }
            } else {
                // No stored task matched, so a bare task holding only package and version is built
                // so the install log still gets an entry, with both flag arguments 0 and the last
                // argument false.
                String path = pm.getApplicationInfo(pkg,0).sourceDir;
                if (path != null) {
                    String crc32 = Crc32Util.getApkFileSFCrc32(path);
                    DownloadTask appTask =new DownloadTask();
                    appTask.packageName = pkg;
                    appTask.versionCode = versionCode;
                    PlayLib.getInstance().addAppInstalledLog(context, appTask, crc32, MD5Util.getFileMd5(path), 0, 0,false);
                }

            }

            //删除 数据库中版本升级表 记录
            DownloadManager.getInstance(context).onPackageInstalled(pkg,versionCode);
            // The update-table entry is deleted by package and the version as a string, e.g.
            // versionCode 120 gives "120".
            AppUpdateContent.deleteItem(context,pkg,String.valueOf(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Acts only if the package is really gone: when ApkHelper still finds it installed, nothing is
     * logged and DownloadManager is not told.
     */
    private void handlePackageRemoved(String packageName) {
        Context context = getApplicationContext();
        if(TextUtils.isEmpty(packageName)) { return; }
        if (!ApkHelper.isInstalledApk(context, packageName)) {

            PlayLib.getInstance().addUninstallApp(context, packageName);

            DownloadManager.getInstance(context).onPackageRemoved(packageName);
        }
    }

    /**
     * 判断是否能下载
     * @return
     */
    private boolean canDownload(){

        // Both checks must pass, a connected network and an available SD card; either failing
        // makes add and go-on requests return early.
        if (!NetworkMonitor.getInstance(this).isNetworkConnected()) {
            return false;
        }
        if (!Util.isSDCardAvailable()){
            return  false;
        }
        return true;
    }

}
