/*
 * Drives ad APK downloads one at a time. Every add, resume, resume-all or regained network queues
 * a pass of runWaitingTasks on a single-thread executor, and each pass keeps loading a task from
 * the download table and running it with ADResumableDownloader until none is returned. The table
 * is the shared state: callers write a task's state there and the worker picks up what is waiting.
 * The current field links the worker to pause and delete, which cancel the running downloader for
 * the same package. Progress comes back through the DownloadListener callbacks into notifyState
 * and DownloadManager.
 */
package com.adsdk.support.download.download;

import android.content.Context;

import com.adsdk.frame.ADLib;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.request.SimpleHttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.storage.DownloadHelper;
import app.net.request.NetworkRequester;

/**
 * The ad download engine: runs the waiting tasks of the download table one at a time on its own
 * thread, keeps their state in the table and reports progress to the listeners, the download
 * buttons and the notification.
 */
public class DownloadUtilCompat implements ADHttpDownloaderImp.DownloadListener {

    private static DownloadUtilCompat instance;
    private final Context context;
    /**
     * With one thread, passes never overlap: a pass queued while another runs starts after it
     * ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by the worker thread and read by callers on other threads to cancel the running
     * download.
     */
    private volatile ADResumableDownloader current;

    private DownloadUtilCompat(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadUtilCompat getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtilCompat(context);
        }
        return instance;
    }

    /**
     * Runs the waiting tasks (the given one is already in the table).
     */
    public void startDownload(ADDownloadTask task) {
        // Each call queues one whole pass; several calls in a row give several passes, each ending
        // in onAllDone.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWaitingTasks();
            }
        });
    }

    public void addTask(ADDownloadTask task) {
        // The row goes into the table first, so the pass queued next can find it.
        ADDownloadTask.addDownloadTask(context, task);
        // The buttons and notification show the task's state and stored progress at once, before
        // the worker reaches it.
        notifyState(task, DownloadHelper.getInstance(context).getProgress(task));
        startDownload(task);
    }

    public void pauseTask(ADDownloadTask task) {
        // Cancelling first sets the downloader's cancelled flag, so runTask skips its failure
        // branch and the pause written next is not replaced by STATE_FAIL.
        cancelIfRunning(task);
        task.updateState(context, ADDownloadTask.STATE_PAUSE);
        AdLogHelper.addDownloadPauseLog(context, ADDownloadTask.STATE_PAUSE, task);
        notifyState(task, DownloadHelper.getInstance(context).getProgress(task));
    }

    public void deleteTask(ADDownloadTask task) {
        cancelIfRunning(task);
        ADDownloadTask.deleteDownloadTask(context, task);
        // Both the partial file, keyed by URL, and the finished file are removed along with the
        // table row.
        new File(DownloadHelper.getDownloadingFilePath(context, task.downloadUrl)).delete();
        new File(DownloadHelper.getDownloadedFilePath(context, task)).delete();
        // State 0 with "0%" is the not-downloaded look, the same pair onPackageRemoved sends.
        task.state = 0;
        ADLib.getInstance().refreshDownloadState(task.pkg, "0%", 0);
        DownloadManager.getInstance(context).onTaskChanged(task);
    }

    public void resumeTask(ADDownloadTask task) {
        // STATE_WAIT puts the task back in line for the pass queued just after.
        task.updateState(context, ADDownloadTask.STATE_WAIT);
        notifyState(task, DownloadHelper.getInstance(context).getProgress(task));
        startDownload(task);
    }

    public void pauseAllTasks() {
        // The volatile field is read once into a local, because the worker may set it to null
        // between the check and the cancel.
        ADResumableDownloader downloader = current;
        if (downloader != null) {
            downloader.cancel();
        }
        ADDownloadTask.pauseAllDownloadingTasks(context);
    }

    public void resumeAllTasks() {
        // Only failed tasks are put back to STATE_WAIT; paused tasks stay paused.
        for (ADDownloadTask task : ADDownloadTask.getAllFailedTasks(context)) {
            task.updateState(context, ADDownloadTask.STATE_WAIT);
        }
        startDownload(null);
    }

    /**
     * @param type the ConnectivityManager type of the active network, -1 when offline
     */
    public void onNetworkChanged(int type) {
        // Any regained connection queues a pass; going offline queues nothing.
        if (type != -1) {
            startDownload(null);
        }
    }

    public void onPackageInstalled(String pkg, int versionCode) {
        ADLib.getInstance().refreshDownloadState(pkg, "100%", ADDownloadTask.STATE_INSTALLED);
    }

    public void onPackageRemoved(String pkg) {
        ADLib.getInstance().refreshDownloadState(pkg, "0%", 0);
    }

    private void cancelIfRunning(ADDownloadTask task) {
        ADResumableDownloader downloader = current;
        // Tasks are matched by package name, not by object, since callers hold their own task
        // objects; a null package never matches.
        if (downloader != null && task.pkg != null && task.pkg.equals(downloader.task.pkg)) {
            downloader.cancel();
        }
    }

    private void runWaitingTasks() {
        // The index counts the failed tasks skipped so far, so they are passed over; after a task
        // runs, the same index is asked for again. With failed tasks at 0 and 1, the index reaches
        // 2 before a task is run.
        for (int index = 0; ; ) {
            ADDownloadTask task = ADDownloadTask.loadOneDownloaddingTask(context, index);
            if (task == null) {
                // onAllDone fires at the end of every pass, even one that ran nothing.
                DownloadManager.getInstance(context).onAllDone();
                return;
            }
            if (task.state == ADDownloadTask.STATE_FAIL) {
                index++;
                continue;
            }
            runTask(task);
        }
    }

    private void runTask(ADDownloadTask task) {
        DownloadManager manager = DownloadManager.getInstance(context);
        // STATE_DOWNLOAD is written before connecting; the failure check after download() reads
        // this state.
        task.updateState(context, ADDownloadTask.STATE_DOWNLOAD);
        manager.onStartConnecting(task);
        ADResumableDownloader downloader = new ADResumableDownloader(context, task, NetworkRequester.getInstance(context),
                SimpleHttpRequest.get(NetworkRequester.getInstance(context)).url(task.downloadUrl), this);
        current = downloader;
        // The wake lock is held only around the blocking download() call.
        DownloadHelper.getInstance(context).acquireWakeLock();
        boolean done = downloader.download();
        DownloadHelper.getInstance(context).releaseWakeLock();
        current = null;
        // On success the task is marked finished, its extra set to "100%", the finish is logged
        // with its crc32 and md5, and 100 is sent to the UI.
        if (done) {
            task.updateState(context, ADDownloadTask.STATE_FINISH);
            task.setExtra("100%");
            AdLogHelper.addDownloadFinishLog(context, ADDownloadTask.STATE_FINISH, task, task.crc32, task.md5);
            notifyState(task, 100);
        } else if (task.state == ADDownloadTask.STATE_DOWNLOAD && !downloader.cancelled) {
            task.updateState(context, ADDownloadTask.STATE_FAIL);
            manager.onEndConnecting(task, ConnectState.FAIL);
            notifyState(task, DownloadHelper.getInstance(context).getProgress(task));
        }
        // Listeners hear the end of every run, including cancelled ones.
        manager.onDownloadEnded(task);
    }

    @Override
    public void onConnected(ADDownloadTask task, long sofar, long total) {
        // A total of zero or less leaves the task's known size in place.
        if (total > 0) {
            task.size = total;
        }
        DownloadManager.getInstance(context).onEndConnecting(task, ConnectState.SUCCESS);
        DownloadManager.getInstance(context).onDownloadStarted(task, sofar);
    }

    @Override
    public void onProgress(ADDownloadTask task, long sofar, long total) {
        DownloadManager.getInstance(context).onDownloadProgress(task, sofar, total);
        notifyState(task, DownloadHelper.computeProgress(sofar, total));
    }

    /**
     * The task's state and progress go to the download buttons, the host app and the notification.
     */
    private void notifyState(ADDownloadTask task, int progress) {
        // A progress of 42 gives "42%", which is stored as the task's extra and sent with its
        // state to each receiver.
        String text = progress + "%";
        task.setExtra(text);
        ADLib.getInstance().refreshDownloadState(task.pkg, text, task.state);
        ADLib.getInstance().onDownloadProgressChanged(task.pkg, text, task.state);
        ADNotificationUtil.getInstance(context).showPushMessageNotification(new ADPushBean(task));
        DownloadManager.getInstance(context).onTaskChanged(task);
    }
}
