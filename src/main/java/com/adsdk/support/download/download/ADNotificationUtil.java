/*
 * Builds and posts download-progress notifications for ad download tasks, and separately builds a
 * low-importance notification with a fixed title and text. Callers get the single instance through
 * getInstance and call showPushMessageNotification. The bean then travels as a Parcelable inside a
 * message to a handler on the main looper. The handler either posts at once or, when the bean has
 * an icon URL, first runs an AsyncTask that re-enters the handler with a bitmap message.
 * postNotification derives an id from the task package, fills a custom layout from the task state
 * and hands the result to the shared NotificationManager; cancelNotification removes it by that
 * same id.
 */
package com.adsdk.support.download.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.download.storage.ApkInstaller;
import com.adsdk.frame.R;
import com.adsdk.support.util.DeviceInfoUtils;
import com.adsdk.support.util.ImmersiveUtil;
import com.adsdk.support.util.ResourceUtil;

import java.util.ArrayList;

public class ADNotificationUtil {

    /**
     * Created lazily by getInstance and kept for the life of the process; it holds the context
     * passed on the first call.
     */
    private static ADNotificationUtil mInstance;

    private Context mContext;

    /**
     * Created on the main looper in the constructor, so every notification is built and posted on
     * the main thread whatever thread calls showPushMessageNotification.
     */
    private NotificationHandler mHandler;

    private NotificationManager mNotificationManager;

    /**
     * Handles two message kinds: PUSH_MESSAGE starts the icon step, and BITMAP_MESSAGE brings the
     * bitmap back and posts. Both carry the bean under the "entity" key of the message data.
     */
    @SuppressLint("HandlerLeak")
    class NotificationHandler extends Handler {

        public NotificationHandler(Context context) {
            // Binding to the main looper rather than the caller's looper is what lets
            // sendPushMessage be called from worker threads.
            super(context.getMainLooper());
        }

        public static final int PUSH_MESSAGE = 1;
        public static final int BITMAP_MESSAGE = 2;

        /**
         * The id is the hash of the task package when a task exists, otherwise of the bean id.
         * Repeated posts for one package therefore reuse one id, and the manager replaces the
         * previous notification instead of stacking a new one. Any exception while building is
         * printed and that notification is skipped.
         */
        private void postNotification(ADPushBean pushBean, Bitmap bitmap) {

            try {
                Context context = mContext.getApplicationContext();
                int pushId = String.valueOf(pushBean.task != null ? pushBean.task.pkg : pushBean.getId()).hashCode();
                RemoteViews contentView = buildRemoteViews(pushBean, bitmap);
                // No expanded layout is built, so buildAndNotify only sets the collapsed custom
                // view.
                RemoteViews bigContentView = null;
                Bundle pushBundle = buildPushBundle(pushBean, pushId);
                buildAndNotify(context, contentView, bigContentView, pushBean, pushBundle, pushId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The bitmap rides in message.obj rather than in the data bundle; handleMessage reads it
         * from there for BITMAP_MESSAGE.
         */
        private void sendBitmapMessage(ADPushBean pushBean, Bitmap bitmap) {
            Message message = obtainMessage(BITMAP_MESSAGE);
            message.getData().putParcelable("entity", pushBean);
            message.obj = bitmap;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_MESSAGE:
                    handlePushMessage(msg);
                    break;
                case BITMAP_MESSAGE:
                    ADPushBean pushBean = msg.getData().getParcelable("entity");
                    // A message without a bean is dropped silently.
                    if (pushBean == null) {
                        return;
                    }
                    postNotification(pushBean, (Bitmap) msg.obj);
            }
        }

        /**
         * Only queues the bean, so the caller returns before any notification work runs.
         */
        public void sendPushMessage(ADPushBean pushBean) {
            Message message = obtainMessage(PUSH_MESSAGE);
            message.getData().putParcelable("entity", pushBean);
            sendMessage(message);
        }

        private void handlePushMessage(Message msg) {
            ADPushBean pushBean = msg.getData().getParcelable("entity");
            if (pushBean == null) {
                return;
            }
            showPushNotification(pushBean, null);

        }

        /**
         * With an empty icon URL the notification is posted at once. Otherwise an AsyncTask runs,
         * and its onPostExecute runs on the main thread and sends a BITMAP_MESSAGE, so posting
         * still goes through the handler. A null bitmap makes fillRemoteViews fall back to the
         * ic_push drawable.
         */
        @SuppressLint("StaticFieldLeak")
        public void showPushNotification(final ADPushBean pushBean, final ArrayList<Bitmap> list) {
            if (TextUtils.isEmpty(pushBean.iconUrl)) {
                postNotification(pushBean, null);

                return;
            }
            final AsyncTask<String, Integer, Bitmap> task = new AsyncTask<String, Integer, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {
                    Context context = mContext.getApplicationContext();
                    Bitmap bitmap = null;

                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    showBitmap(result);
                }

                protected void showBitmap(Bitmap bitmap) {
                    sendBitmapMessage(pushBean, bitmap);
                }
            };
            task.execute();
        }

        /**
         * The bundle carries both the bean and its notification id to the service started on tap,
         * so the service receives the same id that cancelNotification expects.
         */
        private Bundle buildPushBundle(ADPushBean pushBean, int pushId) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("entity", pushBean);
            bundle.putInt("pushId", pushId);
            return bundle;
        }

        /**
         * pushId doubles as the PendingIntent request code, which keeps one PendingIntent per
         * notification. FLAG_UPDATE_CURRENT replaces its extras when the same package is posted
         * again, so a tap delivers the latest bean.
         */
        private void buildAndNotify(Context context, RemoteViews remoteViewsCollapsed, RemoteViews remoteViewsExpanded, ADPushBean pushBean, Bundle pushBundle, int pushId) {
            Intent intentDismiss = ADNotificationHandleService.actionCommonServiceIntent(mContext, "j", pushBundle);

            PendingIntent piDismiss = PendingIntent.getService(mContext, pushId, intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            final NotificationCompat.Builder mBuilder;
            // From Android O a channel is required, and it is created before every build.
            // Re-creating an existing channel id leaves its importance unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "addefault_channel";
                String channelName = "重要通知";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                createChannel(channelId, channelName, importance);
                mBuilder = new NotificationCompat.Builder(context, channelId);
            } else {
                mBuilder = new NotificationCompat.Builder(context);
            }
            // The visibility call is guarded because the constant exists only from Lollipop;
            // public visibility shows the full custom layout on the lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            mBuilder.setSmallIcon(ResourceUtil.R_drawable(mContext, "ic_push"));
            mBuilder.setTicker(pushBean.getTitle());
            mBuilder.setCustomContentView(remoteViewsCollapsed);
            if (remoteViewsExpanded != null) {
                mBuilder.setCustomBigContentView(remoteViewsExpanded);
            }

            // A tap starts the service intent, and auto-cancel is off, so the notification stays
            // until it is cancelled by id.
            mBuilder.setContentIntent(piDismiss);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(false);
            // Vibration, sound and lights are all cleared; the single-zero pattern requests no
            // vibration time, which keeps repeated progress updates silent.
            mBuilder.setVibrate(null);
            long[] mVibratePattern = new long[]{0};
            mBuilder.setVibrate(mVibratePattern);
            mBuilder.setSound(null);
            mBuilder.setLights(0, 0, 0);
            mBuilder.setDefaults(8);
            // Beans with clear set get default priority and all others get maximum priority;
            // priority only matters on versions before O, where channels decide instead.
            mBuilder.setPriority(pushBean.clear ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MAX);
            Notification note = mBuilder.build();

            // Reusing pushId means each call updates the existing notification for that package in
            // place.
            mNotificationManager.notify(pushId, note);

        }

        /**
         * Only reached on O and above, matching the guard in buildAndNotify.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private void createChannel(String channelId, String channelName, int importance) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(channel);
        }

        private RemoteViews buildRemoteViews(ADPushBean pushBean, Bitmap bitmap) {
            // The layout and every view id are looked up by name through ResourceUtil, so the
            // layout must define views named title, content, icon, progress and download.
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), ResourceUtil.R_layout(mContext, "layout_adsdk_push_download"));
            fillRemoteViews(remoteViews, pushBean, bitmap);
            return remoteViews;
        }

        private void fillRemoteViews(RemoteViews remoteViews, ADPushBean pushBean, Bitmap image) {
            // Where isHonorHighSdk is true, text colour is forced to white on a dark notification
            // theme and to black otherwise; this runs even when the bean has no task.
            if (DeviceInfoUtils.isHonorHighSdk()) {
                boolean isDarkNotify = ImmersiveUtil.isDarkNotificationTheme(mContext);
                remoteViews.setInt(ResourceUtil.R_id(mContext, "title"), "setTextColor",
                        isDarkNotify ? Color.WHITE : Color.BLACK);
                remoteViews.setInt(ResourceUtil.R_id(mContext, "content"), "setTextColor",
                        isDarkNotify ? Color.WHITE : Color.BLACK);
            }
            ADDownloadTask task = pushBean.task;
            // Without a task only the colours above are applied, and the layout keeps its default
            // texts and icon.
            if (task == null) {
                return;
            }
            remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "title"), pushBean.getTitle());

            if (image != null) { // 设置icon
                remoteViews.setImageViewBitmap(ResourceUtil.R_id(mContext, "icon"), image);
            } else {
                remoteViews.setImageViewResource(ResourceUtil.R_id(mContext, "icon"), ResourceUtil.R_drawable(mContext, "ic_push"));
            }

            // An installed package overrides the task state: progress and the download button are
            // hidden and the open text is shown.
            if (ApkInstaller.isInstalledApk(mContext, task.pkg)) {
                remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.GONE);
                remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), mContext.getString(R.string.string_adsdk_title_download_open));
                remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.GONE);
            } else {
                // Progress is the number before the first percent sign in the task extra. "45%"
                // gives 45, and a lone "%" is skipped by the length check. "%3" leaves 0 because
                // the prefix is empty, and "ab%" throws a NumberFormatException that is caught,
                // also leaving 0.
                int progress = 0;
                try {
                    if (!TextUtils.isEmpty(task.getExtra())) {
                        if (task.getExtra().contains("%") && task.getExtra().length() > 1) {
                            String tp = task.getExtra().substring(0, task.getExtra().indexOf("%"));
                            if (!TextUtils.isEmpty(tp)) {
                                progress = Integer.parseInt(tp);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // States 8, 6 and 7 show only a text, with progress and button hidden. State 5
                // shows the progress bar, the download button and the extra formatted into a
                // string. Any other state shows a fixed prefix plus the raw extra and the progress
                // bar, without the button.
                switch (task.state) {
                    default:
                        String content = "正在下载" + task.getExtra();
                        remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), content);
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.VISIBLE);
                        remoteViews.setProgressBar(ResourceUtil.R_id(mContext, "progress"), 100, progress, false);
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.GONE);
                        break;
                    case 8:
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.GONE);
                        remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), mContext.getString(R.string.string_adsdk_title_download_open));
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.GONE);
                        break;
                    case 5:
                        content = mContext.getResources().getString(R.string.string_adsdk_title_download_goon, task.getExtra());
                        remoteViews.setProgressBar(ResourceUtil.R_id(mContext, "progress"), 100, progress, false);
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.VISIBLE);
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.VISIBLE);
                        remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), content);
                        break;
                    case 6:
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.GONE);
                        remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), mContext.getString(R.string.string_adsdk_title_download_install));
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.GONE);
                        break;
                    case 7:
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "progress"), View.GONE);
                        remoteViews.setTextViewText(ResourceUtil.R_id(mContext, "content"), mContext.getString(R.string.string_adsdk_title_download_installing));
                        remoteViews.setViewVisibility(ResourceUtil.R_id(mContext, "download"), View.GONE);
                        break;
                }
            }

        }
    }

    /**
     * The manager is fetched once here and shared by every post and cancel; the context is stored
     * as given, and posting calls getApplicationContext on it.
     */
    private ADNotificationUtil(Context context) {
        mContext = context;
        mHandler = new NotificationHandler(mContext);
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Static and independent of the singleton: it builds but does not post the notification. On O
     * and above it uses a low-importance channel with no sound, and a tap opens the app's launch
     * activity.
     */
    public static Notification createRunningNotification(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        final NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "adservice_channel";
            String channelName = "系统服务通知";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null manager only skips channel creation; the builder still gets the channel id.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Secret visibility hides this notification on the lock screen.
            mBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        }
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(ResourceUtil.R_drawable(context, "ic_push"));
        mBuilder.setContentTitle("服务通知");
        mBuilder.setContentText("正在运行");
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(true);
        mBuilder.setAutoCancel(true);
        // Only-alert-once keeps later posts of this notification from alerting again while it is
        // still shown.
        mBuilder.setOnlyAlertOnce(true);
        return mBuilder.build();
    }

    /**
     * The first context passed wins; later calls return the same instance whatever their argument.
     */
    public static ADNotificationUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ADNotificationUtil(context);
        }
        return mInstance;
    }

	/**
	 * Expects the id postNotification derived, which is also the pushId carried in the tap bundle.
	 */
	public void cancelNotification(int pushId)
	{
		mNotificationManager.cancel(pushId);
	}

    /**
     * Can be called from any thread, because the work is queued to the main-looper handler.
     */
    public void showPushMessageNotification(ADPushBean pushBean) {
        mHandler.sendPushMessage(pushBean);
    }
}
