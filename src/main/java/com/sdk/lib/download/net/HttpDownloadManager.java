/*
 * Turns a download URL into a downloader object for a DownloadTask. A singleton holds the
 * application context. The static customDownloader, set by initDownloader, takes priority when
 * present. Without it, a HttpRequestDownloader is built on the shared HttpDispatcher with a
 * DOWNLOAD-method GET request. Any exception while building becomes a null return, so callers must
 * check the result.
 */
package com.sdk.lib.download.net;

import android.content.Context;
import android.util.Log;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.download.HttpDownloaderImp;
import com.sdk.lib.download.download.HttpRequestDownloader;
import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.builder.RequestBuilder;
import com.sdk.lib.ui.request.HttpDispatcher;

public class HttpDownloadManager {
	private static String logTag = "a";
	private static HttpDownloadManager instance;
	private Context appContext;
	private static HttpDownloaderImp customDownloader;
	
	public HttpDownloadManager(Context context){
		appContext = context.getApplicationContext();
	}
	
	/**
	 * The context passed on the first call is the only one kept; later calls get the same instance
	 * and their context is ignored.
	 */
	public static HttpDownloadManager getInstance(Context context){
		if(instance==null){
			instance = new HttpDownloadManager(context);
		}
		return instance;
	}
	
	
	public static void initDownloader(HttpDownloaderImp sysDownloader){
		customDownloader = sysDownloader;
	}
	
	/**
	 * @param context 上下文
	 * @param task 下载任务
	 * @param downloadUrl 下载地址
	 * @param listener 回调
	 */
	public HttpDownloaderImp downloadFile
		(Context context, DownloadTask task, String downloadUrl,HttpDownloaderImp.DownloadListener listener) {
		try {
			// The URL is escaped before it is used, percent signs first and then spaces, so the
			// %20 added for a space is not escaped again: "a%b c" becomes "a%25b%20c". The log
			// line shows the URL before escaping.
			Log.d(logTag, "downloadFile downloadUrl = "+downloadUrl);
			
			//处理%字符压根不能下载
			downloadUrl = downloadUrl.replaceAll("%", "%25").replaceAll(" ", "%20");
			if (customDownloader != null) {
				return customDownloader.newInstance(context, downloadUrl, task, listener);
			}
			HttpDispatcher dispatcher = HttpDispatcher.getInstance(appContext);
			return new HttpRequestDownloader(context, task, dispatcher,
					RequestBuilder.get(dispatcher).method(HttpMethod.DOWNLOAD)
							.url(downloadUrl), listener);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null is returned only when building the downloader threw.
		return null;
	}
}
