/*
 * Keeps download buttons in line with download and install state, and turns button clicks into
 * install, launch, resume or pause actions. A single process-wide instance registers a
 * TaskListener with DownloadManager. Download events update the task state and pass through
 * ProgressHandler, which reports package name, percent and state to PlayLib. PlayLib's refresh
 * callbacks come back here and set a TextView's background and text, or hand the bean to a
 * DownloadView. Both paths look up the first DownloadTask stored for the package. release undoes
 * the registration and clears the singleton so that a later getInstanece builds a new one.
 */
package com.sdk.cloud.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnPlayDownloadCallback;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadException;
import com.sdk.lib.download.download.DownloadManager;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.download.DownloadTaskListener;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

import java.util.ArrayList;

/**
 * the download button helper
 */
public class DownloadButtonHelper implements OnPlayDownloadCallback {

    /**
     * volatile is needed for the double-checked locking in getInstanece, so that other threads
     * never see a partly built instance.
     */
    private static volatile DownloadButtonHelper sInstance;
    /**
     * Whatever context was passed to the first getInstanece call. It is used for task lookups, the
     * listener registration and the no-space toast.
     */
    private Context appContext;
    private TaskListener downloadListener;
    /**
     * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that built the singleton. Its messages and posts run there.
     */
    private ProgressHandler uiHandler;

    private DownloadButtonHelper(Context context) {
        appContext = context;
        uiHandler = new ProgressHandler();
        downloadListener = new TaskListener();
        // From here on, every download event from DownloadManager reaches TaskListener until
        // release removes it.
        DownloadManager.getInstance(appContext).addTaskListener(downloadListener);
    }

    /**
     * Only the first call's context is stored. Later calls return the existing instance and ignore
     * their argument.
     */
    public static DownloadButtonHelper getInstanece(Context context) {
        if (sInstance == null) {
            synchronized (DownloadButtonHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadButtonHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * PlayLib's download callback: DownloadHelper's calls land on the methods below. The int of
     * the TextView form is a background resource.
     */
    @Override
    public void refreshDownloadUIState(Context context, AbsBean absBean, TextView textView, ListRecyclerAdapter mAdapter, int resId) {
        refreshButtonWithBackground(context, absBean, textView, mAdapter, resId);
    }

    @Override
    public void refreshDownloadUIState(Context context, AbsBean absBean, DownloadView dvDown, ListRecyclerAdapter mAdapter) {
        refreshDownloadView(context, absBean, dvDown, mAdapter);
    }

    @Override
    public void refreshDownloadUIState(Context context, AbsBean createBean, TextView textView, ListRecyclerAdapter mAdapter) {
        refreshButton(context, createBean, textView, mAdapter);
    }

    @Override
    public void clickDownload(Context context, AbsBean bean) {
        onButtonClick(context, bean);
    }

    @Override
    public void actionDownloadManager(Context context, int downloadManagerFrom) {
        checkDownloadManagerShown(context, downloadManagerFrom);
    }

    public void onOperation(Context context, int tag, int opration, String apkId, String apkName) {

    }

    public void onOperationWithMin(Context context, int tag, int opration, String apkId, String apkName, String min) {

    }

    /**
     * Only calls PlayLib's isShownDownloadManager. Neither argument is read.
     */
    public void checkDownloadManagerShown(Context context, int tag) {
        PlayLib.getInstance().isShownDownloadManager();
    }

    public void onButtonClick(Context context, AbsBean bean) {
        if (bean == null) {
            return;
        }
        try {
            // A bean that is not an AppBean makes the cast throw ClassCastException, which is
            // caught and printed, so the click does nothing.
            handleClick(context, (AppBean) bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshButton(Context context, AbsBean bean, TextView view, ListRecyclerAdapter adapter) {
        try {
            if (bean != null && bean instanceof AppBean) {
                AppBean appBean = (AppBean) bean;
                if (view == null) {
                    return;
                }
                // resId 0 selects the default backgrounds and short texts in updateButton. The
                // adapter argument is not used.
                updateButton(context, appBean, view, 0);
                view.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshButtonWithBackground(Context context, AbsBean bean, TextView view, ListRecyclerAdapter adapter, int resId) {
        try {
            if (bean != null && bean instanceof AppBean) {
                AppBean appBean = (AppBean) bean;
                if (view == null) {
                    return;
                }
                // A non-zero resId becomes the background for every state and switches the text to
                // the dialog strings.
                updateButton(context, appBean, view, resId);
                view.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshDownloadView(Context context, AbsBean bean, DownloadView view, ListRecyclerAdapter adapter) {
        try {
            if (bean != null && bean instanceof AppBean) {
                AppBean appBean = (AppBean) bean;
                if (view == null) {
                    return;
                }
                // DownloadView works out its own look from the bean, so updateButton's state logic
                // is not used on this path.
                view.updateState(context, appBean);
                view.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the button background and text from the download and install state.
     * A non-zero resId is used as background and selects the dialog texts.
     */
    private void updateButton(Context context, AppBean appBean, TextView textView, int resId) {
        if (textView == null) {
            return;
        }

        try {
            int okayRes = R.drawable.bg_download_btn_faa300;
            int okayTxt = R.string.string_fpsdk_title_download_open;
            int okayDialogTxt = R.string.string_fpsdk_title_dialog_download_open;

            int failRes = R.drawable.bg_download_btn_f4572c;
            int failRetryTxt = R.string.string_fpsdk_title_download_goon;
            int failDialogTxt = R.string.string_fpsdk_title_dialog_download_goon;

            int proressRes = R.drawable.bg_download_btn_f4572c;
            int updateRes = R.drawable.bg_download_btn_9bc53d;

            int installRes = R.drawable.bg_download_btn_9bc53d;
            int installTxt = R.string.string_fpsdk_title_download_install;
            int installDialogTxt = R.string.string_fpsdk_title_dialog_download_install;

            int installingTxt = R.string.string_fpsdk_title_download_installing;
            int installingDialogTxt = R.string.string_fpsdk_title_dialog_download_installing;

            int updateTxt = R.string.string_fpsdk_title_download_update;
            int updateDialogTxt = R.string.string_fpsdk_title_dialog_download_update;

            int downloadRes = R.drawable.bg_download_btn_f4572c;
            int downloadTxt = R.string.string_fpsdk_title_download_download;
            int downloadDialogTxt = R.string.string_fpsdk_title_dialog_download_download;
            // Only the first task stored for the package name is read. Any further tasks in the
            // list are not looked at.
            ArrayList<DownloadTask> list = DownloadTask.getDownloadTask(appContext, appBean.getPackageName());
            if (list != null && list.size() > 0) {
                DownloadTask task = list.get(0);
                // Checks the installed app against the bean's version code. The no-task branch
                // below checks the package name only.
                boolean isInstalledApk = ApkHelper.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode());
                if (isInstalledApk) {
                    // An update is shown when AppUpdateContent reports one, or when the bean is
                    // this host app with a higher versionCode. For example, if the host is at
                    // version 10 and the bean says 12, the update text is set. There is no return
                    // in that branch, so the state switch below still runs and may replace it.
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), appBean) || (appBean.getPackageName().equals(context.getPackageName()) && appBean.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
                        textView.setBackgroundResource(resId == 0 ? updateRes : resId);
                        textView.setText(resId == 0 ? updateTxt : updateDialogTxt);
                    } else {
                        textView.setBackgroundResource(resId == 0 ? okayRes : resId);
                        textView.setText(resId == 0 ? okayTxt : okayDialogTxt);
                        // An installed app with no update skips the task state entirely.
                        return;
                    }
                }
                // 3 is the state that TaskListener and addDownloadTask write for an active
                // download, so it lands in the default progress case.
                int state = task.state;
                switch (state) {
                    case 7: // installing
                        textView.setBackgroundResource(resId == 0 ? installRes : resId);
                        textView.setText(resId == 0 ? installingTxt : installingDialogTxt);
                        return;
                    case 8: // installed
                        textView.setBackgroundResource(resId == 0 ? okayRes : resId);
                        textView.setText(resId == 0 ? okayTxt : okayDialogTxt);
                        break;
                    case 5: // paused
                        textView.setBackgroundResource(resId == 0 ? failRes : resId);
                        textView.setText(resId == 0 ? failRetryTxt : failDialogTxt);
                        break;
                    case 6: // downloaded, ready to install
                        textView.setBackgroundResource(resId == 0 ? installRes : resId);
                        textView.setText(resId == 0 ? installTxt : installDialogTxt);
                        break;
                    default:
                        textView.setBackgroundResource(resId == 0 ? proressRes : resId);
                        // With no progress text on the bean, the percent is worked out from the
                        // bytes already in the partial file and task.size, then stored on the
                        // bean. For example, if computeProgress returns 25, the text becomes
                        // "25%".
                        if (TextUtils.isEmpty(appBean.getDownloadProgress())) {
                            String path = DownloadUtil.getDownloadingFilePath(context, task.apkUrl);
                            long length = DownloadUtil.getDownloadFileLength(path);
                            FileLogger.info(getClass(), "fileLength:" + length + "  -----  task totalLength:" + task.getDownSize() + " ---- bean totalLength:" + appBean.getSize());
                            String progress = "" + DownloadUtil.computeProgress(length, task.size) + "%";
                            appBean.setDownloadProgress(progress);
                        } else {
                            if (appBean.getDownloadProgress() != null) {
                                // "0%" becomes "0" and triggers a fresh reading from the file. Any
                                // other value, such as "40%", is kept as it is.
                                String progressRealTime = appBean.getDownloadProgress().replaceAll("%", "");
                                if (progressRealTime.equals("0")) {
                                    String path = DownloadUtil.getDownloadingFilePath(context, task.apkUrl);
                                    long length = DownloadUtil.getDownloadFileLength(path);
                                    FileLogger.info(getClass(), "fileLength:" + length + "  -----  task totalLength:" + task.getDownSize() + " ---- bean totalLength:" + appBean.getSize());
                                    String progress = "" + DownloadUtil.computeProgress(length, task.size) + "%";
                                    appBean.setDownloadProgress(progress);
                                }
                            }
                        }
                        // Shows the bean's stored progress text, whether it was just computed or
                        // set earlier.
                        textView.setText(appBean.getDownloadProgress());
                        return;
                }
            } else {
                // No task exists for the package, so only installed-or-not decides between the
                // open or update text and the download text.
                boolean isInstalledApk = ApkHelper.isInstalledApk(context, appBean.getPackageName());
                if (isInstalledApk) {
                    if (AppUpdateContent.isUpdate(context.getApplicationContext(), appBean) || (appBean.getPackageName().equals(context.getPackageName()) && appBean.getVersionCode() > SystemUtil.getAppVersionCode(context))) {
                        textView.setBackgroundResource(resId == 0 ? updateRes : resId);
                        textView.setText(resId == 0 ? updateTxt : updateDialogTxt);
                    } else {
                        textView.setBackgroundResource(resId == 0 ? okayRes : resId);
                        textView.setText(resId == 0 ? okayTxt : okayDialogTxt);
                    }
                } else {
                    textView.setBackgroundResource(resId == 0 ? downloadRes : resId);
                    textView.setText(resId == 0 ? downloadTxt : downloadDialogTxt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startOrDownload(Context context, AppBean appBean) {
        try {
            // Order matters: an installed app is launched without checking storage or network. The
            // SD card is checked before the network, so a missing card shows its own hint even
            // when there is no connection.
            boolean isInstalledApk = ApkHelper.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode());
            if (isInstalledApk) {
                ApkHelper.startApp(context, appBean.getPackageName());
            } else if (!Util.isSDCardAvailable()) {
                showToast(context, R.string.string_fpsdk_hint_sdcard_notavailable);
            } else if (!NetworkMonitor.getInstance(context).isNetworkConnected()) {
                showToast(context, R.string.string_fpsdk_hint_nonet);
            } else {
                addDownloadTask(context, appBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(Context context, int msgResId) {
        ToastCompat.makeText(context, msgResId, Toast.LENGTH_LONG).show();
    }

    public void showToastText(Context context, String msg) {
        ToastCompat.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private void addDownloadTask(Context context, AppBean appBean) {
        // The downloading toast appears only when the bean's download state is 0. A resume from
        // handleClick sets 3 first, so no toast is shown then.
        if (appBean.getDownloadState() == 0) {
            showToast(context, R.string.string_fpsdk_hint_downloading);
        }
        DownloadService.addDownloadTask(context, 0, DownloadTask.convert(appBean));
        // Sets 3, the same active state TaskListener writes, so the next refresh shows progress.
        appBean.setDownState(3);
    }

    private void handleClick(Context context, AppBean appBean) {
        // 判断该任务的状态
        ArrayList<DownloadTask> list = DownloadTask.getDownloadTask(appContext, appBean.getDownPackageName());
        if (list == null || list.size() <= 0) {
            startOrDownload(context, appBean);
        } else {
            DownloadTask task = list.get(0);
            switch (task.state) {
                case 6: // downloaded, ready to install
                    ApkHelper.installApk(context, task);
                    break;
                case 5: // paused
                    // Setting 3 before startOrDownload keeps addDownloadTask from showing the
                    // downloading toast when a paused task resumes.
                    appBean.setDownState(3);
                    startOrDownload(context, appBean);
                    break;
                case 7: // installing
                    showToastText(context, context.getResources().getString(R.string.string_fpsdk_hint_installing, appBean.getTitle()));
                    break;
                default:
                    // Any other state counts as a running download. If the app is already
                    // installed at the bean's version, the click launches it. Otherwise the click
                    // pauses the download and marks the bean 5.
                    if (ApkHelper.isInstalledApk(context, appBean.getPackageName(), appBean.getVersionCode())) {
                        appBean.setDownState(8);
                        ApkHelper.startApp(context, 0,
                                appBean.getPackageName(), appBean.getCurrentPageId(),
                                appBean.getDownsId());
                        break;
                    }
                    appBean.setDownState(5);
                    DownloadService.pauseDownloadTask(appContext, 0, DownloadTask.convert(appBean));
                    break;
            }
        }
    }

    public void release(Context context) {
        if (uiHandler != null) {
            // A null token removes every pending progress message and every posted no-space toast.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (downloadListener != null) {
            // Unregisters the listener using the context passed here, not the stored appContext.
            DownloadManager.getInstance(context).removeTaskListener(downloadListener);
        }
        if (sInstance != null) {
            // Clearing the singleton means the next getInstanece builds a new helper, with a new
            // handler and listener.
            sInstance = null;
        }
    }

    /**
     * Receives DownloadManager events. The connecting, started and progress events force the task
     * state to 3 before queueing a UI refresh.
     */
    class TaskListener implements DownloadTaskListener {

        @Override
        public void refreshUI() {

        }

        @Override
        public void downloadTaskDone(boolean addNew) {

        }

        @Override
        public void startConnecting(DownloadTask task) {
            if (task == null) {
                return;
            }
            task.state = 3;
            uiHandler.enqueueProgress(task);
        }

        @Override
        public void downloadStarted(DownloadTask task, long downSeek) {
            if (task == null) {
                return;
            }
            task.state = 3;
            uiHandler.enqueueProgress(task);
        }

        @Override
        public void downloadProgress(DownloadTask task, long downSize, long totalSize) {
            if (task == null) {
                return;
            }
            task.state = 3;
            uiHandler.enqueueProgress(task);
        }

        @Override
        public void downloadEnded(DownloadTask task) {

        }

        @Override
        public void endConnecting(DownloadTask task, DownloadException error) {
            if (task == null) {
                return;
            }
            // Queues a refresh without changing the task state, so the state the task already
            // carries is what PlayLib receives.
            uiHandler.enqueueProgress(task);
            // code 3: no space left on the sd card
            if (error.getCode() == 3) {
                // The toast is posted so that it runs on the handler's thread instead of the
                // thread that sent the event.
                uiHandler.post(this::showNoSpaceHint);
            }
        }

        private void showNoSpaceHint() {
            showToast(appContext, R.string.string_fpsdk_hint_sdcard_no_space);
        }

        @Override
        public void refreshDownloadUI(DownloadTask task) {
            if (task == null) {
                return;
            }
            uiHandler.enqueueProgress(task);
        }
    }

    /**
     * Runs on the singleton's Looper. It turns download events into calls to PlayLib's
     * refreshDownloadState.
     */
    class ProgressHandler extends Handler {
        public static final int MSG_REFRESH_DOWNLOAD_PROGRESS = 1;
        public static final int MSG_REFRESH_ALL_BTN_STATE = 2;

        public void enqueueProgress(DownloadTask task) {
            // Dropping the pending message first merges bursts of events. Only the most recent
            // task queued, even if it belongs to another package, is delivered.
            removeMessages(MSG_REFRESH_DOWNLOAD_PROGRESS);
            Message message = obtainMessage(MSG_REFRESH_DOWNLOAD_PROGRESS);
            // The task travels in the message's Bundle under "task" and is read back by
            // handleMessage.
            message.getData().putParcelable("task", task);
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DOWNLOAD_PROGRESS:
                    if (msg != null && msg.getData() != null) {
                        DownloadTask task = msg.getData().getParcelable("task");
                        if (task != null) {
                            // PlayLib receives the package name, a percent string and the raw task
                            // state. The percent comes from the partial file, as in updateButton.
                            long length = DownloadUtil.getDownloadFileLength(DownloadUtil.getDownloadingFilePath(appContext, task.apkUrl));
                            PlayLib.getInstance().refreshDownloadState(appContext,
                                    task.packageName,
                                    "" + DownloadUtil.computeProgress(length, task.size) + "%",
                                    task.state);
                        }
                    }
                    break;
                // MSG_REFRESH_ALL_BTN_STATE and any other code fall through here and do nothing.
                default:
                    break;
            }
        }
    }

    public void onPackageTag(Context context, int tag, String packageName) {

    }
}
