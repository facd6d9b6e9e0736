/*
 * Builds and posts notifications through one process-wide instance that holds the application
 * context and the system NotificationManager. showPush checks the user's setting and uses the push
 * id as both the notification id and the PendingIntent request code. createRunningNotification
 * supplies the quiet notification for foreground services. Both pass their channel id through
 * channel(), which on Android O and later creates the channel on first use, so callers need no
 * setup step.
 */
package com.sdk.lib.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.android.app.R;
import com.sdk.lib.log.common.LogEvents;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.service.PushHandleService;

/**
 * Shows received pushes as notifications; a tap goes back to PushHandleService as a click.
 */
public class PushNotificationManager {
    private static final String CHANNEL_PUSH = "push";
    private static final String CHANNEL_RUNNING = "running";

    /**
     * Created lazily by getInstance; later calls reuse it whatever context they pass.
     */
    private static PushNotificationManager instance;

    private Context context;
    private NotificationManager manager;

    private PushNotificationManager(Context context) {
        // The application context is kept so the singleton never holds an Activity alive.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    public void showPush(PushBean bean) {
        if (!PushNotifyHelper.isShowPushNotification(context)) {
            return;
        }
        // parseInt throws NumberFormatException for a non-numeric id. A repeated id replaces the
        // earlier notification and reuses its PendingIntent slot.
        int id = Integer.parseInt(bean.getId());
        Intent click = PushHandleService.pendingCommonService(context,
                PushHandleService.ACTION_PUSH_NOTIFICATION_CLICK, PushNotifyHelper.generatePushClickArgs(bean));
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent with the same request code;
        // Android 12 and later demand an explicit mutability flag such as FLAG_IMMUTABLE.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From Android O a background app may not simply start a service, so the tap starts it as
        // a foreground service, which then must call startForeground soon after starting.
        PendingIntent pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, id, click, flags)
                : PendingIntent.getService(context, id, click, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(CHANNEL_PUSH))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(colored(bean.getTitle(), bean.titleColor))
                .setContentText(colored(bean.content, bean.contentColor))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // Before Android O this decides the sound; from O the channel's settings govern it
        // instead.
        if (bean.sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Posting with an id already shown updates that notification in place.
        manager.notify(id, builder.build());
        LogEvents.addPushShownLog(context, id, bean.pushType, bean.offline);
    }

    /**
     * The notification a service shows while it runs in the foreground (Android O and later).
     */
    public static Notification createRunningNotification(Context context) {
        PushNotificationManager self = getInstance(context);
        // PRIORITY_MIN keeps it low before Android O; from O the minimal channel importance does
        // the same.
        return new NotificationCompat.Builder(self.context, self.channel(CHANNEL_RUNNING))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(self.context.getString(R.string.string_app_name))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }

    /**
     * Returns the id unchanged so it can be used inline. Before Android O the id is only a builder
     * argument, and no channel is made. The channel's visible name is the id itself.
     */
    private String channel(String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(id) == null) {
            // Only the push channel gets default importance; any other id, such as the running
            // one, gets minimal importance.
            int importance = CHANNEL_PUSH.equals(id) ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_MIN;
            manager.createNotificationChannel(new NotificationChannel(id, id, importance));
        }
        return id;
    }

    /**
     * Text in the colour the push names, e.g. "#FF5E8B"; as it is when the colour is empty or bad.
     */
    private static CharSequence colored(String text, String color) {
        // A null or empty text comes back as it was.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(color)) {
            return text;
        }
        try {
            SpannableString span = new SpannableString(text);
            // The span runs from 0 to the text's length, so the whole text takes the colour.
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
