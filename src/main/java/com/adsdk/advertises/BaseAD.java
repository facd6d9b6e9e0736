/*
 * Base view for an ad that shows one app offer and drives its download button. setData takes the
 * first app out of a subject bean. Attaching registers the view with DownloadStateHelper and syncs
 * the button; detaching unregisters it, drops queued updates and closes dialogs. A click either
 * opens a confirm dialog, whose sure/cancel callbacks return here, or starts the download at once.
 * Download updates arrive through refreshDownload, are queued on DownloadHandler and applied in
 * updateDownloadState, which can also raise an open-app dialog.
 */
package com.adsdk.advertises;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.frame.R;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.dialog.OpenAppDialogBuilder;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.widgets.ADDownloadView;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;

import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAD extends RelativeLayout implements IAD, IADDownloadListener, OnADDialogListener {
    protected ADDownloadView downloadView;
    /**
     * Starts empty rather than null until setData stores the caller's position, which is then
     * passed into every log call.
     */
    protected String position = "";

    protected ADAppBean appBean;
    protected ADAbsBean subjectBean;
    protected int pageId, fromPageId;
    /**
     * Created with the view, so it posts to the looper of the thread that builds the view.
     * onDestory sets it to null and initDownloadState recreates it, so a reattached view gets a
     * fresh handler.
     */
    protected DownloadHandler handler = new DownloadHandler();
    /**
     * Confirm dialog shown before a download; showGuideDialog keeps at most one of these showing.
     */
    private Dialog guideDialog;
    /**
     * Open-app dialog raised by state 101; while it is non-null, showOpenAppDialog will not build
     * another.
     */
    private Dialog openAppDialog;

    public BaseAD(@NonNull Context context) {
        super(context);
    }

    public BaseAD(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAD(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity, so a
     * themed wrapper around an activity still resolves to that activity. Returns null once the
     * chain reaches a context that is not a wrapper.
     */
    public static Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Called from onAttachedToWindow, so each attach re-registers the listener under getClassTag
     * and re-syncs the button. The button step needs both appBean and downloadView, so setData and
     * the subclass's view setup should come before attach.
     */
    protected void initDownloadState() {
        if (handler == null) {
            handler = new DownloadHandler();
        }
        DownloadStateHelper.addListener(getClassTag(), this);
        if (appBean != null && downloadView != null) {
            ArrayList<ADDownloadTask> downloadTasks = ADDownloadTask.getDownloadTask(getContext(), appBean.getPackageName());
            if (downloadTasks != null && downloadTasks.size() > 0) {
                ADDownloadTask task = downloadTasks.get(0);
                // Only the first stored task for the package is checked; if its state is 7 it is
                // rewritten to 6 before the button is drawn.
                if (task != null && task.state == 7) {
                    task.updateState(getContext(), 6);
                }
            }
            PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), appBean, downloadView);
        }

    }

    /**
     * @description 处理广告提示
     */
    public void handleADGuide() {
    }

    /**
     * 子类实现
     */
    abstract String getClassTag();

    @Override
    public View getView() {
        return this;
    }

    protected void showGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        // Passes this view as the listener, so the dialog's buttons end in onSure or onCancel.
        guideDialog = new ADConfirmDialog(getContext(), appBean, this).create();
        guideDialog.show();
    }

    /**
     * Logs an exposure only when setData has found an app; with no app nothing is recorded.
     */
    @Override
    public void onADExprosed() {
        if (appBean != null) {
            AdLogger.addAdShownLog(getContext(), pageId,
                    fromPageId, position, appBean.getSubjectId(),
                    appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initDownloadState();
    }

    /**
     * Confirm-dialog cancel: only logs click code 312 and starts nothing.
     */
    @Override
    public void onCancel() {
        if (appBean != null) {
            AdLogger.addClickLog(getContext(), 312, pageId,
                    fromPageId, position + "", appBean.getSubjectId(),
                    appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
        }
    }

    /**
     * Safe to call again because the handler and dialogs are nulled. Pending download messages are
     * dropped, and refreshDownload does nothing until the next attach.
     */
    @Override
    public void onDestory() {
        DownloadStateHelper.removeListener(getClassTag());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (openAppDialog != null && openAppDialog.isShowing()) {
            openAppDialog.dismiss();
            openAppDialog = null;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    /**
     * Detaching runs the full teardown, so a view moved out of a list stops receiving updates
     * until it is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestory();
    }

    /**
     * Logs click code 300, then picks a path: when canStartDownload is true the user is asked
     * first through the guide dialog, otherwise the download starts directly.
     */
    protected void handleClick() {
        if (appBean != null) {
            AdLogger.addClickLog(getContext(), 300, pageId,
                    fromPageId, position + "", appBean.getSubjectId(),
                    appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
            boolean canDown = canStartDownload(appBean.getPackageName());
            if (canDown) {
                showGuideDialog();
            } else {
                startDownload(false);
            }
        }
    }

    @Override
    public void onSure() {
        if (appBean != null) {
            AdLogger.addClickLog(getContext(), 310, pageId,
                    fromPageId, position + "", appBean.getSubjectId(),
                    appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
        }
        startDownload(false);
    }

    /**
     * Stops with a toast when the app is marked as not downloadable. Otherwise it stamps the
     * current page ids and the wait-for-Wi-Fi flag onto the bean before handing it to the download
     * delegate with the application context.
     */
    private void startDownload(boolean isGDT) {
        if (appBean != null) {
            if (!appBean.isDownload()) {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_can_not_download);
                return;
            }
            appBean.setDownCurrentPageId(pageId);
            appBean.setDownFromPageId(fromPageId);
            appBean.setIsWaitWifi(NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
            PlayDownloadManager.get().getDelegate().download(getContext().getApplicationContext(), appBean);
        }
    }

    /**
     * Listener callback from DownloadStateHelper. Updates are posted to the handler rather than
     * applied here, and they are dropped while the handler is null between teardown and the next
     * attach.
     */
    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        if (handler != null) {
            handler.sendDownloadMessage(targetPkg, progress, state);
        }
    }

    /**
     * Only an ADSubjectBean is unpacked; any other data type changes the page ids and position but
     * leaves appBean as it was.
     */
    @Override
    public void setData(int pageId, int fromId, String position, ADAbsBean data) {
        this.pageId = pageId;
        this.fromPageId = fromId;
        this.position = position;
        if (data instanceof ADSubjectBean) {
            this.subjectBean = (ADSubjectBean) data;
            List<ADAbsBean> lists = subjectBean.getInfos();
            if (lists != null && lists.size() > 0) {
                // Assumes the subject's first info is an ADAppBean; the subject id, the subject's
                // item view type and the position are copied onto it so later logs and downloads
                // carry them.
                appBean = (ADAppBean) lists.get(0);
                appBean.setPosition(position);
                appBean.setSubjectId(subjectBean.getId());
                appBean.setAdType(subjectBean.getItemViewType());
            }
        }
    }

    /**
     * True only when the download is idle (state 5 or 0) and the device is on a mobile network.
     * Example: a task in state 5 on mobile gives true, so handleClick shows the guide dialog; the
     * same task on Wi-Fi gives false and starts at once.
     */
    protected boolean canStartDownload(String packageName) {
        boolean isPaused = false;
        ArrayList<ADDownloadTask> downloadTasks = ADDownloadTask.getDownloadTask(getContext(), packageName);
        if (downloadTasks != null && downloadTasks.size() > 0) {
            ADDownloadTask task = downloadTasks.get(0);
            // A null first task counts as idle.
            isPaused = task == null || (task.state == 5 || task.state == 0);
        } else {
            // With no stored task the state comes from appBean, so this needs appBean to be set,
            // as handleClick ensures.
            isPaused = appBean.getDownState() == 5 || appBean.getDownState() == 0;
        }
        return isPaused && NetworkManager.getInstance(getContext()).isMobileNetwork();
    }

    /**
     * Runs on the handler thread. Updates for other packages are ignored; targetPkg must be
     * non-null because equals is called on it.
     */
    public void updateDownloadState(String targetPkg, String progress, int state) {
        if (appBean != null) {
            if (!targetPkg.equals(appBean.getPackageName())) {
                return;
            }
            // State 101 raises the open-app dialog and is stored on the bean as 8, not 101.
            if (state == 101) {
                showOpenAppDialog(appBean);
                appBean.setDownState(8);
            } else if (state == 102) {
                if (openAppDialog != null && openAppDialog.isShowing()) {
                    openAppDialog.dismiss();
                }
                openAppDialog = null;
                return;
            } else {
                appBean.setDownState(state);
            }
            // Reached for 101 and every ordinary state; the progress is stored and the button is
            // redrawn from the bean.
            appBean.setDownProgress(progress);
            PlayDownloadManager.get().getDelegate().formatDownloadBtnState(getContext().getApplicationContext(), appBean, downloadView);
        }
    }

    /**
     * Shows the dialog only when the bean's flag is 1, no open-app dialog exists yet, and the host
     * activity is the top activity of the running task. If the host activity cannot be found,
     * isTop stays false and nothing is shown. Any exception is caught and printed.
     */
    private void showOpenAppDialog(final ADAppBean appBean) {
        try {
            Activity activity = getActivityByContext(getContext());
            boolean isTop = false;
            if (activity != null) {
                isTop = isActivityTop(activity.getClass().getName(), getContext());
            }
            if (appBean.getIsShowOpenAppDialog() != 1) {
                return;
            }
            if (openAppDialog != null) {
                return;
            }
            if (isTop) {
                // Set by either button so that the dismiss listener, which also fires after a
                // button's dismiss, does not log 407 and send 102 a second time.
                final boolean[] takeEffect = new boolean[]{false};
                ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                builder.setTitle(getContext().getString(R.string.string_adsdk_open_app_dialog_title, appBean.getTitle()));
                builder.setMessage(getContext().getString(R.string.string_adsdk_open_app_dialog_message));
                builder.setNegativeButton(getContext().getString(R.string.string_adsdk_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppDialog.dismiss();
                        openAppDialog = null;
                        takeEffect[0] = true;
                        // Sends state 102 for the package, which comes back through
                        // refreshDownload into updateDownloadState and closes any open-app dialog
                        // still held.
                        DownloadStateHelper.refreshDownloadState(appBean.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 407, pageId,
                                fromPageId, position + "", appBean.getSubjectId(),
                                appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(),
                                NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
                    }
                });
                builder.setPositiveButton(getContext().getString(R.string.string_adsdk_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppDialog.dismiss();
                        openAppDialog = null;
                        takeEffect[0] = true;
                        // Launches the installed app before sending 102 and logging click 406.
                        ApkInstaller.startApp(getContext(), appBean.getPackageName(), appBean, appBean.getDownAdType());
                        DownloadStateHelper.refreshDownloadState(appBean.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 406, pageId,
                                fromPageId, position + "", appBean.getSubjectId(),
                                appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(),
                                NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
                    }
                });
                openAppDialog = builder.dialog;
                // Covers closing without a button, such as back or a touch outside: it is treated
                // like ignore, clearing the field, sending 102 and logging 407.
                openAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!takeEffect[0]) {
                            openAppDialog = null;
                            DownloadStateHelper.refreshDownloadState(appBean.getPackageName(), "100%", 102);
                            AdLogger.addClickLog(getContext(), 407, pageId,
                                    fromPageId, position + "", appBean.getSubjectId(),
                                    appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(),
                                    NetworkManager.getInstance(getContext()).isWaitWifi() ? 1 : 0);
                        }
                    }
                });
                openAppDialog.show();
                // Logs a view event with page code -6004 once the dialog is on screen.
                AdLogger.addViewLog(getContext(), -6004, pageId,
                        appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the class name of the top activity of the most recent running task with cls; it
     * returns false only when there is no ActivityManager.
     */
    private boolean isActivityTop(String cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        String cName = runningTaskInfo.topActivity.getClassName();
        return cName.equals(cls);
    }

    /**
     * Inner handler, so it calls updateDownloadState on this view. Only what 1 is acted on; an
     * empty package name is ignored.
     */
    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int downState = msg.getData().getInt("state", 0);
                    if (TextUtils.isEmpty(targetPkg)) {
                        return;
                    }
                    updateDownloadState(targetPkg, progress, downState);
                    break;
                default:
                    break;
            }
        }

        public void sendDownloadMessage(String targetPkg, String progress, int state) {
            // Removes queued what-1 messages whose obj is this same object; Handler compares obj
            // by reference, so an equal but different String is not removed.
            removeMessages(1, targetPkg);
            Message message = obtainMessage(1);
            // Stored as obj so removeMessages above can match later calls that pass the same
            // instance.
            message.obj = targetPkg;
            message.getData().putString("targetPkg", targetPkg);
            message.getData().putString("progress", progress);
            message.getData().putInt("state", state);
            sendMessage(message);
        }
    }
}
