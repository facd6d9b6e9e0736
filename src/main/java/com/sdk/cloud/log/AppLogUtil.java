/*
 * Static helpers turn app events into log records, and each one catches and prints any Exception
 * so that logging failures do not reach the caller. The page, click, ad-shown, crash and pay
 * methods first check StatisticsLib.isLog2Customer. When it is true, they forward a subset of the
 * fields to the callback registered on the PlayLib singleton, and then they record the full event
 * through LogEvents with an AppLogAction code. The splash-ad, exit-ad, download and install
 * methods skip the callback and go straight to LogEvents. reportDecoderList posts device ABI and
 * video decoder details until a stored flag records success, and addPlayEventLog posts a prepared
 * event directly.
 */
package com.sdk.cloud.log;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.util.Log;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.OnPlayGameCallback;
import com.sdk.lib.log.bean.ErrorEvent;
import com.sdk.lib.log.bean.PlayEvent;
import com.sdk.lib.log.common.LogEvents;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.util.MediaCodecUtil;
import com.sdk.lib.util.SPUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogUtil {
    public AppLogUtil() {
    }

    /**
     * In this simplest form the callback gets "-1" for both module and target id, while LogEvents
     * receives only the page pair through its four-argument overload.
     */
    public static void addOpenViewLog(Context context, int pageId, int fromPageId) {
        try{
            // Every downstream call gets the application context, not the caller's. A null context
            // throws here and the catch swallows it, so nothing is logged.
            Context appContext=context.getApplicationContext();
            // Customer forwarding is additive: when the flag is off or no callback is registered,
            // only the LogEvents record below is written.
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.actionPage(appContext,pageId,fromPageId,"-1","-1");
                }
            }
            LogEvents.addOpenViewLog(appContext,AppLogAction.ACTION_OPEN_VIEW,pageId,fromPageId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but fromModule reaches both sinks, and LogEvents gets "-1" for
     * its two unnamed middle fields and for the target id.
     */
    public static void addOpenViewLog(Context context, int pageId, int fromPageId, String fromModule) {
        try{
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.actionPage(appContext,pageId,fromPageId,fromModule,"-1");
                }
            }
            LogEvents.addOpenViewLog(appContext,AppLogAction.ACTION_OPEN_VIEW,pageId,fromPageId,fromModule,"-1","-1","-1");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like the module overload, except toId goes to both the callback and the last LogEvents field
     * instead of "-1".
     */
    public static void addOpenViewLog(Context context, int pageId, int fromPageId, String fromModule,String toId) {
        try{
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.actionPage(appContext,pageId,fromPageId,fromModule,toId);
                }
            }
            LogEvents.addOpenViewLog(appContext,AppLogAction.ACTION_OPEN_VIEW,pageId,fromPageId,fromModule,"-1","-1",toId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delegates with the generic click code 201. The callback only sees pageId, actionName and s,
     * while extra and trim go only to LogEvents.
     */
    public static void addClickViewLog(Context context, int pageId, String actionName, String extra, String trim, String s) {
        try {
            addClickViewLog(context, AppLogAction.ACTION_CLICK_VIEW, pageId, actionName, extra, trim, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the code, but the callback never receives it, so on the customer side
     * clicks with different codes and the same page and name look alike.
     */
    public static void addClickViewLog(Context context, int code, int pageId, String actionName, String extra, String trim, String s) {
        try {
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.actionPageClick(appContext,pageId,actionName,s);
                }
            }
            LogEvents.addClickViewLog(appContext, code, pageId, actionName, extra, trim, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an integer id that only LogEvents receives; the callback call matches the overload
     * without id.
     */
    public static void addClickViewLog(Context context, int code, int pageId, int id,String actionName, String extra, String trim, String s) {
        try {
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.actionPageClick(appContext,pageId,actionName,s);
                }
            }
            LogEvents.addClickViewLog(appContext, code, pageId, id, actionName, extra, trim, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback receives pageId, id, groupId, adId and adCount but not superId or adType, which
     * reach only LogEvents together with code 202.
     */
    public static void addAdShownViewLog(Context context, int pageId, int id, String groupId, String superId, String adType, String adId, String adCount) {
        try {
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    playGameCallback.addAdShownViewLog(appContext,pageId,id,groupId,adId,adCount);
                }
            }
            LogEvents.addAdShownViewLog(appContext, AppLogAction.ACTION_ADSHOWN_VIEW, pageId, id, groupId, superId, adType, adId, adCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 崩溃log
     */
    public static void addCrashLog(Context context, int pageId, int logCode, String type, String message, String s, String extra, int code, String s2) {
        try {
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    // The callback gets neither message nor s; extra, code and s2 pass through in
                    // the same order LogEvents uses.
                    playGameCallback.addCrashLog(appContext,pageId,logCode,type,extra,code,s2);
                }
            }
            LogEvents.addCrashLog(appContext, AppLogAction.ACTION_CRASH_LOG, pageId, logCode, type, message, s, extra, code, s2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 付费log
     */
    public static void addPayLog(Context context, int pageId, int logCode, int payActionCode, String type, int color, String adName) {
        try {
            Context appContext=context.getApplicationContext();
            if(StatisticsLib.isLog2Customer(appContext)){
                OnPlayGameCallback playGameCallback=PlayLib.getInstance().getCallback();
                if(playGameCallback!=null){
                    // Payments reuse the crash callback and LogEvents.addCrashLog. "-1" fills the
                    // text slots, color rides in the int code slot and adName in the last slot.
                    // Only LogEvents sees payActionCode, so the callback cannot tell a pay event
                    // from a crash by code.
                    playGameCallback.addCrashLog(appContext,pageId,logCode,type,"-1",color,adName);
                }
            }
            LogEvents.addCrashLog(appContext, payActionCode, pageId, logCode, type, "-1","-1", "-1", color, adName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开屏广告log
     */
    public static void addGDTAdLog(Context context, int pageId, int logCode, int logActionCode, String type, int color, String adName) {
        try {
            // Splash-ad events take the crash record shape with an action code supplied by the
            // caller, such as 300, and bypass the customer callback entirely.
            LogEvents.addCrashLog(context.getApplicationContext(), logActionCode, pageId, logCode, type, "-1","-1", "-1", color, adName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出广告log
     */
    public static void addExitAdLog(Context context, int pageId, int logCode, int logActionCode, String type, int color, String adName) {
        try {
            // The body is identical to addGDTAdLog, so only the action code passed in, such as
            // 301, separates exit-ad events from splash-ad ones.
            LogEvents.addCrashLog(context.getApplicationContext(), logActionCode, pageId, logCode, type, "-1","-1", "-1", color, adName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addDownloadStartLog(Context context, IDownloadLogListener iLogListener) {
        try {
            // Download and install events take their details from iLogListener as handled by
            // LogEvents and never reach the customer callback.
            LogEvents.addDownloadStartLog(context.getApplicationContext(), AppLogAction.ACTION_APP_DOWNLOAD_ADD, iLogListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addDownloadFinishLog(Context context, IDownloadLogListener iLogListener, String amAppId, String appId) {
        try {
            LogEvents.addDownloadFinishLog(context.getApplicationContext(), AppLogAction.ACTION_APP_DOWNLOAD_FINISH, iLogListener, amAppId, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addAppInstalledLog(Context context, IDownloadLogListener iLogListener, String amAppId, String appId, int isSucc, int errorCode, boolean hasOpen) {
        try {
            LogEvents.addAppInstalledLog(context.getApplicationContext(), AppLogAction.ACTION_APP_INSTALLED, iLogListener, amAppId, appId, isSucc, errorCode, hasOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addUninstallApp(Context context, String pkgName) {
        try {
            LogEvents.addUninstallApp(context.getApplicationContext(), AppLogAction.ACTION_DELETE_APP, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appId, pageId and amAppId pass through in the same order, with code 104 placed ahead of
     * them.
     */
    public static void addAppOpenLog(Context context, String appId, int pageId, String amAppId) {
        try {
            LogEvents.addAppOpenLog(context.getApplicationContext(), AppLogAction.ACTION_APP_OPEN, appId, pageId, amAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDecoderList(Context context) {
        // The null check sits outside the try because getApplicationContext is called before it.
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        try {
            SPUtil spUtil = SPUtil.getInstance(appContext);
            // The flag is read before any work and written only after postEvent returns. A failure
            // in between leaves it false, so the next call tries the whole report again.
            boolean isReport = spUtil.getBoolean("hasReportDecoderList", false);
            if (isReport) {
                Log.d("AppLogUtil", "hasReportDecoderList");
                return;
            }
            // The literal 3000 equals AppLogAction.ACTION_UPLOAD_DECODER_LIST, so the two must
            // stay in step if either one changes.
            ErrorEvent event = new ErrorEvent(3000, 0, 0);
            JSONObject data = new JSONObject();
            JSONObject buildJson = new JSONObject();
            buildJson.put("cpu_abi", Build.CPU_ABI);
            buildJson.put("cpu_abi2", Build.CPU_ABI2);
            // Build.SUPPORTED_ABIS exists only from API 21, which is why the check is needed;
            // older devices report only the two single ABI fields.
            if (Build.VERSION.SDK_INT >= 21) {
                buildJson.put("abilist", MediaCodecUtil.toJsonArray(Build.SUPPORTED_ABIS));
            }
            data.put("build", buildJson);
            JSONArray codecsInfoList = new JSONArray();
            List<MediaCodecInfo> decoders = MediaCodecUtil.allVideoDecoders();
            // The cap keeps the payload bounded. With 45 decoders the loop stops after index 29,
            // and with 12 it sends all 12.
            int maxCount = 30;
            // count is worked out once in the loop header, so the bound does not change while the
            // list is read.
            for (int i = 0, count = Math.min(decoders.size(), maxCount); i < count; i++) {
                codecsInfoList.put(MediaCodecUtil.toJSONObject(decoders.get(i)));
            }
            data.put("decoders", codecsInfoList);

            // The whole JSON tree is flattened to a single string before it is posted.
            event.build(0, data.toString());
            StatisticsLib.postEvent(appContext, event);

            spUtil.setBoolean("hasReportDecoderList", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * No action code or customer callback is added here; the PlayEvent is posted exactly as the
     * caller built it.
     */
    public static void addPlayEventLog(Context context, PlayEvent playEvent){
        try {
            StatisticsLib.postEvent(context.getApplicationContext(), playEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
