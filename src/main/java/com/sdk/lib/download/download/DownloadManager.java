/*
 * Schedules and runs the downloads stored in the task table and reports each step to the
 * registered listeners. schedule creates one downloader per task URL and queues it on a pool of
 * two threads. The worker writes into the .tmp file, appending to bytes already there. finish then
 * renames the file, marks the task finished, logs it, and opens or installs it through the file
 * helper. Pause, delete and going offline take the downloader out of the map, so a worker that
 * checks isCurrent before and after the transfer neither starts nor finishes a removed task.
 */
package com.sdk.lib.download.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.helper.IDownloadFileHelper;
import com.sdk.lib.download.installer.IInstallerCallback;
import com.sdk.lib.download.installer.InstallerHolder;
import com.sdk.lib.download.net.HttpDownloadManager;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download queue over the t_dt table: each task waiting there is fetched into its
 * DownloadUtil .tmp file, renamed to its final path when complete and handed to the installer.
 * State and size are written back to the table, so the lists observing it re-read progress.
 */
public class DownloadManager implements HttpDownloaderImp.DownloadListener {
	private static final String TAG = "DownloadManager";

	/**
	 * Sets the pool size, so at most two transfers run at once and further scheduled tasks wait in
	 * the pool's queue.
	 */
	private static final int MAX_DOWNLOADING = 2;

	private static DownloadManager instance;

	private Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(MAX_DOWNLOADING);
	/** Downloaders queued or running, by task URL. A task is cancelled by taking it out. */
	private final HashMap<String, HttpDownloaderImp> downloaders = new HashMap<>();
	/**
	 * Guarded by this and only iterated through the copy from listeners(), so a listener may add
	 * or remove itself during a callback.
	 */
	private final ArrayList<DownloadTaskListener> listeners = new ArrayList<>();
	/**
	 * May stay null. finish then always logs the download but neither opens nor installs the file,
	 * and package events only refresh the lists.
	 */
	private IDownloadFileHelper fileHelper;

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public void registerFileHelper(IDownloadFileHelper helper) {
		fileHelper = helper;
	}

	public synchronized void addTaskListener(DownloadTaskListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeTaskListener(DownloadTaskListener listener) {
		listeners.remove(listener);
	}

	private synchronized ArrayList<DownloadTaskListener> listeners() {
		return new ArrayList<>(listeners);
	}

	/**
	 * Starts the given task, or with null every task of the table still to be downloaded.
	 */
	public void startTask(DownloadTask task) {
		// schedule skips a URL that already has a downloader in the map, so starting the same task
		// twice queues it once.
		if (task != null) {
			schedule(task);
			return;
		}
		// Reschedules every task the table returns as downloading; tasks already in the map are
		// skipped.
		for (DownloadTask waiting : DownloadTask.getAllDownloadingTasks(context)) {
			schedule(waiting);
		}
	}

	public void addTask(DownloadTask task) {
		// The row is stored before scheduling, so it exists when the worker writes its state.
		// Listeners get downloadTaskDone(true) here and false from deleteTask.
		DownloadTask.addDownloadTask(context, task);
		for (DownloadTaskListener listener : listeners()) {
			listener.downloadTaskDone(true);
		}
		schedule(task);
	}

	public void pauseTask(DownloadTask task) {
		// Cancelling first removes the downloader from the map, so the failing worker finds itself
		// no longer current and keeps the pause state written next.
		cancel(task);
		task.updateState(context, DownloadTask.STATE_PAUSE);
		refresh(task);
	}

	public void deleteTask(DownloadTask task) {
		// The downloader is taken out before the row and files are removed, so the worker, no
		// longer current, skips its own state writes for the task.
		cancel(task);
		DownloadTask.deleteDownloadTask(context, task);
		new File(DownloadUtil.getDownloadingFilePath(context, task.apkUrl)).delete();
		new File(DownloadUtil.getDownloadedFilePath(context, task)).delete();
		for (DownloadTaskListener listener : listeners()) {
			listener.downloadTaskDone(false);
		}
		refresh(task);
	}

	public void goOnTask(DownloadTask task) {
		// Set to waiting before scheduling; the worker switches it to ongoing once the pool runs
		// it.
		task.updateState(context, DownloadTask.STATE_WAIT);
		refresh(task);
		schedule(task);
	}

	public void pauseAllTasks() {
		synchronized (this) {
			// Cancels and clears under the lock, so every running worker finds itself no longer
			// current. The table rows are then paused in a single call.
			for (HttpDownloaderImp downloader : downloaders.values()) {
				downloader.cancel();
			}
			downloaders.clear();
		}
		DownloadTask.pauseAllDownloadingTasks(context);
		refreshAll();
	}

	public void goOnAllTasks() {
		// Failed tasks go back to waiting; startTask(null) then schedules each task the table
		// lists as downloading.
		for (DownloadTask task : DownloadTask.getAllFailedTasks(context)) {
			task.updateState(context, DownloadTask.STATE_WAIT);
		}
		refreshAll();
		startTask(null);
	}

	/**
	 * @param netType -1 offline, 0 other, 1 wifi, 2..4 mobile generation
	 */
	public void onNetworkChanged(int netType) {
		// Example: any connected type from 0 (other) to 4 reschedules tasks; only -1 stops the
		// running ones.
		if (netType >= 0) {
			startTask(null);
			return;
		}
		// Offline: the running tasks go back to waiting, to continue when a network returns.
		ArrayList<DownloadTask> tasks = DownloadTask.getAllDownloadingTasks(context);
		for (DownloadTask task : tasks) {
			cancel(task);
			task.updateState(context, DownloadTask.STATE_WAIT);
		}
		refreshAll();
	}

	public void onPackageInstalled(String packageName, int versionCode) {
		if (fileHelper != null) {
			fileHelper.onPackageAdded(packageName, versionCode);
		}
		refreshAll();
	}

	public void onPackageRemoved(String packageName) {
		if (fileHelper != null) {
			fileHelper.onPackageRemoved(packageName);
		}
		refreshAll();
	}

	private synchronized void cancel(DownloadTask task) {
		// The downloader leaves the map before cancel, so the worker, on failing, sees it is not
		// current and leaves the caller's state in place.
		HttpDownloaderImp downloader = downloaders.remove(task.apkUrl);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	private synchronized boolean isCurrent(DownloadTask task, HttpDownloaderImp downloader) {
		// Compared by identity: after a pause and resume, the same URL maps to a new downloader,
		// so the old worker is not current even though the key still exists.
		return downloaders.get(task.apkUrl) == downloader;
	}

	private synchronized void schedule(final DownloadTask task) {
		// Empty URLs are never scheduled, and each URL has at most one downloader in the map.
		if (TextUtils.isEmpty(task.apkUrl) || downloaders.containsKey(task.apkUrl)) {
			return;
		}
		final HttpDownloaderImp downloader = HttpDownloadManager.getInstance(context)
				.downloadFile(context, task, task.apkUrl, this);
		// Without a downloader nothing is queued, and the task's state stays as it was.
		if (downloader == null) {
			return;
		}
		downloaders.put(task.apkUrl, downloader);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Checked again when the pool picks the job up, since a pause or delete may have
				// come while it waited in the queue.
				if (isCurrent(task, downloader)) {
					download(task, downloader);
				}
			}
		});
	}

	private void download(DownloadTask task, HttpDownloaderImp downloader) {
		DownloadUtil util = DownloadUtil.getInstance(context);
		// Keeps the device and wifi awake during the transfer; the finally block releases both on
		// every path.
		util.acquireWakeLock();
		util.acquireWifiLock();
		File tmp = new File(DownloadUtil.getDownloadingFilePath(context, task.apkUrl));
		OutputStream output = null;
		try {
			task.updateState(context, DownloadTask.STATE_ONGOING);
			for (DownloadTaskListener listener : listeners()) {
				listener.startConnecting(task);
			}
			// Bytes left in the .tmp file by an earlier attempt; only the rest needs space.
			// Example: a 100 MB task with 40 MB done needs 60 MB usable.
			long done = tmp.length();
			if (task.size > 0 && tmp.getParentFile().getUsableSpace() < task.size - done) {
				throw new DownloadException(3, "no space left");
			}
			// Opened in append mode, so a resumed transfer continues after the existing bytes
			// instead of overwriting them.
			output = new FileOutputStream(tmp, true);
			if (done > 0) {
				downloader.resume(output, done);
			} else {
				downloader.download(output);
			}
			// Closed before finish renames the file; output is set to null so the finally block
			// does not close it again.
			output.close();
			output = null;
			// A pause or delete during the transfer skips finish and leaves the partial file for a
			// later resume.
			if (!isCurrent(task, downloader)) {
				return;
			}
			finish(task, tmp);
		} catch (Exception e) {
			Log.w(TAG, "download " + task.apkUrl + ": " + e);
			// Any other exception is wrapped with code 6, and the current .tmp length becomes the
			// partial length.
			DownloadException error = e instanceof DownloadException ? (DownloadException) e
					: new DownloadException(e.getMessage(), tmp.length(), 6);
			// A pause or delete has already written the task's state.
			if (isCurrent(task, downloader)) {
				task.updateState(context, DownloadTask.STATE_PAUSE);
			}
			for (DownloadTaskListener listener : listeners()) {
				listener.endConnecting(task, error);
			}
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
			// Removes only its own entry, so a newer downloader scheduled for the same URL
			// meanwhile stays in the map.
			synchronized (this) {
				if (downloaders.get(task.apkUrl) == downloader) {
					downloaders.remove(task.apkUrl);
				}
			}
			util.releaseWifiLock();
			util.releaseWakeLock();
		}
	}

	private void finish(final DownloadTask task, File tmp) {
		File file = new File(DownloadUtil.getDownloadedFilePath(context, task));
		file.delete();
		tmp.renameTo(file);
		task.updateState(context, DownloadTask.STATE_FINISH);
		for (DownloadTaskListener listener : listeners()) {
			listener.downloadEnded(task);
		}
		// Without a helper, the finish log is always written. With one, it is written only when
		// isOnTimeLog accepts task.downloadTime and the current time.
		if (fileHelper == null || fileHelper.isOnTimeLog(task.downloadTime, System.currentTimeMillis())) {
			AppLogUtil.addDownloadFinishLog(context, task, Crc32Util.getApkFileSFCrc32(file.getPath()),
					MD5Util.getFileMd5(file.getPath()));
		}
		if (fileHelper == null) {
			return;
		}
		// Files that are not apks go to the helper to be opened; only apks reach the installer.
		if (task.mimeType != DownloadTask.MIME_TYPE_APK) {
			fileHelper.openDownloadFile(task);
			return;
		}
		InstallerHolder.getInstaller().installPackage(file.getPath(), new IInstallerCallback() {
			@Override
			public void finishInstall(int result) {
				// Result 1 counts as success, and any other value as failure.
				if (result == 1) {
					fileHelper.rootInstallSuccess(task);
				} else {
					fileHelper.rootInstallFailed(task);
				}
			}
		});
	}

	private void refresh(DownloadTask task) {
		for (DownloadTaskListener listener : listeners()) {
			listener.refreshDownloadUI(task);
		}
	}

	private void refreshAll() {
		for (DownloadTaskListener listener : listeners()) {
			listener.refreshUI();
		}
	}

	@Override
	public void downloadStarted(DownloadTask task, long totalLength) {
		for (DownloadTaskListener listener : listeners()) {
			listener.downloadStarted(task, totalLength);
		}
	}

	@Override
	public void downloadEnded(DownloadTask task) {
	}

	@Override
	public void downloadProgress(DownloadTask task, long progress, long totalLength) {
		// Written back so that the lists observing t_dt re-read the file length; not after a pause.
		synchronized (this) {
			if (!downloaders.containsKey(task.apkUrl)) {
				return;
			}
			// Written under the lock, so a pause cannot remove the task between the check and this
			// write.
			task.updateState(context, DownloadTask.STATE_ONGOING);
		}
		for (DownloadTaskListener listener : listeners()) {
			listener.downloadProgress(task, progress, totalLength);
		}
	}
}
