/*
 * Collects request data in two maps: params, which fillHeaders fills with the header fields, and
 * extras, which holds arbitrary objects. fillHeaders records identity, timing, app and play SDK
 * versions, play engine version, OS, device details, network type, location, APK checksum and
 * signature, and push registration id. It adds the verify value and login token only when they
 * exist, then returns this so calls can be chained. Any exception while filling stops the
 * remaining steps but is swallowed, so callers may receive a partial map. The maps are handed out
 * directly through the getters.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.app.App;
import com.android.app.manager.UserManager;
import com.ishunwan.player.core.SWPlayEngine;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.LocationUtil;
import com.sdk.lib.util.SystemUtil;
import com.umeng.message.PushAgent;

import java.util.HashMap;

public class RequestParams {

    /**
     * The PARAMS_ keys are public static but not final, unlike the HEADER_ keys below, so their
     * values can be reassigned at runtime.
     */
    public static String PARAMS_GAMEID = "gameid";
    public static String PARAMS_APP_LIST = "applist";
    public static String PARAMS_PADCODE = "padcode";
    public static String PARAMS_PADTYPE = "padtype";
    public static String PARAMS_VCODE = "versionCode";
    /**
     * This key and the next differ only in case, and the map treats them as two separate entries.
     */
    public static String PARAMS_PACKAGENAMME = "packagename";
    public static String PARAMS_PACKAGENAMME_UP = "packageName";
    public static String PARAMS_PACKAGESTATE = "packagestate";
    public static String PARAMS_ONLINETIME = "onlinetime";
    public static String PARAMS_KEYWORD = "keyword";
    public static String PARAMS_PAGEINDEX = "pi";
    public static String PARAMS_PAGESIZE = "ps";
    public static String PARAMS_ID = "id";
    public static String PARAMS_USERTYPE = "usertype";
    public static String PARAMS_CUID = "cuid";
    public static String PARAMS_GIFTID = "giftId";
    public static String PARAMS_GIFTTYPE = "giftType";
    public static String PARAMS_GIFTDETAILID = "giftDetailId";
    public static String PARAMS_PKGS = "pkgs";
    public static String PARAMS_UUID = "uuid";
    public static String PARAMS_APPID = "appId";
    public static String PARAMS_STATUS = "status";
    public static String PARAMS_REQUEST_PLAY_TIME = "requestPlayTime";
    public static String PARAMS_PLAY_ID = "playId";
    public static String PARAMS_ENTER_COUNT = "enterCount";
    public static String PARAMS_IS_SUPPORT_QUEUE = "isSupportQueue";
    public static String PARAMS_QUEUE_PLAY_ID = "queuePlayId";
    public static final String ACTION = "action";
    public static final String HEADER = "header";
    public static final String BODY = "body";


    public static final String HEADER_VERIFY = "verify";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_MSG = "msg";
    public static final String HEADER_UMENG_PUSH_TOKEN = "umengPushToken";
    public static final String HEADER_LOCATION = "location";
    public static final String HEADER_TICKS = "ticks";
    public static final String HEADER_UUID = "uuid";
    public static final String HEADER_APPPACKAGENAME = "appPackageName";
    public static final String HEADER_APPVERSIONCODE = "appVersionCode";
    public static final String HEADER_APPVERSIONNAME = "appVersionName";
    public static final String HEADER_APPCHANNEL = "appChannel";
    public static final String HEADER_PLAYPACKAGENAME = "playPackageName";
    public static final String HEADER_PLAYSDKVERSION = "playSdkVersion";
    public static final String HEADER_PLAYSDKVERSIONCODE = "playSdkVersionCode";
    public static final String HEADER_PLAY_CORE_VERSION = "playCoreVersion";
    public static final String HEADER_PLAY_CORE_VERSION_CODE = "playCoreVersionCode";
    public static final String HEADER_PLAYSDKPLATFORM = "playSdkPlatform";
    public static final String HEADER_OSVERSIONCODE = "osVersionCode";
    public static final String HEADER_OSVERSIONNAME = "osVersionName";
    public static final String HEADER_DEVICEMANUFACTURER = "deviceManufacturer";
    public static final String HEADER_DEVICEBRAND = "deviceBrand";
    public static final String HEADER_DEVICEMODEL = "deviceModel";
    public static final String HEADER_DEVICERESOLUTION = "deviceResolution";
    public static final String HEADER_DEVICEIMEI = "deviceImei";
    public static final String HEADER_DEVICESERIAL = "deviceSerial";
    public static final String HEADER_DEVICEANDROIDID = "deviceAndroidId";
    public static final String HEADER_DEVICENETMAC = "deviceNetMac";
    public static final String HEADER_DEVICEWIFIMAC = "deviceWifiMac";
    public static final String HEADER_DEVICENETTYPE = "deviceNetType";
    public static final String HEADER_DEVICEOPRATOR = "deviceOprator";
    public static final String HEADER_CREATETIME = "createTime";
    public static final String HEADER_APKCRC = "apkCrc32";
    public static final String HEADER_APKSIGN = "apkSign";


    /**
     * Despite its name, this map holds the header fields that fillHeaders fills in. A repeated key
     * overwrites the earlier value, and a null value from a getter is stored as null.
     */
    private HashMap<String, Object> params = new HashMap<>();

    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public RequestParams fillHeaders(Context context) {
        try{
            // The steps run in order inside one try block. If any getter throws, every later key
            // is missing. For example, a failing location lookup leaves out the APK checksum,
            // signature, push id, verify value and token.
            putParam(HEADER_UUID, SystemUtil.getUid(context));
            // The tick is the current time in milliseconds written as a decimal string. Appending
            // "" to the numeric getters here and below turns them into strings, because putParam
            // takes only String.
            putParam(HEADER_TICKS, System.currentTimeMillis() + "");
            String packageName = SystemUtil.getFPSdkPackageName(context);
            putParam(HEADER_APPPACKAGENAME, packageName);
            putParam(HEADER_APPVERSIONCODE, SystemUtil.getAppVersionCode(context) + "");
            putParam(HEADER_APPVERSIONNAME, SystemUtil.getAppVersion(context));
            putParam(HEADER_APPCHANNEL, SystemUtil.getFPSdkChannel(context));
            // The same package-name call is made again, so this key always holds the same value as
            // the app package name key.
            putParam(HEADER_PLAYPACKAGENAME, SystemUtil.getFPSdkPackageName(context));
            putParam(HEADER_PLAYSDKVERSION, PlayManager.getPlaySdkVersionName());
            putParam(HEADER_PLAYSDKVERSIONCODE, "" + PlayManager.getPlaySdkVersionCode());
            putParam(HEADER_PLAY_CORE_VERSION, SWPlayEngine.versionName());
            putParam(HEADER_PLAY_CORE_VERSION_CODE, SWPlayEngine.versionCode() + "");
            putParam(HEADER_PLAYSDKPLATFORM, "android");
            putParam(HEADER_OSVERSIONCODE, SystemUtil.getSdk() + "");
            putParam(HEADER_OSVERSIONNAME, SystemUtil.getSdkVersion());
            putParam(HEADER_DEVICEMANUFACTURER, SystemUtil.getManufactruer());
            putParam(HEADER_DEVICEBRAND, SystemUtil.getBrandName());
            putParam(HEADER_DEVICEMODEL, SystemUtil.getDeviceName(context));
            putParam(HEADER_DEVICERESOLUTION, SystemUtil.getResolution(context));
            putParam(HEADER_DEVICEIMEI, SystemUtil.getIMEI(context));
            putParam(HEADER_DEVICESERIAL, SystemUtil.getDeviceSerialNumber());
            putParam(HEADER_DEVICEANDROIDID, SystemUtil.getAndroidId(context));
            putParam(HEADER_DEVICENETMAC, SystemUtil.getNetworkMac(context));
            putParam(HEADER_DEVICEWIFIMAC, SystemUtil.getMAC(context));
            putParam(HEADER_DEVICENETTYPE, SystemUtil.getNetWorkType(context));
            putParam(HEADER_DEVICEOPRATOR, SystemUtil.getTMobileName(context) + "");
            // The location lookup uses the global App instance rather than the context passed in.
            putParam(HEADER_LOCATION, LocationUtil.getInstance(App.getInstance()).getLocationFromNetwork());
            // The checksum is computed over the installed APK file found at the application's
            // sourceDir.
            putParam(HEADER_APKCRC, Crc32Util.getApkFileSFCrc32(context.getApplicationInfo()
                    .sourceDir) + "");
            putParam(HEADER_APKSIGN, SystemUtil.getApkSignatureWithPackageName(context, SystemUtil.getFPSdkPackageName(context)));
            putParam(HEADER_UMENG_PUSH_TOKEN, PushAgent.getInstance(context).getRegistrationId());
            String verify = SystemUtil.getUserVerify(context);
            // An empty verify value leaves the key out rather than storing an empty string.
            if (!TextUtils.isEmpty(verify)) {
                putParam(HEADER_VERIFY, verify);
            }
            // The token is added only for a logged-in user. Because this is the last step, a
            // failure here costs only the token.
            if (UserManager.get().isLogin()) {
                putParam(HEADER_TOKEN, UserManager.get().getLoginInfo().getToken());
            }
        }catch (Exception e){

        }

        // this is returned whether or not every field was filled.
        return this;
    }

    /**
     * Kept separate from params and taking any Object. putExtra overwrites an existing key.
     */
    private HashMap<String, Object> extras = new HashMap<>();

    public void putExtra(String key, Object obj) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, obj);
    }

    /**
     * The field itself is returned rather than a copy, so callers' changes affect this object.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, Object> getExtras(){
        return extras;
    }

}
