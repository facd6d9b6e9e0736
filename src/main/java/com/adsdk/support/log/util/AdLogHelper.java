/*
 * Builds analytics beans for ad impressions, clicks, downloads, installs, splash playback,
 * requests and crashes, and hands each to EventLogger.postEvent with the application context. Most
 * methods fill an AdEventBean or AdDownloadLogBean through setters, add a 1/0 Wi-Fi flag read from
 * NetworkManager, and print and swallow any exception, so a logging failure does not reach the
 * caller. The lower part keeps upload settings in ADSharedPrefs. getInitConfig fetches a log
 * config at most once per five hours and stores its upload type and interval, which the public
 * getters read back with defaults.
 */
package com.adsdk.support.log.util;

import android.content.Context;

import com.adsdk.frame.bean.ADLogBean;
import com.adsdk.frame.helper.RequestActions;
import com.adsdk.frame.model.ADDefaultModel;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.frame.parser.ADEntityParser;
import com.adsdk.support.log.bean.AdDownloadLogBean;
import com.adsdk.support.log.bean.AdEventBean;
import com.adsdk.support.log.bean.CrashLogBean;
import com.adsdk.support.log.delegate.IADDownloadLogListener;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.response.OnADDataResponseListener;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.ADSharedPrefs;

import app.log.api.EventLogger;

 /**
 * 广告日志助手类;
 */
public class AdLogHelper {

    /**
     * Passes null instead of a bean to both EventLogger entry points, using the application
     * context; what a null bean triggers is up to EventLogger. There is no try/catch here, so a
     * failure from either call reaches the caller.
     */
    public static void onConnectionStateChanged(Context context) {
        EventLogger.postEvent(context.getApplicationContext(), null);
        EventLogger.postPlayEvent(context.getApplicationContext(), null);
    }

    public static void addUninstallApp(Context context, int reqPageId, String pos) {
    }


    /**
     * Impression log without a source-page id, so it uses the three-argument AdEventBean
     * constructor. The Wi-Fi flag is sampled at call time: 1 when NetworkManager reports Wi-Fi,
     * otherwise 0.
     */
    public static void addAdShownViewLog(Context context, int action, int reqPageId, String pos, String subjectId,
                                         String appId, String detailId, int AdSource, int AdType, double showTime) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            // Any exception, for example from a null context, is printed and dropped, and the
            // event is simply not posted; the same pattern repeats in every method below except
            // the crash logs.
            e.printStackTrace();
        }

    }

    /**
     * Same fields as the overload above, but fromSourceId is recorded through the four-argument
     * constructor.
     */
    public static void addAdShownViewLog(Context context, int action, int reqPageId, int fromSourceId, String pos,
                                         String subjectId, String appId, String detailId, int AdSource, int AdType, double showTime) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click log. Unlike the impression logs it never sets the Wi-Fi flag, and it copies
     * smallGameErrorMsg into the bean as given.
     */
    public static void addClickLog(Context context, int action, int reqPageId, String pos, String subjectId,
                                   String appId, String detailId, int AdSource, int AdType, double showTime, String smallGameErrorMsg) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime).smallGameErrorMsg(smallGameErrorMsg);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click log with fromSourceId; the Wi-Fi flag is still left unset.
     */
    public static void addClickLog(Context context, int action, int reqPageId, int fromSourceId, String pos, String subjectId,
                                   String appId, String detailId, int AdSource, int AdType, double showTime, String smallGameErrorMsg) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime).smallGameErrorMsg(smallGameErrorMsg);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This is the only click overload that records Wi-Fi. The caller supplies isWifi instead of it
     * being read from NetworkManager here; the rest of this class encodes it as 1 for Wi-Fi and 0
     * otherwise.
     */
    public static void addClickLog(Context context, int action, int reqPageId, int fromSourceId, String pos, String subjectId,
                                   String appId, String detailId, int AdSource, int AdType, double showTime, String smallGameErrorMsg, int isWifi) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime).smallGameErrorMsg(smallGameErrorMsg)
                    .isWifi(isWifi);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Download */
    public static void addDownloadStartLog(Context context, int action, IADDownloadLogListener bean) {
        // Page, source and ad type come from the listener. build() receives its package name,
        // version code and CRC32, plus an empty string as the fourth argument. A null listener
        // throws here and is swallowed like any other failure.
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            // isupdate is true only when getADIsUpdate() returns exactly 1; 0, 2 or any other
            // value records false.
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills exactly the same fields as addDownloadStartLog; only the action passed by the caller
     * differs between the two events.
     */
    public static void addDownloadPauseLog(Context context, int action, IADDownloadLogListener bean) {
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Generic download event with the same field set as the start and pause logs; the action
     * argument is the only input that distinguishes it.
     */
    public static void addDownloadLog(Context context, int action, IADDownloadLogListener bean) {
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Completion log. On top of the common download fields it records the caller's fcrc32 and
     * fmd5, separately from the CRC32 that the listener supplies to build().
     */
    public static void addDownloadFinishLog(Context context, int action, IADDownloadLogListener bean,
                                            String fcrc32, String fmd5) {
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            logBean.fcrc32(fcrc32);
            logBean.fmd5(fmd5);
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the finish log, plus the caller's install_type stored through installedType.
     */
    public static void addAppInstalledLog(Context context, int action, IADDownloadLogListener bean, String fcrc32,
                                          String fmd5, int install_type) {
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            logBean.fcrc32(fcrc32);
            logBean.fmd5(fmd5);
            logBean.installedType(install_type);
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App-open log built from plain ids rather than a download listener. It sets no Wi-Fi flag and
     * no fromSourceId.
     */
    public static void addAppOpenLog(Context context, int action, int reqPageId, String pos, String subjectId,
                                     String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as addDownloadFinishLog, including both checksums, but no install type is
     * recorded.
     */
    public static void addAppStartInstalledLog(Context context, int action, IADDownloadLogListener bean,
                                               String fcrc32, String fmd5) {
        try {
            AdDownloadLogBean logBean = new AdDownloadLogBean(action, bean.getADDownPageId(), bean.getADDownFromId(),
                    bean.getADDownAdType())
                    .build(bean.getADDownPackageName(), bean.getADDownVersionCode(), bean.getADDownCrc32(), "");
            logBean.appId(bean.getADDownId());
            logBean.detailId(bean.getADDownDetailId());
            logBean.subjectId(bean.getADDownSubjectId());
            logBean.position(bean.getADDownPosition());
            logBean.fcrc32(fcrc32);
            logBean.fmd5(fmd5);
            logBean.isupdate(bean.getADIsUpdate() == 1);
            logBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), logBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Download */

    public static void addAdRePlaced(Context context, int action, int reqPageId, int fromSourceId, String pos,
                                     String subjectId, String appId, String detailId, int AdSource, int AdType) {
        // Ids, position, source and the Wi-Fi flag are recorded, with no timing value.
        try {
            AdEventBean addEventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId)
                    .detailId(detailId).subjectId(subjectId).position(pos).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), addEventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like addAdRePlaced, but it also adds playStayTime, a long passed through unchanged.
     */
    public static void addPlayStayTime(Context context, int action, int reqPageId, int fromSourceId, String pos,
                                       String subjectId, String appId, String detailId, int AdSource, int AdType, long playStayTime) {
        try {
            AdEventBean addEventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId)
                    .detailId(detailId).subjectId(subjectId).position(pos).adSourece(AdSource)
                    .playStayTime(playStayTime).isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), addEventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录广告资源的加载用时；
     */
    public static void addLoadTime(Context context, int action, int reqPageId, int fromSourceId, String pos,
                                   String subjectId, String appId, String detailId, int AdSource, int AdType, long loadTime) {
        // loadTime is passed through as given. Unlike the neighbouring logs, this one carries no
        // Wi-Fi flag.
        try {
            AdEventBean addEventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId)
                    .detailId(detailId).subjectId(subjectId).position(pos).adSourece(AdSource).loadTime(loadTime);
            EventLogger.postEvent(context.getApplicationContext(), addEventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Beyond the constructor fields, only position and the Wi-Fi flag are set; no ids and no ad
     * source.
     */
    public static void addNoADInfoInLocal(Context context, int action, int reqPageId, String pos, int AdType) {
        try {
            AdEventBean addEventBean = new AdEventBean(action, reqPageId, AdType).position(pos)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), addEventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The fields set here are identical to those in addSplashVideoIsEmptyInLocal,
     * addSplashGifIsEmptyInLocal and addSplashADComplete, so the action value is the only input
     * that differs among them.
     */
    public static void addSplashVideoPlayError(Context context, int action, int reqPageId, String pos,
                                               String subjectId, String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addSplashVideoIsEmptyInLocal(Context context, int action, int reqPageId, String pos,
                                                    String subjectId, String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addSplashGifIsEmptyInLocal(Context context, int action, int reqPageId, String pos,
                                                  String subjectId, String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same field set as the other splash logs above.
     */
    public static void addSplashADComplete(Context context, int action, int reqPageId, String pos,
                                           String subjectId, String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The only splash log that also records the caller's showTime.
     */
    public static void addSplashADDetachedFromWindow(Context context, int action, int reqPageId, String pos,
                                                     String subjectId, String appId, String detailId, int AdSource, int AdType, double showTime) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, AdType).appId(appId).detailId(detailId)
                    .subjectId(subjectId).position(pos).adSourece(AdSource).showTime(showTime)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the same fields as the fromSourceId impression overload, except showTime.
     */
    public static void addOpenViewLog(Context context, int action, int reqPageId, int fromSourceId, String pos, String subjectId,
                                      String appId, String detailId, int AdSource, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType).appId(appId).position(pos)
                    .subjectId(subjectId).detailId(detailId).adSourece(AdSource)
                    .isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The code parameter is used as the event action, so request results are told apart by that
     * value. Ids and source are set by separate calls on the same bean.
     */
    public static void addRequestSuccessLog(Context context, int code, int reqPageId, int fromSourceId, String pos,
                                            int AdType, String appid, String detailid, String subjectid, int AdSource) {
        try {
            AdEventBean eventBean = new AdEventBean(code, reqPageId, fromSourceId, AdType);
            eventBean.position(pos);
            eventBean.appId(appid);
            eventBean.detailId(detailid);
            eventBean.subjectId(subjectid);
            eventBean.adSourece(AdSource);
            eventBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request log that carries only the constructor fields, position and the Wi-Fi flag.
     */
    public static void addRequestLog(Context context, int action, int reqPageId, int fromSourceId, String pos, int AdType) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId, fromSourceId, AdType);
            eventBean.position(pos);
            eventBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Uses the two-argument AdEventBean constructor, so no ad type or source page is supplied.
     */
    public static void addRequestLog(Context context, int action, int reqPageId, String pos) {
        try {
            AdEventBean eventBean = new AdEventBean(action, reqPageId);
            eventBean.position(pos);
            eventBean.isWifi(NetworkManager.getInstance(context).isWifiConnected() ? 1 : 0);
            EventLogger.postEvent(context.getApplicationContext(), eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Crash logs have no try/catch. An exception from building the bean, from postEvent, or from a
     * null context propagates to the caller. This overload also records toPageId.
     */
    public static void addCrashLog(Context context, int reqPageID, int toPageId, int code, String pos, int adType,
                                   String exceptionMessage) {
        CrashLogBean logBean = new CrashLogBean(reqPageID, toPageId, code);
        logBean.build(adType, exceptionMessage);
        logBean.position(pos);
        EventLogger.postEvent(context.getApplicationContext(), logBean);
    }

    /**
     * Crash log without a target page; otherwise identical to the overload above.
     */
    public static void addCrashLog(Context context, int reqPageID, int code, String pos, int adType,
                                   String exceptionMessage) {
        CrashLogBean logBean = new CrashLogBean(reqPageID, code);
        logBean.build(adType, exceptionMessage);
        logBean.position(pos);
        EventLogger.postEvent(context.getApplicationContext(), logBean);
    }


    //日志上传间隔时间;
    private static final String mUploadLogIntervalTime = "getUploadTime";
    //上次上传日志的时间;
    private static final String mUploadLogCurrentTime = "uploadCurrentTime";
    //日志上传类型;
    private static final String mUploadLogType = "getUploadType";

    //获取到广告SDK日志发送配置文件时间;
    public static long getLogSwitherIntervalTime(Context context) {
        // The stored value is the wall-clock time in milliseconds of the last config fetch,
        // written by getInitConfig; 0 means no fetch has been recorded.
        return ADSharedPrefs.getInstance(context).getLong("getSwitherTime", 0L);
    }

    //设置到广告SDK日志发送配置文件时间;
    private static void setLogSwitherIntervalTime(Context context, long time) {
        ADSharedPrefs.getInstance(context).put("getSwitherTime", time);
    }

    /**
     * 上传日志
     */
    public static long getUploadLogType(Context context) {
        // Stored as an int and widened to long. Defaults to 1 when nothing has been stored yet.
        long type = ADSharedPrefs.getInstance(context).getInt(mUploadLogType, 1);
        return type;
    }

    private static void setUploadLogType(Context context, int logType) {
        ADSharedPrefs.getInstance(context).put(mUploadLogType, logType);
    }

    /**
     * 上传日志  Interval  时间间隔
     */
    public static long getUploadLogIntervalTime(Context context) {
        // Stored as an int and widened to long; 0 until a config has been stored. The unit is
        // whatever getLogTime() returned, since nothing here converts it.
        long time = ADSharedPrefs.getInstance(context).getInt(mUploadLogIntervalTime, 0);
        return time;
    }

    private static void setUploadLogIntervalTime(Context context, int intervalTime) {
        ADSharedPrefs.getInstance(context).put(mUploadLogIntervalTime, intervalTime);
    }

    /**
     * 上传日志  Current  时间
     */
    public static long getUploadLogCurrentTime(Context context) {
        // Time of the last upload as written by setUploadLogCurrentTime; 0 until it is first set.
        long time = ADSharedPrefs.getInstance(context).getLong(mUploadLogCurrentTime, 0L);
        return time;
    }

    /**
     * Public setter; nothing in this class calls it.
     */
    public static void setUploadLogCurrentTime(Context context, long currentTime) {
        ADSharedPrefs.getInstance(context).put(mUploadLogCurrentTime, currentTime);
    }

    /**
     * Fetches the server log configuration unless a fetch started within the last five hours, then
     * stores the upload type and interval from the reply. The anonymous listener keeps the context
     * for use in its callbacks.
     */
    public static void getInitConfig(final Context context) {
        long logIntervalTime = getLogSwitherIntervalTime(context);//开关获取间隔时间；5个小时：
        long currentTime = System.currentTimeMillis();
        // Example: last fetch at T, call at T+2h gives 7,200,000 ms, below 18,000,000 (5h), so the
        // method returns; at T+6h it proceeds. With the default 0, the difference is the full
        // epoch time, so the first call always fetches. A clock set backwards gives a negative
        // difference, which also returns.
        long time = currentTime - logIntervalTime;
        //5小时内不重复获取开关
        if(time < (1000*60*60*5)) {
            return;
        }
        // The timestamp is saved before the request is sent, so a failed or ignored response still
        // blocks another fetch for five hours.
        setLogSwitherIntervalTime(context, System.currentTimeMillis());
        new ADDefaultModel().loadDataByPage(context, RequestActions.getRequestActionGetInitConfig(), new OnADDataResponseListener() {

            // Plain helper reached only through onResponse. Only respondId 1 is processed. Any
            // other id, a null parser, or info that is not an ADDataParser holding an ADLogBean
            // leaves the stored settings unchanged.
            public void handleResponse(int respondId, int statusCode, String response,
                                       ADEntityParser parser) {
                if (respondId != 1) {
                    return;
                }
                if (parser == null) {
                    return;
                }
                if (parser.getInfo() instanceof ADDataParser) {
                    ADDataParser data = (ADDataParser) parser.getInfo();
                    ADAbsBean info = data.getLog();
                    if (info instanceof ADLogBean) {
                        ADLogBean appListLottary = (ADLogBean) info;
                        // Type and interval are both taken from the same ADLogBean.
                        setUploadLogType(context, appListLottary.getLogType());
                        setUploadLogIntervalTime(context, appListLottary.getLogTime());
                    }
                }
            }

            @Override
            public void onResponse(int respondId, int statusCode, String response, Object obj) {
                // Casts the untyped result to ADEntityParser. A null obj passes the cast and is
                // then rejected by the null check in handleResponse.
                handleResponse(respondId, statusCode, response, (ADEntityParser) obj);
            }

            @Override
            public RequestParams getParam() {
                // Request parameters are built fresh from the captured context each time they are
                // asked for.
                return new RequestParams().build(context);
            }
        });

    }

}
