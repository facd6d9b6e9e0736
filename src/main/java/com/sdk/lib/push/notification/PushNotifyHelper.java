/*
 * Stores push-related settings in SPUtil preferences and turns a received or clicked PushBean into
 * a log entry and an app-local broadcast. onPushReceive first saves the bean through
 * MessageContent, then logs it, then broadcasts; onPushClick logs and broadcasts. Both broadcasts
 * carry the bean under the "entity" extra and use action names from PushTokenHelper.getPushAction
 * with the same suffixes PushHandleReceiver matches. generatePushType and generatePushClickArgs
 * build the Bundles that PushHandleService reads back.
 */
package com.sdk.lib.push.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.lib.database.MessageContent;
import com.sdk.lib.log.common.LogEvents;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.token.PushTokenHelper;
import com.sdk.lib.util.SPUtil;

public class PushNotifyHelper {

    public static final String LAST_PUSH_ID_ = "last_push_id_";

    public static final int CLICK_PUSH_ID_ = 1002;
    public static final int RECEIVE_PUSH_ID_ = 1001;
    public static final String FIRST_START_APP = "firstStartApp";
    public static final String DISABLED_NOTIFY = "disabledNotify";
    public static final String IS_SHOW_PUSH_NOTIFICATION = "isShowPushNotification";

    public static void setShowPushNotification(Context context, boolean enable) {
        SPUtil.getInstance(context.getApplicationContext()).setBoolean(IS_SHOW_PUSH_NOTIFICATION, enable);
    }

    public static boolean isShowPushNotification(Context context) {
        return SPUtil.getInstance(context.getApplicationContext()).getBoolean(IS_SHOW_PUSH_NOTIFICATION, true);
    }

    public static void setDisabledNotify(Context context, boolean enable) {
        SPUtil.getInstance(context.getApplicationContext()).setBoolean(DISABLED_NOTIFY, enable);
    }

    public static boolean disabledNotify(Context context) {
        // Defaults to true when the flag was never written, like isShowPushNotification.
        return SPUtil.getInstance(context.getApplicationContext()).getBoolean(DISABLED_NOTIFY, true);
    }

    public static void setFirstStartApp(Context context, long time) {
        SPUtil.getInstance(context.getApplicationContext()).setLong(FIRST_START_APP, time);
    }

    public static long getFirstStartApp(Context context) {
        // Returns 0 until setFirstStartApp has stored a time.
        return SPUtil.getInstance(context.getApplicationContext()).getLong(FIRST_START_APP, 0L);
    }

    /**
     * Keeps one value per id under a composed key: for id 3 the key is "last_push_id_3".
     * getLastPushID returns 0 for an id never set.
     */
    public static void setLastPushID(Context context, int id, int __id) {
        SPUtil.getInstance(context.getApplicationContext()).setInt(LAST_PUSH_ID_ + id, __id);
    }

    public static int getLastPushID(Context context, int id) {
        return SPUtil.getInstance(context.getApplicationContext()).getInt(LAST_PUSH_ID_ + id, 0);
    }

    /**
     * The bean id must be a decimal integer string: Integer.parseInt throws NumberFormatException
     * otherwise, after the item is already added but before any broadcast is sent.
     */
    public static void onPushReceive(Context context, PushBean bean) {
        MessageContent.addItem(context, bean);
        LogEvents.addPushReceiveLog(context, Integer.parseInt(bean.getId()), bean.pushType, bean.offline);
        context.sendBroadcast(generatePushIntent(context, bean, PushTokenHelper.getPushAction(context, ".push.MG.receive")));
    }


    public static void onPushClick(Context context, PushBean bean) {
        // Same id rule as onPushReceive; a non-numeric id stops the click broadcast.
        LogEvents.addPushClickLog(context, Integer.parseInt(bean.getId()), bean.pushType, bean.offline);
        context.sendBroadcast(generatePushIntent(context, bean, PushTokenHelper.getPushAction(context, ".push.MG.click")));
    }

    public static Intent generatePushIntent(Context context, PushBean bean, String action) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("entity", bean);
        return intent;
    }

    /**
     * Uses the keys "message", "offline" and "pushType", which PushHandleService.onHandleIntent
     * reads for ACTION_SHOW_PUSH.
     */
    public static Bundle generatePushType(Context context, String message, boolean isOfflinePush, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putBoolean("offline", isOfflinePush);
        bundle.putInt("pushType", type);
        return bundle;
    }

    /**
     * Puts the bean under "entity", the key handlePushClick in PushHandleService reads.
     */
    public static Bundle generatePushClickArgs(PushBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", bean);
        return bundle;
    }

}
