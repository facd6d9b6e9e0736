/*
 * Handles system and custom broadcasts for the download module. Connectivity changes start
 * DownloadService. Package add and remove broadcasts are passed on twice: to registered
 * IPackageChangeCallback listeners on a new thread, and to DownloadService. Pause, continue and
 * install-fail broadcasts are acted on only when their "hostpkg" extra is empty or equals this
 * app's package name. The listener list is static and guarded by the class monitor, which the
 * static synchronized register and unregister methods also use.
 */
package com.sdk.lib.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.lib.download.delegate.IPackageChangeCallback;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {
	
	private static ArrayList<IPackageChangeCallback> callbacks = new ArrayList<IPackageChangeCallback>();
	
	/**
	 * Adding a listener that is already present does nothing, so each listener is called at most
	 * once per event.
	 */
	public static synchronized void registerPackageChangeListener(IPackageChangeCallback callback){
		if(!callbacks.contains(callback)){
			callbacks.add(callback);
		}
	}
	
	public static synchronized void unregisterPackageChangeListener(IPackageChangeCallback callback){
		if(callbacks.contains(callback)){
			callbacks.remove(callback);
		}
	}
	
	/**
	 * The listeners run on a new thread, off the receiver's thread. The list is copied under the
	 * class lock, so listeners can register or unregister while they are being called. The first
	 * listener that throws ends the loop, and the listeners after it are not told.
	 */
	private void notifyPackageChange(final boolean unistall, final String packageName){
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run(){
				ArrayList<IPackageChangeCallback> list;
				synchronized(DownloadReceiver.class){
					list = new ArrayList<IPackageChangeCallback>(callbacks);
				}
				for(int i=0,size=list.size();i<size;i++){
					try {
						if((unistall)){
							list.get(i).onPackageUnistall(packageName);
						}else{
							list.get(i).onPackageIstalled(packageName);
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 网络变化
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
		    try {
		    	DownloadService.actionDownloadService(context, "h");
			} catch (Exception e) {
				e.printStackTrace();
			}

		// 应用安装
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String pck = intent.getDataString();
			// A package broadcast's data string looks like "package:com.x.y". Everything after the
			// first colon is kept, so here that is "com.x.y".
			if(pck!=null&&pck.contains(":")){
				pck = pck.subSequence(pck.indexOf(":")+1, pck.length()).toString();
			}
			notifyPackageChange(false, pck);
			DownloadService.actionDownloadService(context, 
					"ACTION_PACKAGE_ADDED", pck);
			
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			String pck = intent.getDataString();
			if(pck!=null&&pck.contains(":")){
				pck = pck.subSequence(pck.indexOf(":")+1, pck.length()).toString();
			}
			notifyPackageChange(true, pck);
			DownloadService.actionDownloadService(context, 
					"ACTION_PACKAGE_REMOVED", pck);
			
		} else if (ACTION_DOWNLOAD_PAUSE.equals(action)) {
			String pck = intent.getStringExtra("pck");
			String hostpkg = intent.getStringExtra("hostpkg");
			// Acts only when no host package is named or when it names this app. This keeps
			// another app's broadcast from pausing this app's tasks.
			if(TextUtils.isEmpty(hostpkg) || (!TextUtils.isEmpty(hostpkg) && 
					hostpkg.equals(context.getApplicationContext().getPackageName()))){
				ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(
						context, pck);
				// Only the first task found for the package is paused. Any other tasks stay as
				// they are.
				if (tasks != null && tasks.size() > 0) {
					DownloadTask task = tasks.get(0);
					DownloadService.pauseDownloadTask(context, task.downType, task);
				}
			}
			
		} else if (ACTION_DOWNLOAD_CONTINUE.equals(action)) {
			String pck = intent.getStringExtra("pck");
			String hostpkg = intent.getStringExtra("hostpkg");
			if(TextUtils.isEmpty(hostpkg) || (!TextUtils.isEmpty(hostpkg) && 
					hostpkg.equals(context.getApplicationContext().getPackageName()))){
				ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(
						context, pck);
				if (tasks != null && tasks.size() > 0) {
					DownloadTask task = tasks.get(0);
					DownloadService.goOnDownloadTask(context, task.downType, task);
				}
			}
			
		} else if (ACTION_INSTALL_FAIL.equals(action)){
			handleInstallFail(context, intent);
			
		}
	}
	
	/**
	 * Tries the install again only for a file inside this module's apk directory. With a package
	 * name, the install is skipped if that package is already installed. Without one, the package
	 * name is read from the archive itself, and the install is skipped only if that name is found
	 * and installed. In both cases the file must still exist.
	 */
	private void handleInstallFail(Context context,Intent intent){
		if(intent==null){
			return ;
		}
		String path = intent.getStringExtra("apkpath");
		String hostpkg = intent.getStringExtra("hostpkg");
		String currpck = intent.getStringExtra("pck");
		if(TextUtils.isEmpty(hostpkg) || (!TextUtils.isEmpty(hostpkg) && 
				hostpkg.equals(context.getApplicationContext().getPackageName()))){
			if(!TextUtils.isEmpty(path) && isInApkDir(context, path)){
				if(!TextUtils.isEmpty(currpck)){
					if(!ApkHelper.isInstalledApk(context, currpck)){
						File file = new File(path);
						if(file.exists()){
							ApkHelper.installFromPath(context.getApplicationContext(), file);
						}
					}
				}else{
					ApkHelper.AppSnippet snippet = ApkHelper.getAppSnippet(context, Uri.parse(path));
					if(snippet!=null&&!TextUtils.isEmpty(snippet.packageName)){
						if(ApkHelper.isInstalledApk(context, snippet.packageName)){
							return ;
						}
					}
					File file = new File(path);
					if(file.exists()){
						ApkHelper.installFromPath(context.getApplicationContext(), file);
					}
				}
			}
		}
	}

	/**
	 * Both paths are made canonical, so ".." steps are resolved before the check. The separator is
	 * appended so that "/cache/apk2/x.apk" does not count as inside "/cache/apk". An I/O error
	 * counts as outside.
	 */
	private boolean isInApkDir(Context context, String path){
		try {
			String base = new File(DownloadUtil.getInstance(context).getApkDir()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装失败
	 */
	public static final String ACTION_INSTALL_FAIL = "launcher.install.fail";
	
	/**
	 * 下载暂停
	 */
	public static final String ACTION_DOWNLOAD_PAUSE = "market.receiver.download.pause";

	/**
	 * 下载继续
	 */
	public static final String ACTION_DOWNLOAD_CONTINUE = "market.receiver.download.continue";
}
