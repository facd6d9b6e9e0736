package com.sdk.lib.log.r;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.lib.log.statistics.StatisticsLib;

/**
 * Screen on, user present and screen off: a chance to upload the statistics when it is due.
 */
public class StatisticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StatisticsLib.onCreate(context);
    }
}
