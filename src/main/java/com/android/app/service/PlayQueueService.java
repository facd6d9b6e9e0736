/*
 * Runs a play queue as an unbound started service. Callers send intents through the static action
 * helpers, and onStartCommand dispatches on the action string. Starting a queue stores the app
 * bean and an optional cloud-game offer, shows a float view and a foreground notification,
 * registers with PlayQueueSocket and starts queueing. Socket callbacks then drive the float view
 * and notification. A success update starts a countdown that moves both to state 2 when it runs
 * out. releaseQueue undoes the listener, timer, float view, notification and foreground status. It
 * runs on play, restart, end and destroy.
 */
package com.android.app.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.socket.data.QueueSuccessInfo;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.ui.activity.MainActivity;
import com.android.app.ui.activity.PlayQueueConsumeDialogActivity;
import com.android.app.ui.widgets.QueueNotificationManager;
import com.android.app.ui.widgets.floatview.QueueFloatViewManager;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.PlayClickHelper;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.util.SystemUtil;

public class PlayQueueService extends Service implements PlayQueueSocket.PlayQueueListener {

    public static final String ACTION_QUEUE_START = "ACTION_QUEUE_START";
    public static final String ACTION_QUEUE_PLAY = "ACTION_QUEUE_PLAY";
    public static final String ACTION_QUEUE_EXIT = "ACTION_QUEUE_EXIT";
    public static final String ACTION_QUEUE_RESTART = "ACTION_QUEUE_RESTART";
    public static final String ACTION_QUEUE_END = "ACTION_QUEUE_END";
    public static final String ACTION_START_SELF = "ACTION_START_SELF";
    public static final String ACTION_START_CLOUD_GAME = "ACTION_START_CLOUD_GAME";
    public static final String ACTION_PLAY_MINI_GAME = "ACTION_PLAY_MINI_GAME";
    public static final String ACTION_BUY_CLOUD_GAME = "ACTION_BUY_CLOUD_GAME";
    public static final String ACTION_SHOW_FLOAT_VIEW = "ACTION_SHOW_FLOAT_VIEW";

    private static final String EXTRA_APP_BEAN = "appBean";
    private static final String EXTRA_CLOUD_GAME_APP_BEAN = "cloudGameAppBean";
    private static final String EXTRA_UPDATE_QUEUE_INFO = "updateQueueInfo";
    private static final long COUNT_DOWN_INTERVAL = 1000L;

    /**
     * Set only when a state-1 update arrives. ACTION_QUEUE_PLAY passes it to PlayClickHelper, so
     * it is still null if play is requested before any success.
     */
    private String mQueuePlayId;
    private CountDownTimer mQueueSuccessTimer;
    /**
     * Set by a restart so the next queue update rebuilds the float view and notification instead
     * of only changing their state. It is cleared by that update and by a fresh start.
     */
    private boolean mIsQueueRestart;

    private AppBean mAppBean;
    private AppBean mCloudGameAppBean;
    /**
     * First commodity of the cloud-game bean, or null when there is none; the buy action needs
     * both this and the bean.
     */
    private PlayConsumeCommodityInfo mCloudGameCommodityInfo;

    private QueueFloatViewManager mQueueFloatViewManager;
    private QueueNotificationManager mQueueNotificationManager;

    /**
     * Any exception from startService, such as the platform refusing a start from the background,
     * is printed and dropped, so callers never see it.
     */
    public static void action(Context context, String action) {
        Intent intent = new Intent(context, PlayQueueService.class);
        intent.setAction(action);

        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void action(Context context, String action, AppBean appBean, UpdateQueueInfo updateQueueInfo) {
        action(context, action, appBean, null, updateQueueInfo);
    }

    /**
     * Extras may be null; the four-argument overload always sends a null cloud-game bean.
     */
    public static void action(Context context, String action, AppBean appBean, AppBean cloudGameAppBean, UpdateQueueInfo updateQueueInfo) {
        Intent intent = new Intent(context, PlayQueueService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_APP_BEAN, appBean);
        intent.putExtra(EXTRA_CLOUD_GAME_APP_BEAN, cloudGameAppBean);
        intent.putExtra(EXTRA_UPDATE_QUEUE_INFO, updateQueueInfo);

        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mQueueFloatViewManager = new QueueFloatViewManager(this);
        mQueueNotificationManager = QueueNotificationManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and falls through to the base result.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_QUEUE_START.equals(action)) {
                mIsQueueRestart = false;
                // Stored for later actions: play reuses this bean, and a restart rebuilds the
                // views from it.
                mAppBean = intent.getParcelableExtra(EXTRA_APP_BEAN);
                mCloudGameAppBean = intent.getParcelableExtra(EXTRA_CLOUD_GAME_APP_BEAN);
                mCloudGameCommodityInfo = null;
                if (mCloudGameAppBean != null
                        && mCloudGameAppBean.getPlayConsumeCommodities() != null
                        && mCloudGameAppBean.getPlayConsumeCommodities().size() != 0) {
                    mCloudGameCommodityInfo = mCloudGameAppBean.getPlayConsumeCommodities().get(0);
                }
                UpdateQueueInfo updateQueueInfo = intent.getParcelableExtra(EXTRA_UPDATE_QUEUE_INFO);
                // Without queue info the start ends here, after the beans are stored, with no
                // float view, no foreground notification and no socket queue.
                if (updateQueueInfo == null) {
                    return super.onStartCommand(intent, flags, startId);
                }

                mQueueFloatViewManager.showFloatView(mAppBean, updateQueueInfo, mCloudGameCommodityInfo);
                mQueueFloatViewManager.showQueueDetailView();

                mQueueNotificationManager.initNotify(mAppBean);
                Notification notification = mQueueNotificationManager.createQueueNotification(updateQueueInfo.getQueueState(), updateQueueInfo);
                // Foreground status is taken only when the manager produced a notification.
                if (notification != null) {
                    startForeground(mQueueNotificationManager.getRequestCode(), notification);
                }

                // The listener is added before startQueue so that callbacks fired by starting the
                // queue are not missed.
                PlayQueueSocket.get(this).addPlayQueueListener(this);
                PlayQueueSocket.get(this).startQueue(mAppBean);
            } else if (ACTION_QUEUE_EXIT.equals(action)) {
                PlayQueueSocket.get(this).exitQueueByUser();
                // stopSelf leads to onDestroy, which calls releaseQueue, so the socket listener
                // and views are released there.
                stopSelf();
            } else if (ACTION_QUEUE_PLAY.equals(action)) {
                // Tears down the queue UI before leaving it for the game, using the bean and play
                // id kept from earlier callbacks.
                releaseQueue();
                App.getInstance().finishPlayActivity();
                PlayClickHelper.handlePlayClick(this, SystemUtil.getUid(this), mAppBean, -102000, mQueuePlayId);
            } else if (ACTION_QUEUE_RESTART.equals(action)) {
                // The flag is set before reconnecting so the first update afterwards rebuilds the
                // views. The listener is added again because releaseQueue removed it.
                mIsQueueRestart = true;

                releaseQueue();

                ToastCompat.makeText(this, "重新开始排队", Toast.LENGTH_SHORT).show();
                PlayQueueSocket.get(this).addPlayQueueListener(this);
                PlayQueueSocket.get(this).reconnect();
            } else if (ACTION_QUEUE_END.equals(action)) {
                releaseQueue();
                stopSelf();
            } else if (ACTION_START_SELF.equals(action)) {
                // Brings the app up only when MainActivity is not already running.
                if (!ApkHelper.appIsRunning(getApplicationContext(), MainActivity.class)) {
                    ApkHelper.startApp(getApplicationContext(), getPackageName());
                }
            } else if (ACTION_START_CLOUD_GAME.equals(action)) {

                // The last argument is true exactly when MainActivity is not running.
                MainActivity.action(this, MainActivity.class, -6000, -102000, 2,
                        !ApkHelper.appIsRunning(getApplicationContext(), MainActivity.class));

            } else if (ACTION_PLAY_MINI_GAME.equals(action)) {

                MainActivity.action(this, MainActivity.class, -6000, -102000, 3,
                        !ApkHelper.appIsRunning(getApplicationContext(), MainActivity.class));

            } else if (ACTION_BUY_CLOUD_GAME.equals(action)) {
                // Does nothing unless a start stored both a cloud-game bean and an offer. The
                // float view is hidden before the dialog opens, and ACTION_SHOW_FLOAT_VIEW shows
                // it again.
                if (mCloudGameAppBean != null && mCloudGameCommodityInfo != null) {
                    if (mQueueFloatViewManager != null) {
                        mQueueFloatViewManager.hideFloatView();
                    }
                    PlayQueueConsumeDialogActivity.action(this, mCloudGameAppBean, mCloudGameCommodityInfo);
                }
            } else if (ACTION_SHOW_FLOAT_VIEW.equals(action)) {
                if (mQueueFloatViewManager != null) {
                    mQueueFloatViewManager.showFloatView();
                }
            }
        }
        // Every path, including unknown actions, returns the base Service result.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each step is independent, so it can run after a partial start, such as a start that returned
     * early without queue info.
     */
    private void releaseQueue() {
        //释放所有队列资源
        PlayQueueSocket.get(this).removePlayQueueListener(this);
        if (mQueueSuccessTimer != null) {
            mQueueSuccessTimer.cancel();
        }
        if (mQueueFloatViewManager != null) {
            mQueueFloatViewManager.removeFloatView();
        }
        if (mQueueNotificationManager != null) {
            mQueueNotificationManager.cancel();
        }
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the listener, timer, views and notification are released
        // on every stop path, including stopSelf from a socket failure.
        releaseQueue();
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onUpdateQueueInfo(UpdateQueueInfo updateQueueInfo) {
        // A null update is ignored.
        if (updateQueueInfo == null) {
            return;
        }
        if (mIsQueueRestart) {
            mIsQueueRestart = false;
            mQueueFloatViewManager.showFloatView(mAppBean, updateQueueInfo, mCloudGameCommodityInfo);
            mQueueNotificationManager.initNotify(mAppBean);
            Notification notification = mQueueNotificationManager.createQueueNotification(updateQueueInfo.getQueueState(), updateQueueInfo);
            if (notification != null) {
                startForeground(mQueueNotificationManager.getRequestCode(), notification);
            }
        } else {
            // 1 = queue succeeded
            if (updateQueueInfo.getQueueState() == 1) {
                // The play id is kept for ACTION_QUEUE_PLAY, and the countdown runs for the
                // server-given timeout.
                QueueSuccessInfo queueSuccessInfo = updateQueueInfo.getQueueSuccessInfo();
                mQueuePlayId = queueSuccessInfo.getQueuePlayId();
                startQueueSuccessTimer(queueSuccessInfo.getTimeout());
            }
            // Both views receive every non-restart state change, success included.
            mQueueFloatViewManager.onUpdateQueueState(updateQueueInfo.getQueueState(), updateQueueInfo);
            mQueueNotificationManager.onUpdateQueueState(updateQueueInfo.getQueueState(), updateQueueInfo);
        }
    }

    @Override
    public void onClosed() {
        // While the queue is on screen, a closed socket shows state 3 in both views and the
        // service keeps running. Otherwise it shows a "queue failed" toast and stops.
        if (mQueueNotificationManager.isActive()
                && mQueueFloatViewManager.isVisible()) {
            mQueueFloatViewManager.onUpdateQueueState(3, null);
            mQueueNotificationManager.onUpdateQueueState(3, null);
        } else {
            ToastCompat.makeText(this, "排队失败", Toast.LENGTH_LONG).show();
            stopSelf();
        }
    }

    @Override
    public void onFailure() {
        // Handled exactly like a closed socket: state 3 if the queue is on screen, otherwise a
        // toast and stop.
        if (mQueueNotificationManager.isActive()
                && mQueueFloatViewManager.isVisible()) {
            mQueueFloatViewManager.onUpdateQueueState(3, null);
            mQueueNotificationManager.onUpdateQueueState(3, null);
        } else {
            ToastCompat.makeText(this, "排队失败", Toast.LENGTH_LONG).show();
            stopSelf();
        }
    }

    private void startQueueSuccessTimer(final long queueSuccessTimeout) {
        // Any earlier countdown is cancelled, so only one runs at a time.
        if (mQueueSuccessTimer != null) {
            mQueueSuccessTimer.cancel();
        }
        // Runs 100 ms longer than the timeout and ticks every second. For example, a 30000 ms
        // timeout runs for 30100 ms, with the first tick showing about 30100 ms left. The views
        // always get the original timeout as the total.
        mQueueSuccessTimer = new CountDownTimer(queueSuccessTimeout + 100, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                mQueueFloatViewManager.onQueueCountDownTime(1, queueSuccessTimeout, millisUntilFinished);
                mQueueNotificationManager.onQueueCountDownTime(1, queueSuccessTimeout, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the timer ends, both views are told 0 ms remain before being moved to state
                // 2.
                mQueueFloatViewManager.onQueueCountDownTime(1, queueSuccessTimeout, 0);
                mQueueNotificationManager.onQueueCountDownTime(1, queueSuccessTimeout, 0);
                mQueueFloatViewManager.onUpdateQueueState(2, null);
                mQueueNotificationManager.onUpdateQueueState(2, null);

            }
        };
        mQueueSuccessTimer.start();
    }

    /**
     * Callbacks matching the calls this service makes on its float view and notification managers:
     * countdown ticks with total and remaining time, and queue state changes with optional update
     * data.
     */
    public interface OnUpdateQueueStateListener {

        void onQueueCountDownTime(int queueState, long totalTime, long remainTime);

        void onUpdateQueueState(int queueState, UpdateQueueInfo updateQueueInfo);
    }
}
