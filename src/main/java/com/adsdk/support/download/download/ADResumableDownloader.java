/*
 * Supplies the request-level hooks of ADHttpDownloaderImp: sending the request through the
 * injected requester, adding a Range header from a byte offset, and pacing progress while the
 * download manager asks for throttling. The response from the first successful request is cached
 * and reused.
 */
package com.adsdk.support.download.download;

import android.content.Context;

import com.sdk.lib.log.statistics.FileLogger;
import app.net.request.NetworkRequester;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.HttpResponse;

public class ADResumableDownloader extends ADHttpDownloaderImp {

    private NetworkRequester downloader;
    private IADHttpRequest request;
    private HttpResponse response;


    public ADResumableDownloader(Context context, ADDownloadTask task, NetworkRequester downloader, IADHttpRequest request, DownloadListener listener) {
        this.downloader = downloader;
        this.task = task;
        this.listener = listener;
        this.request = request;
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the cancelled flag first; the in-flight request is aborted only while the transfer is
     * marked running.
     */
    @Override
    public void cancel() {
        cancelled = true;
        if (running) {
            if (request != null) {
                request.cancle();
            }
        }
    }

    /**
     * Sends the request once and caches the response. A failed attempt is logged and returns null,
     * and because nothing is cached the next call tries again.
     */
    @Override
    protected HttpResponse executeRequest() {
        if (response == null) {
            try {
                response = downloader.download(request);
            } catch (Exception e) {
                String msg = e.getMessage();
                FileLogger.error(ADResumableDownloader.class, "---- error:" + msg);
            }
        }
        return response;
    }

    /**
     * Asks for everything from the given offset: a length of 1024 yields "bytes=1024-", meaning
     * from byte 1024 to the end.
     */
    @Override
    protected void addRangeHeader(long length) {
        request.addHeader("Range", "bytes=" + length + "-");
    }

    /**
     * 下载管理限速
     */
    @Override
    protected void throttleProgress(long total, long position, long time) {
        // Each progress callback sleeps 2 ms while throttling is on, so the slowdown grows with
        // the number of callbacks rather than with bytes.
        DownloadManager mDownloadManager = DownloadManager.getInstance(this.context);
        if (mDownloadManager == null) {
            return;
        }
        if (mDownloadManager.shouldThrottle()) {
            try {
                Thread.sleep(2L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
