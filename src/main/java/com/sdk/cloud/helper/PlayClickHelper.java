/*
 * Guards and launches a cloud-game "play" click. The checks run in this order: network, null bean,
 * play-queue state, a 500 ms click debounce, then mobile-data permission. The last either confirms
 * through a dialog (Activity context only) or shows a toast and proceeds. openPlayPage then logs
 * the open and starts either PlayConfigActivity or PlayManager's play activity, depending on a
 * build flag. The debounce timestamp is a single static field shared by every call.
 */
package com.sdk.cloud.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.app.BuildConfig;
import com.android.app.R;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.prompt.ReversedConfirmDialog;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.play.ui.PlayConfigActivity;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.ui.helper.PageId;

/**
 * 逻辑处理类
 */
public class PlayClickHelper {
    /**
     * Updated on both accepted and rejected clicks, so rapid taps extend the lockout. Example:
     * taps at 0, 300 and 700 ms; the tap at 0 is accepted, the tap at 300 is rejected and resets
     * the time to 300, and the tap at 700 is rejected because 700 − 300 = 400 < 500.
     */
    private static long lastPlayClickTime;

    /**
     * 游戏玩处理
     */
    public static void handlePlayClick(final Context context, final String from, String sId,
                                       String packageName, int pageId, String subjectId) {
        // The built bean carries only sId, package name and subjectId; every other field keeps its
        // default.
        AppBean bean = new AppBean();
        bean.setSId(sId);
        bean.setPackageName(packageName);
        bean.setSubjectId(subjectId);
        handlePlayClick(context, from, bean, pageId);
    }

    /**
     * 点击玩处理
     */
    public static void handlePlayClick(final Context context, final String from, AppBean bean, int pageId) {
        handlePlayClick(context, from, bean, pageId, null);
    }

    /**
     * 点击玩处理
     */
    public static void handlePlayClick(final Context context, final String from, AppBean bean, int pageId, String srcPage) {
        if (NetworkMonitor.isNetWorking(context)) {
            if (bean == null) {
                if (PageId.isVipCloudGame(pageId)) {
                    MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_cloud_game_data_error);
                } else {
                    MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_play_data_error);
                }
            } else {
                // If this game is already queued, a VIP cloud-game page leaves the queue, ends the
                // queue service and continues. Any other page shows a wait hint and stops here.
                if (PlayQueueSocket.get(context).isQueueing(bean.getSId(), bean.getPackageName())) {
                    if (PageId.isVipCloudGame(pageId)) {
                        PlayQueueSocket.get(context).exitQueueByUser();
                        PlayQueueService.action(context, "ACTION_QUEUE_END");
                    } else {
                        MessageHelper.showToast(context, R.string.string_play_queue_wait_play_hint);
                        return;
                    }
                }
                if (System.currentTimeMillis() - lastPlayClickTime >= 500) {
                    lastPlayClickTime = System.currentTimeMillis();
                    // The warning path runs only on mobile data when PlayManager does not already
                    // allow mobile play.
                    if (NetworkMonitor.getInstance(context).isMobileConnected() && !PlayManager.get().isMobilePlay(context, false)) {
                        // A dialog needs an Activity context; any other context gets a toast and
                        // the game launches without asking.
                        if (context instanceof Activity) {
                            String strSize = context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_size);
                            String strPrefix = context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_prefix);
                            String strSuffix = context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_nrefix);
                            // The message wraps the size text in a red font tag between the prefix
                            // and suffix strings.
                            String msg = strPrefix + "<font color='#ff0000'>" + strSize + "</font>" + strSuffix;
                            new ReversedConfirmDialog(context, msg, new OnDialogListener() {
                                @Override
                                public void onSure() {
                                    // bean, pageId and srcPage are not declared final but are
                                    // never reassigned, so the anonymous listener can capture
                                    // them.
                                    openPlayPage(context, from, bean, pageId, srcPage);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).create().show();
                        } else {
                            MessageHelper.showToast(context, R.string.string_fpsdk_hint_mobilenet_play);
                            openPlayPage(context, from, bean, pageId, srcPage);
                        }
                    } else {
                        openPlayPage(context, from, bean, pageId, srcPage);
                    }
                } else {
                    lastPlayClickTime = System.currentTimeMillis();
                }
            }
        } else {
            MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
        }
    }

    /**
     * Any exception during logging or launch, including a failed cast, is printed and not
     * rethrown. The user is shown a play data error toast.
     */
    private static void openPlayPage(Context context, String from, AppBean bean, int pageId, String srcPage) {
        try {
            // The open is logged before the launch, using the same -18001 value that is passed to
            // both launch paths.
            AppLogUtil.addOpenViewLog(context, -18001, pageId, bean.getId(), bean.getSId());
            // A null play info launches with an empty play package name, while a non-PlayGameBean
            // value fails the cast and ends in the toast below.
            PlayGameBean playInfo = (PlayGameBean) bean.getPlayInfo();
            // The DEBUG_PLAY build flag sends the same arguments to the config activity instead of
            // PlayManager.
            if (BuildConfig.DEBUG_PLAY) {
                PlayConfigActivity.action(context, from, bean.getSId(),
                        playInfo == null ? "" : playInfo.getPlayPackageName(), bean, bean.getScreenOriention(), pageId, -18001, srcPage);
            } else {
                PlayManager.get().launchPlayActivity(context, from, bean.getSId(),
                        playInfo == null ? "" : playInfo.getPlayPackageName(), bean, bean.getScreenOriention(), pageId, -18001, srcPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_play_data_error);
        }
    }

    /**
     * 显示不能播放并下载提示信息
     */
    public static void showDisablePlayAndDownloadHint(Context context) {
        // A null context is ignored rather than passed to the toast.
        if (context == null) {
            return;
        }
        // The text is hard-coded here, not taken from a string resource like the other hints.
        ToastCompat.makeText(context, "请先下载示例应用", Toast.LENGTH_SHORT).show();
    }
}
