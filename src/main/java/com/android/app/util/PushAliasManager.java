/*
 * Keeps a push alias for the signed-in user in step with login state. init registers this receiver
 * for local login and logout broadcasts. Each broadcast becomes a message on a main-thread handler
 * that sets or deletes the alias through PushAgent. A failed set or delete is retried after five
 * minutes, and each new message cancels pending ones. init must run first, since it supplies the
 * application context the handler uses.
 */
package com.android.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.app.manager.UserManager;
import com.sdk.lib.log.statistics.FileLogger;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public final class PushAliasManager extends BroadcastReceiver {
    private static final int MSG_SET_ALIAS = 1;
    private static final int MSG_CLEAR_ALIAS = 2;

    /**
     * Returns the single shared instance held by gDefault.
     */
    public static PushAliasManager instance() {
        return gDefault.get();
    }

    private static final Singleton<PushAliasManager> gDefault = new Singleton<PushAliasManager>() {
        @Override
        protected PushAliasManager create() {
            return new PushAliasManager();
        }
    };

    private static final String USER_ALIAS = "SW_USER";
    /**
     * Static because sMainHandler is static and reads it; it is set in init.
     */
    private static Context appContext;

    private PushAliasManager() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // Login sends no data because the id is read from UserManager when the alias is set;
        // logout carries the id to remove in its "userId" extra.
        String action = intent.getAction();
        if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(action)) {
            sMainHandler.sendEmptyMessage(MSG_SET_ALIAS);
        } else if ("ACTION_LOCAL_BROADCAST_LOGOUT".equals(action)) {
            String userId = intent.getStringExtra("userId");
            Message message = sMainHandler.obtainMessage();
            message.what = MSG_CLEAR_ALIAS;
            message.obj = userId;
            sMainHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper, so alias work and retries run there whichever thread sent the
     * message.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clearing queued set and clear messages first keeps a pending retry from undoing a
            // newer request; for example, a five-minute set retry is cancelled when a logout
            // arrives.
            removeMessages(MSG_SET_ALIAS);
            removeMessages(MSG_CLEAR_ALIAS);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    setUserAlias();
                    break;
                case MSG_CLEAR_ALIAS:
                    String userId = (String) msg.obj;
                    clearUserAlias(userId);
                    break;
            }
        }

        private void setUserAlias() {
            // The alias value is the current user id; with no id, nothing is set and no retry is
            // scheduled.
            String userId = UserManager.get().getUserId();
            FileLogger.error(PushAliasManager.class, "setUserAlias " + userId);
            if (TextUtils.isEmpty(userId)) {
                FileLogger.error(PushAliasManager.class, "clearUserAlias");
                return;
            }
            PushAgent.getInstance(appContext).setAlias(userId, USER_ALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    if (isSuccess) {
                        FileLogger.error(PushAliasManager.class, "setAlias success " + message);
                    } else {
                        // The retry is just another queued message, so a later login or logout
                        // cancels it.
                        sMainHandler.sendEmptyMessageDelayed(MSG_SET_ALIAS, DateUtils.MINUTE_IN_MILLIS * 5);
                    }
                }
            });
        }

        private void clearUserAlias(final String userId) {
            FileLogger.error(PushAliasManager.class, "clearUserAlias " + userId);
            // A logout without an id in its extra does nothing.
            if (TextUtils.isEmpty(userId)) {
                FileLogger.error(PushAliasManager.class, "userId is null");
                return;
            }
            PushAgent.getInstance(appContext).deleteAlias(userId, USER_ALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success) {
                        FileLogger.error(PushAliasManager.class, "deleteAlias success " + message);
                    } else {
                        Message msg = sMainHandler.obtainMessage();
                        msg.what = MSG_CLEAR_ALIAS;
                        msg.obj = userId;
                        sMainHandler.sendMessageDelayed(msg, DateUtils.MINUTE_IN_MILLIS * 5);
                    }
                }
            });
        }
    };

    /**
     * Per-instance guard; because there is one shared instance, init's setup runs once.
     */
    private boolean initialized = false;

    public synchronized void init(@NonNull Context context) {
        if (initialized) return;
        initialized = true;
        appContext = context.getApplicationContext();
        // Covers a user who is already signed in at start, when no login broadcast will come.
        if (UserManager.get().isLogin()) {
            sMainHandler.sendEmptyMessage(MSG_SET_ALIAS);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
        filter.addAction("ACTION_LOCAL_BROADCAST_LOGOUT");
        // Registered with LocalBroadcastManager, so only local broadcasts reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }
}
