/*
 * Implements HttpDownloaderImp on top of an HttpDispatcher and one IHttpRequest. execute sends
 * that request through the dispatcher, addRangeHeader adds a header to the same request object,
 * and cancel sets the shared flag and aborts the request when a transfer is running.
 */
package com.sdk.lib.download.download;

import android.content.Context;

import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.request.HttpDispatcher;

public class HttpRequestDownloader extends HttpDownloaderImp {

	
	private HttpDispatcher client;

	private IHttpRequest request;

	private Response response;

	

	public HttpRequestDownloader(Context context, HttpDispatcher client,
			IHttpRequest request) {
		// Supplies an empty DownloadTask so the base code that writes task.size has an object to
		// update.
		this(context, new DownloadTask(), client, request);

	}

	public HttpRequestDownloader(Context context, DownloadTask task,
			HttpDispatcher client, IHttpRequest request) {
		this(context,task,client, request, null);
	}

	public HttpRequestDownloader(Context context, DownloadTask task,
			HttpDispatcher client, IHttpRequest request,
			DownloadListener listener) {

		this.client = client;

		this.task = task;

		this.listener = listener;

		this.request = request;

		// Only the application context is kept, not the context passed in.
		this.context = context.getApplicationContext();
	}

	@Override
	public void cancel() {

		cancelled = true;

		// When no transfer is running only the flag is set and the request is left alone.
		if (!downloading)
			return;
		
		if (request != null) {

			request.cancle();
		}
	}

	@Override
	protected void addRangeHeader(long start) {
		// Adds to the same request on each resume; an offset of 400 gives the value bytes=400-.
		request.addHeader("Range", "bytes=" + start + "-");
	}

	@Override
	protected void onProgress(long progress, long timestamp, long totoalLength) {
		return;
	}

	@Override
	protected Response execute() {
		// Each call, a retry or resume too, sends the request again with its current Range header.
		// If the call throws, null is returned.
		response = null;
		try {
			response = client.download(request);
		} catch (Exception e) {
			FileLogger.error(this.getClass(), "---- error:" + e.getMessage());
		}
		return response;
	}

	@Override
	public HttpDownloaderImp newInstance(Context context, String url,
			DownloadTask task, DownloadListener listener) {
		
		return null;
	}



}
