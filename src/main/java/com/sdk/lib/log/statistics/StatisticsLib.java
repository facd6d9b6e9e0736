/*
 * Static entry point of the statistics library: init stores the log type, configures FileLogger,
 * starts the upload service and registers a screen-state receiver. Later calls queue records, post
 * events or trigger the service. Settings such as the log type, feature flags and server URLs live
 * in SPUtil, so every getter reads the last value saved, even from an earlier run.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.r.StatisticsReceiver;
import com.sdk.lib.log.sender.LogSender;
import com.sdk.lib.log.statistics.s.StatisticsService;
import com.sdk.lib.util.SPUtil;

import java.util.HashMap;
import java.util.List;

public class StatisticsLib {

    /**
     * Registers the receiver on the context passed in, not on the application context.
     */
    public static void init(Context context, boolean isDebug, int logType) {
        saveLogType(context, logType);

        FileLogger.init(context.getApplicationContext(), isDebug);
        StatisticsService.actionCommonService(context.getApplicationContext(), "upload_start");

        registerScreenReceiver(context);
    }

    /**
     * Stores key and url as "key,url", turning null or empty parts into "", e.g. a null key and
     * url "u" give ",u".
     */
    public static void setCustomLog(Context context, String key, String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        saveCustomerUrl(context.getApplicationContext(), key + "," + url);
    }

    private static void registerScreenReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        StatisticsReceiver receiver = new StatisticsReceiver();
        context.registerReceiver(receiver, filter);
    }

    public static void onCreate(Context context){
        StatisticsService.actionCommonService(context.getApplicationContext(), "upload_statistics");
    }

    private static void saveLogType(Context context, int type) {
        SPUtil.getInstance(context).save("logType", type);
    }

    public static int getLogType(Context context) {
        return SPUtil.getInstance(context).getInt("logType", 0);
    }

    /**
     * The flag defaults to 1, so list ads at ids -6002 and -6003 are logged unless setLogListAd
     * stored another value.
     */
    public static boolean isLogListAd(Context context, int aId) {
        int logListAd = SPUtil.getInstance(context).getInt("logListAd", 1);
        return logListAd == 1 && (aId == -6002 || aId == -6003);
    }

    public static boolean isLogDetailAd(Context context, int positionId) {
        int logDetailAd = SPUtil.getInstance(context).getInt("logDetailAd", 1);
        return logDetailAd == 1 && positionId == -12001;
    }

    public static boolean isLogPageShown(Context context, int positionId) {
        int logPageShown = SPUtil.getInstance(context).getInt("logPageShown", 1);
        return logPageShown == 1;
    }

    public static boolean isLogCrashShown(Context context) {
        return SPUtil.getInstance(context).getInt("logCrashShown", 1) == 1;

    }

    public static boolean isShowH5Tab(Context context) {
        return SPUtil.getInstance(context).getInt("isShowH5Tab", 1) == 1;

    }

    /**
     * Any state other than 1 switches the feature off, because the matching getter compares with
     * 1.
     */
    public static void setLogListAd(Context context, int state) {
        SPUtil.getInstance(context).setInt("logListAd", state);
    }

    public static void setLogDetaioAd(Context context, int state) {
        SPUtil.getInstance(context).setInt("logDetailAd", state);
    }

    public static void setLogPageShown(Context context, int state) {
        SPUtil.getInstance(context).setInt("logPageShown", state);
    }

    public static void setLogCrashShown(Context context, int state) {
        SPUtil.getInstance(context).setInt("logCrashShown", state);
    }

    public static void setShowH5Tab(Context context, int state) {
        SPUtil.getInstance(context).setInt("isShowH5Tab", state);
    }

    /**
     * Log types 0, 1 and 3 pass, and 2 and 4 do not; an unset type reads as 0.
     */
    public static boolean isTLog2Self(Context context) {
        int mLogType = getLogType(context);
        if (mLogType == 0 || mLogType == 1 || mLogType == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only type 4 passes, the one type of 0 to 4 excluded from isTLog2Self.
     */
    public static boolean isTLog2SelfAll(Context context) {
        int mLogType = getLogType(context);
        if (mLogType == 4) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTLog2Customer(Context context) {
        int mLogType = getLogType(context);
        if (mLogType == 2 || mLogType == 3) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLog2Self(Context context) {
        int mLogType = getLogType(context);
        if (mLogType == 0 || mLogType == 3 || mLogType == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every type from 1 to 4 passes, so only 0 and values outside that range give false.
     */
    public static boolean isLog2Customer(Context context) {
        boolean ret = false;
        int mLogType = getLogType(context);
        if (mLogType == 1 || mLogType == 2 || mLogType == 3 || mLogType == 4) {
            ret = true;
        }
        return ret;
    }

    /**
     * Stores the self server as "xxx,url" in the same comma form as the custom entry; an empty url
     * falls back to the app.statistics.host system property, or to its default when that property
     * is unset.
     */
    public static void resetSelfLogServerUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            SPUtil.getInstance(context).save("logurlserver", "xxx," + System.getProperty("app.statistics.host", "app.log.example/v1/"));
        } else {
            if (url.length() > 0) {
                SPUtil.getInstance(context).save("logurlserver", "xxx," + url);
            }
        }
    }

    private static void saveCustomerUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SPUtil.getInstance(context).save("logCustomerurlserver", url);
    }

    /**
     * <p>
     * call this method on network status changed
     * </p>
     *
     */
    public static void onConnectChange(Context context) {
        StatisticsService.actionCommonService(context.getApplicationContext(), "connect_change");
    }

    /**
     * Validates on the caller's thread, so a bad list throws IllegalArgumentException there before
     * anything is queued.
     */
    public static void addLog(Context context, List<Object> logData) {
        checkLogArgs(logData);
        LogDispatcher.getInstance(context.getApplicationContext()).addLogAsync(logData);
    }

    private static void checkLogArgs(List<Object> data) {
        // A null list or one with fewer than 4 entries is rejected; the contents are not checked.
        if (data == null || data.size() < 4) {
            throw new IllegalArgumentException("args invalid!");
        }
    }

    public static void postEvent(Context context, AbsEvent event) {
        LogSender.getInstance(context).logEvent(event);
    }

    public static HashMap<String, Object> generateHeader(int type, int pageId, boolean singleKey, boolean singleValue) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("type", type);
        result.put("action", pageId);
        result.put("singlekey", singleKey);
        result.put("singlevalue", singleValue);

        return result;
    }

    public static HashMap<String, Object> generateHeader(int type, int pageId) {
        return generateHeader(type, pageId, false, false);
    }

    /**
     * Returns "" rather than null when the map is null or lacks the key; a key mapped to null
     * still returns null.
     */
    public static Object getValue(HashMap<String, Object> data, String key) {
        if (data != null && data.containsKey(key)) {
            return data.get(key);
        }
        return "";
    }
}
