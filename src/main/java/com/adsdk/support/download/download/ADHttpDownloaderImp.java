/*
 * Runs one resumable HTTP download for a task. download() takes the offset from an existing
 * partial file, asks the subclass for a range header and a response, appends to or rewrites the
 * partial file, reports progress at most every 300 ms, and renames the file when the byte count is
 * complete. Subclasses supply the request, the range header, throttling and cancel; the read loop
 * stops once cancelled is true. task and context must be set before download, or it ends in the
 * catch and returns false.
 */
package com.adsdk.support.download.download;

import android.content.Context;

import com.adsdk.support.net.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.download.storage.DownloadHelper;

/**
 * Downloads one task into its .tmp file, resuming from the file's length, and renames it when
 * complete. Subclasses open the connection.
 */
public abstract class ADHttpDownloaderImp {

    /**
     * Told of the connection and the progress of the download.
     */
    public interface DownloadListener {
        void onConnected(ADDownloadTask task, long sofar, long total);

        void onProgress(ADDownloadTask task, long sofar, long total);
    }

    protected ADDownloadTask task;
    protected DownloadListener listener;
    protected Context context;
    /**
     * Volatile so a cancel from another thread is seen by the read loop between chunks.
     */
    protected volatile boolean cancelled;
    /**
     * True only while download() runs; reset in finally.
     */
    protected volatile boolean running;

    /**
     * Opens the download; the response holds the stream, null on failure.
     */
    protected abstract HttpResponse executeRequest();

    protected abstract void addRangeHeader(long length);

    /**
     * Called after each chunk; may slow the download down.
     */
    protected abstract void throttleProgress(long total, long position, long time);

    public abstract void cancel();

    /**
     * @return true when the whole file is downloaded (and renamed), false when failed or cancelled
     */
    public boolean download() {
        running = true;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File tmp = new File(DownloadHelper.getDownloadingFilePath(context, task.downloadUrl));
            File parent = tmp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // A leftover partial file means a resume: with 4096 bytes on disk, addRangeHeader
            // receives 4096.
            long sofar = tmp.exists() ? tmp.length() : 0;
            if (sofar > 0) {
                addRangeHeader(sofar);
            }
            HttpResponse response = executeRequest();
            in = response == null ? null : response.getInputStream();
            if (cancelled || in == null) {
                return false;
            }
            // Any code other than 206 Partial Content means the whole file is coming, so the
            // offset drops to 0 and the file is overwritten instead of appended to.
            if (response.getResponseCode() != 206) {
                sofar = 0;
            }
            // With a 206 the content length counts only the remainder, so the offset is added:
            // 4096 on disk plus 6000 remaining gives 10096. An unknown length (-1) falls back to
            // task.size.
            long total = response.getContentLength() < 0 ? task.size : sofar + response.getContentLength();
            if (listener != null) listener.onConnected(task, sofar, total);
            in = response.getInputStream();
            // Appends only when resuming, so a full response replaces the old bytes.
            out = new FileOutputStream(tmp, sofar > 0);
            byte[] buffer = new byte[8192];
            int len;
            long last = 0;
            while (!cancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sofar += len;
                long now = System.currentTimeMillis();
                // Progress is sent at most once every 300 ms; the first chunk always reports
                // because last starts at 0.
                if (now - last > 300) {
                    last = now;
                    if (listener != null) listener.onProgress(task, sofar, total);
                }
                throttleProgress(total, sofar, now);
            }
            out.close();
            out = null;
            // A short stream, such as 9000 of 10096 bytes, keeps the partial file for a later
            // resume and returns false; a total of 0 or less skips this check.
            if (cancelled || total > 0 && sofar < total) {
                return false;
            }
            // A final report lets listeners see the full count that the 300 ms limit may have
            // skipped.
            if (listener != null) listener.onProgress(task, sofar, total);
            // The result is renameTo's: if the move fails it returns false and the partial file
            // stays.
            return tmp.renameTo(new File(DownloadHelper.getDownloadedFilePath(context, task)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            running = false;
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
