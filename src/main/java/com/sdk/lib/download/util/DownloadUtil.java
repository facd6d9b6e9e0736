/*
 * Storage paths, device locks and formatting helpers for downloads, held in one singleton tied to
 * the application context. Download files live under getApkDir, either the external cache "apk"
 * folder or the internal files dir. getDownloadingFilePath and getDownloadedFilePath both use the
 * MD5 of the URL as the file stem and differ only in the extension. The wake lock and wifi lock
 * are counted here, so each acquire must be paired with one release. The device lock is taken only
 * on the first acquire and dropped only when the count returns to zero.
 */
package com.sdk.lib.download.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.MD5Util;
import com.sdk.lib.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DownloadUtil {
    private Context appContext;
	
	private WifiManager.WifiLock wifiLock = null;
	
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Counts outstanding acquire calls. The system lock is held while a count is above zero.
	 */
	private int wifiLockCount = 0;
	private int wakeLockCount = 0;
	
	private boolean useSdCard = true;
	
	public static final String DOWNLOADING_FILE_APK = ".apk";
	public static final String DOWNLOADING_FILE_ZIP = ".zip";
	public static final String DOWNLOADING_FILE_EXT = ".tmp";
	
    private static DownloadUtil instance;
    
    public static DownloadUtil getInstance(Context context){
    	if(instance==null){
    		instance = new DownloadUtil(context);
    	}
    	return instance;
    }
    
	public DownloadUtil(Context context) {
		appContext = context.getApplicationContext();
	}
	
	/**
	 * Falls back to Android/data/<package>/cache on external storage, creating it, when the
	 * external cache dir is null or missing.
	 */
	public String getCacheDir() {
		File cache = appContext.getExternalCacheDir();
		if((cache==null)||!cache.exists()){
			// File(appName) in cache folder
			cache = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/Android/data/"
					+ appContext.getPackageName() + "/cache");
			cache.mkdirs();
		}
		
		return cache.getAbsolutePath();
	}
	
	/**
	 * Creates the "apk" subfolder on each call. It uses internal storage when setUseSdCard(false)
	 * was called or no SD card is available.
	 */
	public String getApkDir(){
		String apkDir = "";
		if(useSdCard&&Util.isSDCardAvailable()){
			File file = new File(getCacheDir(),"apk");
			file.mkdirs();
			apkDir = file.getAbsolutePath();
		}else{
			apkDir = appContext.getFilesDir().getAbsolutePath();
		}
		
		return apkDir;
	}
	
	public boolean isUseSdCard() {
		return useSdCard;
	}

	public void setUseSdCard(boolean useSdCard) {
		this.useSdCard = useSdCard;
	}

	public void acquireWakeLock() {
        wakeLockCount ++;
        if (wakeLockCount > 1) {
            return;
        }
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * A release with no matching acquire is ignored, so the count never goes below zero. The wake
     * lock is cleared after release, so the next first acquire creates a new one.
     */
    public void releaseWakeLock() {
        if (wakeLockCount < 1) {
            return;
        }
        wakeLockCount --;
        if (wakeLockCount > 0) {
            return;
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
    
    /**
     * The system wifi lock is set to be non-reference-counted, so a single release frees it. The
     * counting that makes acquire and release pair up is done here instead.
     */
    public void acquireWifiLock() {
        wifiLockCount ++;
        if (wifiLockCount > 1) {
            return;
        }
        if (wifiLock == null) {
            WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "kanbox");
        }
        if (!wifiLock.isHeld()) {
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }
    }

    public void releaseWifiLock() {
        if (wifiLockCount < 1) {
            return;
        }
        wifiLockCount --;
        if (wifiLockCount > 0) {
            return;
        }
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }
    
    /**
     * 
     * @param curSize nValue
     * @param totalSize nMax
     * @return
     */
    public static int computeProgress(int curSize, int totalSize) {
        // An example: 512 of 2048 gives 25. A total of zero gives 0, which avoids a divide by
        // zero.
        return totalSize == 0 ? 0 : curSize * 100 / totalSize;
    }
    
    public static int computeProgress(long curSize, long totalSize) {
        return (int)(totalSize == 0 ? 0 : curSize * 100 / totalSize);
    }
    
	/**
	 * Picks B, KB, MB or GB by 1024-based thresholds. For example, 1536 gives "1.5KB" and 500
	 * gives "500.0B", because bytes use Float's own text form. Sizes of 1024 GB and up, and NaN,
	 * give "size: error".
	 */
	public static final String getDataSize(float size) {
		StringBuilder builder;
		Float value;
		if (size < 1024.0F) {
			builder = new StringBuilder();
			value = Float.valueOf(size);
			builder.append(value).append("B");
			return builder.toString();
		} else if (1024.0F <= size && size < 1048576.0F) {
			builder = new StringBuilder();
			value = Float.valueOf(size / 1024.0F);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			builder.append(new DecimalFormat("####.#",symbols).format(value)).append("KB");
			return builder.toString();
		} else if (1048576.0F <= size && size < 1.07374182E9F) {
			builder = new StringBuilder();
			value = Float.valueOf(size / 1024.0F / 1024.0F);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			builder.append(new DecimalFormat("####.#",symbols).format(value))
					.append("MB");
			return builder.toString();
		} else {
			if (1.07374182E9F <= size && size < 1.09951163E12F) {
				builder = new StringBuilder();
				value = Float.valueOf(size / 1024.0F / 1024.0F / 1024.0F);
				DecimalFormatSymbols symbols = new DecimalFormatSymbols();
				symbols.setDecimalSeparator('.');
				builder.append(new DecimalFormat("####.#",symbols).format(value)).append("GB");
				return builder.toString();
			} else {
				return "size: error";
			}
		}
	}
    
    public static long getDownloadFileLength(String downloadFile){
		if(TextUtils.isEmpty(downloadFile)){
			return 0;
		}
		
		long length = 0;
        File file = new File(downloadFile);
        if(file.exists() && file.isFile()){
        	length = file.length();
        }
		return length;
	}
    
    /**
     * Returns the text after the last slash: "a/b/c.apk" gives "c.apk". A string with no slash is
     * returned whole.
     */
    public static String getFileNameFromUri(String uri){
    	if(TextUtils.isEmpty(uri) || uri.equals("/")){
    		return "/";
    	}
    	
    	return uri.substring(uri.lastIndexOf("/") + 1);
    }

	public static String getFileNameFromUrl(String apk) {
		return MD5Util.getMD5(apk);
	}
	
	public static String getDownloadingFilePath(Context context, String uri){
		StringBuilder builder = new StringBuilder(getInstance(context).getApkDir());
		builder.append(File.separator + getFileNameFromUrl(uri));
		builder.append(DOWNLOADING_FILE_EXT);

		return builder.toString();
	}
	
	/**
	 * The stem matches getDownloadingFilePath for the same URL, so the .tmp and final file sit
	 * side by side. Any mimeType other than 0 or 1 gives no extension.
	 */
	public static String getDownloadedFilePath(Context context, DownloadTask task){
		StringBuilder builder = new StringBuilder(getInstance(context).getApkDir());
		builder.append(File.separator + getFileNameFromUrl(task.apkUrl));
		// 0: apk, 1: zip
		if(task.mimeType == 0){
			builder.append(DOWNLOADING_FILE_APK);
		}else if(task.mimeType == 1){
			builder.append(DOWNLOADING_FILE_ZIP);
		}
		return builder.toString();
	}
	
	public void clearCache(){
		File file = new File(getCacheDir());
		deleteRecursive(file);
	}
	
	/**
	 * Children are deleted first, because File.delete removes only empty directories. The first
	 * failure stops the walk and returns false.
	 */
	private boolean deleteRecursive(File file){
		if ((null != file) && (file.isDirectory())) {
			final String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				final boolean success = deleteRecursive(new File(file,
						children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return file.delete();
	}
	
	public String getCacheSizeText(){
		return FormatUtil.formatFileSize(calcSize(new File(getCacheDir())));
	}
	
	/**
	 * Any exception, such as listFiles returning null for a missing folder, ends the sum early,
	 * and the partial total is returned.
	 */
	public long calcSize(File folder) {
		long foldersize = 0;
		 
		try {
			File[] filelist = folder.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				if (filelist[i].isDirectory()) {
					foldersize += calcSize(filelist[i]);
				} else {
					foldersize += filelist[i].length();
				}
			}
	        
		}catch (Exception e) {
			e.printStackTrace();
		}
	 
		return foldersize;
	}
	
	public void deleteApkFilesAt(String dirStr){
		if(TextUtils.isEmpty(dirStr)){
			return ;
		}
		
		File dir = new File(dirStr);
		
		deleteApkFiles(dir);
	}
	
	/**
	 * Walks the tree and deletes only files whose names end in ".apk", in any letter case.
	 * Directories and other files are kept.
	 */
	public void deleteApkFiles(File dir){
		if(!dir.exists()){
			return ;
		}
		if (dir.isDirectory()) {
            // 目录，递归
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteApkFiles(new File(dir, children[i]));
            }
        }else{
        	if(dir.getName().toLowerCase().endsWith(DownloadUtil.DOWNLOADING_FILE_APK)){
        		dir.delete();
        	}
        }
    }
}
