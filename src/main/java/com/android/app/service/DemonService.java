package com.android.app.service;

import android.content.Context;
import android.content.Intent;

import com.android.app.util.InitConfigUtil;
import com.android.app.util.ServiceCompatUtil;

/**
 * Background work the app starts with: on "app_start" it fetches the server's start-up switches.
 */
public class DemonService extends IntentServiceCompat {

    public static void actionDemonService(Context context, String action) {
        Intent intent = new Intent(context, DemonService.class);
        intent.putExtra("action", action);
        ServiceCompatUtil.startService(context, intent);
    }

    public DemonService() {
        super("DemonService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "app_start".equals(intent.getStringExtra("action"))) {
            InitConfigUtil.getInstance(this).requestInitConfig();
        }
    }
}
