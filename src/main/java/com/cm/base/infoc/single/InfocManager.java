/*
 * Static entry point of the reporting SDK that holds its global settings and hands data to the
 * DataParser and InfocClient singletons. init must run first. It copies the public table name,
 * fixed extras and sequence number into DataParser and gives the client its context. It also
 * registers broadcast receivers and a periodic upload trigger, and installs an
 * ActivityLifecycleTracker. report then wraps each table's ContentValues in a CachedRecord and
 * passes it to the client, unless reporting is CLOSED. The remaining getters expose the static
 * settings to the rest of the SDK.
 */
package com.cm.base.infoc.single;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.cm.base.infoc.single.base.ActivityLifecycleTracker;
import com.cm.base.infoc.single.base.DataParser;
import com.cm.base.infoc.single.base.InfocClient;
import com.cm.base.infoc.single.model.CachedRecord;
import com.cm.base.infoc.single.model.CommonParams;
import com.cm.base.infoc.single.model.NetworkType;
import com.cm.base.infoc.single.model.ReportMode;
import com.cm.base.infoc.single.util.Codec;
import com.cm.base.infoc.single.util.ContextInitializer;
import com.cm.base.infoc.single.util.Logger;

import java.io.InputStream;

public class InfocManager {
    private static boolean initialized;   // 是否初始化
    private static String sdkVersion = "3.0.2_s";
    /**
     * Network mode for reporting, All by default; in this class it is only read, through
     * getDataMode.
     */
    private static NetworkType dataMode = NetworkType.All;// 上报数据模式
    /**
     * Retention periods in days, 7 for short and 30 for long; nothing in this class changes them,
     * they are only read through the getters.
     */
    private static int retainDaysShort = 7;
    private static int retainDaysLong = 30;
    private static String pauseEventName = "sdk_onPause";
    private static String resumeEventName = "sdk_onResume";
    private static String publicName;
    private static CommonParams dataListener;
    /**
     * Starts true, and init turns it off when no CommonParams is given; nothing in this class
     * turns it back on.
     */
    private static boolean sessionEnabled = true; //是否开启session
    /**
     * Read by DataParser.wrapPacket to decide whether to add an "uptime" field; it defaults to
     * false and nothing in this class sets it.
     */
    private static boolean uptimeEnabled;


    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 设置debug模式
     *
     * @param mode 是否开启debug
     */
    public static void setDebugMode(boolean mode) {
        Logger.debug = mode;
    }

    /**
     * 初始化sdk
     *
     * @param application  当前的Application
     * @param tableName    kfmt属性表的表名
     * @param extra        公共属性，固定不会改变的内容
     * @param sessionSeq   数据包头中的序列号
     * @param commonParams session 开启时自定义公共参数值，如不使用传null
     */
    public static void init(Application application, String tableName,
                            ContentValues extra, int sessionSeq, CommonParams commonParams) {
        // A null CommonParams turns sessions off, so DataParser neither merges its values nor adds
        // _uptime and _sessionid; otherwise it is kept for DataParser.flushExtras to read.
        if (commonParams == null) {
            sessionEnabled = false;
        } else {
            dataListener = commonParams;
        }
        // Hands the public-field table name, fixed extras and packet sequence number to the shared
        // DataParser; its initialized flag is what lets serializeEvent and serializeTable produce
        // packets.
        DataParser parseHandler = DataParser.getInstance();
        parseHandler.tableName = tableName;
        parseHandler.extraValues = extra;
        parseHandler.sessionSeq = sessionSeq;
        parseHandler.initialized = true;
        InfocClient client = InfocClient.getInstance();
        client.context = application.getBaseContext();
        ContextInitializer.init(application.getBaseContext());
        // Auto-posting is set up only once: a second init finds the handler already set and does
        // not register the receivers and timers again. It also needs a non-null context and
        // autoPostEnabled on the client.
        if (client.context != null && client.handler == null && client.autoPostEnabled) {
            client.handler = new Handler(client.context.getMainLooper());
            try {
                Logger.info("initAutoPoster");
                IntentFilter connectivityFilter = new IntentFilter();
                connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Connectivity and locale broadcasts both go to the same client receiver.
                client.context.registerReceiver(client.receiver, connectivityFilter);
                IntentFilter localeFilter = new IntentFilter();
                localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
                client.context.registerReceiver(client.receiver, localeFilter);
                // API 24 and above use client.scheduleJob, which MyJobService calls again after
                // each run; older versions use a repeating alarm broadcast instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    client.scheduleJob();
                } else {
                    // 低版本使用每小时重复的闹钟广播
                    IntentFilter timerFilter = new IntentFilter();
                    timerFilter.addAction("com.cm.base.infoc.single.kinfoc.ActivityTimer");
                    client.context.registerReceiver(client.receiver, timerFilter);
                    Intent timerIntent = new Intent();
                    timerIntent.setAction("com.cm.base.infoc.single.kinfoc.ActivityTimer");
                    PendingIntent broadcast = PendingIntent.getBroadcast(client.context, 0, timerIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) client.context.getSystemService("alarm");
                    if (alarmManager != null) {
                        // RTC alarm that first fires 12000 ms (12 s) from now and then every
                        // 3600000 ms (one hour); it sends the ActivityTimer action registered on
                        // the receiver just above.
                        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 12000L, 3600000L, broadcast);
                    }
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        initialized = true;
    }

    /**
     * 上报接口
     *
     * @param tableName 埋点表名
     * @param value     上报的数据
     * @param urgent    是否为紧急数据
     */
    public static void report(String tableName, ContentValues value, boolean urgent) {
        InfocClient client = InfocClient.getInstance();
        // When the client state is CLOSED, the record is dropped, not cached.
        if (client.state == ReportMode.CLOSED) {
            Logger.info("上报被关闭");
            return;
        }
        Logger.info("上报数据：tableName:" + tableName);
        CachedRecord record = new CachedRecord();
        // Urgent data is tagged with count 4 and ordinary data with 1; the value travels to
        // client.report inside the record.
        if (urgent) {
            record.count = 4;
        } else {
            record.count = 1;
        }
        record.values = value;
        record.tag = tableName;
        client.report(record);
    }

    /**
     * 上报接口
     *
     * @param tableName 埋点表名
     * @param value     编码后的数据
     * @param urgent    是否为紧急数据
     */
    @Deprecated
    public static void reportEncoded(String tableName, String value, boolean urgent) {
        // Decodes the encoded string back into ContentValues with Codec, then follows the same
        // path as report.
        ContentValues values = Codec.decode(value);
        report(tableName, values, urgent);
    }

    public static String getPublicName() {
        return InfocManager.publicName;
    }

    public static void setPublicName(String publicName) {
        InfocManager.publicName = publicName;
    }

    public static NetworkType getDataMode() {
        return dataMode;
    }

    public static int getRetainDaysShort() {
        return retainDaysShort;
    }

    public static int getRetainDaysLong() {
        return retainDaysLong;
    }

    public static ReportMode getReportState() {
        return InfocClient.getInstance().state;
    }

    public static CommonParams getDataListener() {
        return dataListener;
    }

    public static boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDatInputStream(InputStream datFileInputStream) {
        Logger.info("setDatFileInputStream被调用");
        // The stream is only stored on the client here; this method neither reads it nor closes
        // it.
        InfocClient.getInstance().datInputStream = datFileInputStream;
    }

    public static boolean isUptimeEnabled() {
        return uptimeEnabled;
    }
}
