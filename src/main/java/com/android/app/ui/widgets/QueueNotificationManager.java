/*
 * Posts a single ongoing queue-status notification with a custom layout and keeps it updated from
 * PlayQueueService callbacks. initNotify must run first to record the AppBean, because
 * createQueueNotification returns null until one is set. Each update rebuilds the RemoteViews from
 * scratch and fills it for the queue state. It then attaches PendingIntents that send action
 * strings back to PlayQueueService, and createNotification wraps the views in a platform
 * notification. Every post, cancel and PendingIntent uses the one mRequestCode, so each new post
 * replaces the previous notification, while soundCount limits sound to the first three countdown
 * updates after a success.
 */
package com.android.app.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.app.R;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.data.QueueSuccessInfo;
import com.android.app.socket.data.QueueWaitInfo;
import com.android.app.socket.data.UpdateQueueInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.sdk.lib.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QueueNotificationManager implements PlayQueueService.OnUpdateQueueStateListener {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance
	 * to another thread.
	 */
	private static volatile QueueNotificationManager sInstance;
	private Context mContext;
	private NotificationManager mNotificationManager;
	private AppBean mAppBean;
	private SimpleDateFormat mDateFormat;
	/**
	 * The instance's identity hash serves both as the notification id and as the PendingIntent
	 * request code, which ties the notify and cancel calls to the same notification.
	 */
	private int mRequestCode = hashCode();
	private RemoteViews mRemoteViews = null;
	/**
	 * Set by showNotification and cleared by cancel, so isActive reflects only posts and cancels
	 * made through this class.
	 */
	private boolean isQueueNotifyActive = false;
	/**
	 * Counts countdown posts since the last success state; onQueueCountDownTime sounds only while
	 * this is below 3.
	 */
	private int soundCount = 0;

	private QueueNotificationManager(Context context) {
		// Keeping the application context means the singleton does not hold on to the caller's
		// Activity.
		mContext = context.getApplicationContext();
		// Formats the notification clock line, for example 14:05.
		mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Only the first caller's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static QueueNotificationManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (QueueNotificationManager.class) {
				if (sInstance == null) {
					sInstance = new QueueNotificationManager(context);
				}
			}
		}
		return sInstance;
	}

	/***
	 * 记录排队的应用并创建通知视图
	 * 
	 * @param appBean
	 */
	public void initNotify(AppBean appBean) {
		// createQueueNotification and onQueueCountDownTime read this bean's title.
		mAppBean = appBean;
		createRemoteViews();
	}

	private void showNotification(int id, Notification notification) {
		mNotificationManager.notify(id, notification);
		// Marked active only after notify returns without throwing.
		isQueueNotifyActive = true;
	}

	public void cancel() {
		mNotificationManager.cancel(mRequestCode);
		isQueueNotifyActive = false;
	}

	public boolean isActive() {
		return isQueueNotifyActive;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	private Intent pendingIntent(Context context, String action) {
		Intent intent = new Intent(context, PlayQueueService.class);
		intent.setAction(action);
		return intent;
	}

	private void createRemoteViews() {
		// A new RemoteViews each time drops text, visibility and click targets left over from the
		// previous state.
		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_queue_notification);
		// When isHonorHighSdk() and isDarkNotificationTheme() both return true, the title and
		// content text become opaque white.
		if (SystemUtil.isHonorHighSdk() && StatusBarUtil.isDarkNotificationTheme(mContext)) {
			mRemoteViews.setTextColor(R.id.title, 0xFFFFFFFF);
			mRemoteViews.setTextColor(R.id.content, 0xFFFFFFFF);
		}
	}

	@Override
	public void onUpdateQueueState(int state, UpdateQueueInfo updateQueueInfo) {
		Notification notification = createQueueNotification(state, updateQueueInfo);
		if (notification != null) {
			showNotification(mRequestCode, notification);
		}
	}

	/**
	 * Returns null when no AppBean is recorded; an unmatched state still returns a notification
	 * built from the blank layout with no ticker. The ticker collects the title and content text,
	 * joined by a newline.
	 */
	public Notification createQueueNotification(int state, UpdateQueueInfo updateQueueInfo) {
		if (mAppBean == null)
			return null;
		createRemoteViews();
		StringBuilder ticker = new StringBuilder();
		switch (state) {
		case 0:
			QueueWaitInfo queueWaitInfo = updateQueueInfo.getQueueWaitInfo();

			// 配置排队信息
			mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
			mRemoteViews.setTextViewText(R.id.when, mDateFormat.format(new Date()));
			mRemoteViews.setTextViewText(R.id.i_know_tv, "离开");
			mRemoteViews.setViewVisibility(R.id.i_know_tv, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.i_know_yellow_tv, View.GONE);
			// A negative queue time selects the no-estimate strings: for example, -1 gives a title
			// with the app name and content with the queue length. Otherwise the queue time is
			// read as epoch milliseconds and shown as HH:mm.
			if (queueWaitInfo.getQueueTime() < 0) {
				Spanned title = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_wait_no_time_title, mAppBean.getTitle()));
				mRemoteViews.setTextViewText(R.id.title, title);
				ticker.append(title);
				Spanned content = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_wait_no_time_text, queueWaitInfo.getQueueLength()));
				mRemoteViews.setTextViewText(R.id.content, content);
				ticker.append("\n").append(content);
			} else {
				Spanned title = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_wait_title, mAppBean.getTitle(), queueWaitInfo.getQueueLength()));
				mRemoteViews.setTextViewText(R.id.title, title);
				ticker.append(title);
				String playEndTime = mDateFormat.format(new Date(queueWaitInfo.getQueueTime()));
				Spanned content = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_wait_text, playEndTime));
				mRemoteViews.setTextViewText(R.id.content, content);
				ticker.append("\n").append(content);
			}
			// The exit and play intents share mRequestCode but carry different actions, so they
			// stay separate PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing match.
			mRemoteViews.setOnClickPendingIntent(R.id.i_know_tv,
					PendingIntent.getService(mContext, mRequestCode, pendingIntent(mContext, "ACTION_QUEUE_EXIT"), PendingIntent.FLAG_UPDATE_CURRENT));
			break;
		case 1:
			QueueSuccessInfo queueSuccessInfo = updateQueueInfo.getQueueSuccessInfo();

			// 配置排队成功的信息
			mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
			mRemoteViews.setTextViewText(R.id.when, mDateFormat.format(new Date()));
			Spanned title = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_success_title, mAppBean.getTitle()));
			mRemoteViews.setTextViewText(R.id.title, title);
			mRemoteViews.setTextViewText(R.id.i_know_tv, "试玩");
			mRemoteViews.setViewVisibility(R.id.i_know_tv, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.i_know_yellow_tv, View.GONE);
			ticker.append(title);
			// A negative timeout leaves the content line as the layout defines it and keeps it out
			// of the ticker.
			if (queueSuccessInfo.getTimeout() >= 0) {
				String timeout = FormatUtil.formatTimeMMSS(queueSuccessInfo.getTimeout(), false);
				Spanned content = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_success_text, timeout));
				mRemoteViews.setTextViewText(R.id.content, content);
				ticker.append("\n").append(content);
			}
			mRemoteViews.setOnClickPendingIntent(R.id.i_know_tv,
					PendingIntent.getService(mContext, mRequestCode, pendingIntent(mContext, "ACTION_QUEUE_PLAY"), PendingIntent.FLAG_UPDATE_CURRENT));
			// A new success restarts the countdown sound budget, so the next three countdown
			// updates sound again.
			soundCount = 0;
			break;
		case 2:

			// 配置排队超时界面
			mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
			mRemoteViews.setTextViewText(R.id.when, mDateFormat.format(new Date()));
			Spanned titleTimeout = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_timeout_title, mAppBean.getTitle()));
			mRemoteViews.setTextViewText(R.id.title, titleTimeout);
			Spanned contentTimeout = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_timeout_text));
			mRemoteViews.setTextViewText(R.id.content, contentTimeout);
			// The timeout and error states hide the regular button and show the alternate one, so
			// the click intent goes on that alternate view.
			mRemoteViews.setTextViewText(R.id.i_know_yellow_tv, "我知道了");
			mRemoteViews.setViewVisibility(R.id.i_know_tv, View.GONE);
			mRemoteViews.setViewVisibility(R.id.i_know_yellow_tv, View.VISIBLE);
			ticker.append(titleTimeout).append("\n").append(contentTimeout);
			mRemoteViews.setOnClickPendingIntent(R.id.i_know_yellow_tv,
					PendingIntent.getService(mContext, mRequestCode, pendingIntent(mContext, "ACTION_QUEUE_EXIT"), PendingIntent.FLAG_UPDATE_CURRENT));

			break;
		case 3:

			// 排队出错界面
			mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
			mRemoteViews.setTextViewText(R.id.when, mDateFormat.format(new Date()));
			Spanned titleError = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_error_title, mAppBean.getTitle()));
			mRemoteViews.setTextViewText(R.id.title, titleError);
			Spanned contentError = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_error_text));
			mRemoteViews.setTextViewText(R.id.content, contentError);
			mRemoteViews.setTextViewText(R.id.i_know_yellow_tv, "我知道了");
			mRemoteViews.setViewVisibility(R.id.i_know_tv, View.GONE);
			mRemoteViews.setViewVisibility(R.id.i_know_yellow_tv, View.VISIBLE);
			ticker.append(titleError).append("\n").append(contentError);
			mRemoteViews.setOnClickPendingIntent(R.id.i_know_yellow_tv,
					PendingIntent.getService(mContext, mRequestCode, pendingIntent(mContext, "ACTION_QUEUE_EXIT"), PendingIntent.FLAG_UPDATE_CURRENT));

			break;
		}
		return createNotification(mContext, mRemoteViews, ticker.toString(), mRequestCode, false);
	}

	@Override
	public void onQueueCountDownTime(int state, long total, long remaining) {
		createRemoteViews();

		mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
		mRemoteViews.setTextViewText(R.id.when, mDateFormat.format(new Date()));
		mRemoteViews.setTextViewText(R.id.title, Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_success_title, mAppBean.getTitle())));
		mRemoteViews.setTextViewText(R.id.i_know_tv, "试玩");
		mRemoteViews.setViewVisibility(R.id.i_know_tv, View.VISIBLE);
		mRemoteViews.setViewVisibility(R.id.i_know_yellow_tv, View.GONE);
		// A negative remaining value leaves the content line unset.
		if (remaining >= 0) {
			String time = FormatUtil.formatTimeMMSS(remaining, true);
			Spanned content = Html.fromHtml(mContext.getString(R.string.string_play_queue_notification_success_text, time));
			mRemoteViews.setTextViewText(R.id.content, content);
		}
		mRemoteViews.setOnClickPendingIntent(R.id.i_know_tv,
				PendingIntent.getService(mContext, mRequestCode, pendingIntent(mContext, "ACTION_QUEUE_PLAY"), PendingIntent.FLAG_UPDATE_CURRENT));

		// 只有前三次倒计时通知响铃
		boolean isSound = false;
		// With soundCount at 0, 1 and 2, the first three updates use the sound setup; from the
		// fourth on they are silent until a success state resets the count.
		if (soundCount < 3) {
			isSound = true;
		}
		Notification notification = createNotification(mContext, mRemoteViews, null, mRequestCode, isSound);
		showNotification(mRequestCode, notification);
		// Incremented after posting, so the check above sees the count from before this update.
		soundCount++;
	}

	/**** 以下为构建Builder配置 *****/
	/***
	 * 创建通知
	 * 
	 * @param context
	 * @param views
	 * @param ticker
	 * @param requestCode
	 * @param isSound
	 */
	@SuppressLint("WrongConstant")
	private Notification createNotification(Context context, RemoteViews views, String ticker, int requestCode, boolean isSound) {

		// Android O and later need a channel. The channel's visible name comes from
		// ApkHelper.getChannelId, and its id is the package name, with ".sound" added for sounding
		// posts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = ApkHelper.getChannelId(context);
			String notificationChannelId = context.getPackageName();
			if (isSound) {
				// Android keeps a channel's sound and vibration settings once it is created, so
				// sounding and silent posts need two separate channel ids rather than one channel
				// reconfigured.
				notificationChannelId += ".sound";
			}
			NotificationChannel mChannel = new NotificationChannel(notificationChannelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
			// 设置是否显示角标
			mChannel.setShowBadge(true);
			if (isSound) {
				// 关闭通知出现时的闪灯
				mChannel.enableLights(false);
				// 设置震动
				mChannel.enableVibration(true);
				// 设置震动模式
				mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			} else {
				// 关闭通知出现时的闪灯
				mChannel.enableLights(false);
				// 取消通知响铃
				mChannel.setSound(null, null);
				// 禁用震动
				mChannel.enableVibration(false);
			}
			// 在通知管理器中 将渠道注册进来
			mNotificationManager.createNotificationChannel(mChannel);

			Notification.Builder builder = new Notification.Builder(context, notificationChannelId);
			// Ongoing and not auto-cancelled, so the user cannot swipe it away; only cancel()
			// removes it.
			builder.setSmallIcon(R.drawable.ic_push).setContentTitle(mContext.getString(R.string.string_app_name)).setContentText("瞬玩族正在运行").setAutoCancel(false).setOngoing(true)
					.setCustomContentView(views).setPriority(Notification.PRIORITY_MAX);
			if (!TextUtils.isEmpty(ticker)) {
				builder.setTicker(ticker);
			}
			// Tapping the body sends ACTION_START_SELF to PlayQueueService, using the same request
			// code as the button intents but a different action.
			builder.setContentIntent(PendingIntent.getService(context, requestCode, pendingIntent(mContext, "ACTION_START_SELF"), PendingIntent.FLAG_UPDATE_CURRENT));
			return builder.build();
		} else {
			// Before O there are no channels, so sound is chosen per notification with
			// DEFAULT_SOUND, and visibility is set only where the API supports it.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			}
			builder.setSmallIcon(R.drawable.ic_push).setContentTitle(mContext.getString(R.string.string_app_name)).setContentText("瞬玩族正在运行").setAutoCancel(false).setOngoing(true).setContent(views)
					.setPriority(Notification.PRIORITY_MAX);

			if (!TextUtils.isEmpty(ticker)) {
				builder.setTicker(ticker);
			}
			if (isSound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			builder.setContentIntent(PendingIntent.getService(context, requestCode, pendingIntent(mContext, "ACTION_START_SELF"), PendingIntent.FLAG_UPDATE_CURRENT));
			return builder.build();
		}

	}
}
