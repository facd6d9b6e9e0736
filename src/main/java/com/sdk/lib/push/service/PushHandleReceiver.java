/*
 * Receives the app-local push broadcasts, takes the PushBean from the "entity" extra and hands it
 * to onPushReceive or onPushClick by action. Subclasses must supply click handling; receive
 * handling has a default that can be overridden.
 */
package com.sdk.lib.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.notification.PushNotificationManager;
import com.sdk.lib.push.token.PushTokenHelper;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

public abstract class PushHandleReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVE = ".push.MG.receive";
    public static final String ACTION_PUSH_CLICK = ".push.MG.click"; // 点击

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        PushBean bean = intent.getParcelableExtra("entity");
        // Builds the expected action with the same PushTokenHelper call PushNotifyHelper uses when
        // sending, so both sides must keep the same suffix.
        if (action.equals(PushTokenHelper.getPushAction(context, ACTION_PUSH_RECEIVE))) {
            // A broadcast without a bean is ignored on either branch.
            if (bean != null) {
                onPushReceive(context, bean);
            }
        } else if (action.equals(PushTokenHelper.getPushAction(context, ACTION_PUSH_CLICK))) {
            if (bean != null) {
                onPushClick(context, bean);
            }
        }
    }

    /**
     * By default shows the notification through PushNotificationManager, then calls
     * Util.sendLauncherCorner with the package name from SystemUtil and the value 1.
     */
    public void onPushReceive(Context context, PushBean bean) {
        PushNotificationManager.getInstance(context.getApplicationContext()).
                showPush(bean);
        Util.sendLauncherCorner(context.getApplicationContext(),
                SystemUtil.getFPSdkPackageName(context.getApplicationContext()), 1);
    }

    public abstract void onPushClick(Context context, PushBean bean);
}
