/*
 * Receives intents that carry a string extra named "action" and hands each one to the shared
 * LogDispatcher. Connectivity-change and upload requests trigger an immediate upload, and the
 * start action schedules a later upload. The static helpers build the targeting intent, and
 * actionCommonService also starts it through the compat utility. An intent whose action is missing
 * or unrecognised does nothing.
 */
package com.sdk.lib.log.statistics.s;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.app.service.IntentServiceCompat;
import com.android.app.util.ServiceCompatUtil;
import com.sdk.lib.log.statistics.LogDispatcher;

public class StatisticsService extends IntentServiceCompat {
    public static final String ACTION_START_UPLOAD = "upload_start";
    public static final String ACTION_CONNECTIVITY = "connect_change";
    public static final String ACTION_UPLOAD_LOG = "upload_statistics";

    public static Intent pendingCommonService(Context context, String action) {
        return pendingCommonService(context, action, null);
    }

    public static Intent pendingCommonService(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, StatisticsService.class);
        // The action goes in first and the caller's extras are merged over it, so a Bundle holding
        // its own "action" key replaces the requested action.
        intent.putExtra("action", action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void actionCommonService(Context context, String action) {
        actionCommonService(context, action, null);
    }

    public static void actionCommonService(Context context, String action, Bundle extras) {
        ServiceCompatUtil.startService(context, actionCommonServiceIntent(context, action, extras));
    }

    public static Intent actionCommonServiceIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("action", action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public StatisticsService() {
        super("StatisticsService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action to dispatch, so it is dropped.
        if (intent == null) return;
        final String action = intent.getStringExtra("action");
        // Each constant is compared against the extra with constant.equals(action), so a missing
        // extra (null) simply matches no branch. Two of the three actions lead to the same
        // immediate upload.
        if (ACTION_CONNECTIVITY.equals(action)) {
            LogDispatcher.getInstance(this).uploadNow();
        } else if (ACTION_START_UPLOAD.equals(action)) {
            LogDispatcher.getInstance(this).scheduleUpload();
        } else if (ACTION_UPLOAD_LOG.equals(action)) {
            LogDispatcher.getInstance(this).uploadNow();
        }
    }
}
