/*
 * Queues log records for database storage on one background thread and decides when stored logs
 * are uploaded. addLogAsync hands records to StatisticsRecord, and scheduleUpload sets a repeating
 * alarm that starts StatisticsService. uploadNow runs a LogUploadTask only when shouldUpload
 * allows it.
 */
package com.sdk.lib.log.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sdk.lib.log.database.StatisticsRecord;
import com.sdk.lib.log.statistics.s.StatisticsService;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.util.SPUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogDispatcher {

    /**
     * Minimum gap between uploads and also the alarm interval: 18,000,000 ms is 5 hours.
     */
    public final static long LOG_UPLOAD_BETWEEN = 18000000L;
    public static final String LOG_SPLITE_1 = "_";
    public static final String LOG_SPLITE_2 = ";";
    public static final String LOG_SPLITE_3 = "|";

    private static ExecutorService executor;
    private static LogDispatcher instance;
    private Context context;

    private LogDispatcher(Context context) {
        this.context = context.getApplicationContext();
        // A single worker stores records one at a time in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    public static synchronized LogDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LogDispatcher(context);
        }
        return instance;
    }

    /**
     * Removes every "_", ";", "|" and space, e.g. "a_b; c|d" becomes "abcd"; null or empty gives
     * "".
     */
    public static String format(String args) {
        if (TextUtils.isEmpty(args)) {
            return "";
        }

        return args.replace(LOG_SPLITE_1, "").replace(LOG_SPLITE_2, "").replace(LOG_SPLITE_3, "").replace(" ", "");
    }

    public void addLogAsync(final List<Object> logData) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //save log to db
                    StatisticsRecord.addLog(context, logData);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleUpload() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent service = StatisticsService.pendingCommonService(context, "upload_statistics");
        // A fixed request code of 1100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
        // repeat call replaces the alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                1100,
                service,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device; the first run comes 5 minutes after
        // scheduling, then every 5 hours.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                DateUtils.MINUTE_IN_MILLIS * 5,
                LOG_UPLOAD_BETWEEN,
                pendingIntent);
    }

    public synchronized void uploadNow() {
        try {
            if(shouldUpload()) {
                new LogUploadTask(context).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldUpload() {
        boolean can = NetworkMonitor.getInstance(context.getApplicationContext()).isNetworkConnected();
        if(!can){
            return false;
        }
        // A missing timestamp reads as 0, so the first check after install passes whenever the
        // network is up.
        long lastUploadTime = (long) SPUtil.getInstance(context).get("logLastUploadTime", 0L);
        long distance = System.currentTimeMillis() - lastUploadTime;
        // A negative distance means the clock moved back, which also allows upload; e.g. a last
        // upload 2 hours ago gives false, 6 hours ago gives true.
        return distance > LOG_UPLOAD_BETWEEN || distance < 0;
    }

    //formatNumberToHex:2 == %02x
    public static String formatNumberToHex(int n, int value) {
        // Left-pads with zeros to n digits but never truncates: n=2 with value 10 gives "0a",
        // value 300 gives "12c", and a negative value gives 8 digits.
        String str = Integer.toHexString(value);

        int ll = n - str.length();

        for(int i = 0; i < ll; i++){

            str = "0" + str;
        }
        return str;
    }

    public static String formatNumberToHex(int n, String value) {
        String str = value;

        int ll = n - str.length();

        for(int i = 0; i < ll; i++){

            str = "0" + str;
        }
        return str;
    }

}
