/*
 * Collects the key/value pairs of one ad request in a single map. build, and its aliases init and
 * withContext, fill the map with device and app fields read from a Context. Callers then add their
 * own values with put, which returns this so calls chain. A later put with the same key replaces
 * the earlier value, so caller values put after build override the common fields. toJson turns the
 * map into a JSON object string, and getParams hands out the live map itself.
 */
package com.adsdk.support.net;

import android.content.Context;

import com.adsdk.support.util.DeviceInfoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one ad request: the common device fields and the caller's own values.
 */
public class RequestParams {

    /**
     * Key names for values the caller supplies; build sets none of them.
     */
    public static final String PARAMS_CUID = "cuid";
    public static final String PARAMS_UUID = "uuid";
    public static final String PARAMS_APPID = "appId";
    public static final String PARAMS_PADCODE = "padCode";
    public static final String PARAMS_PADTYPE = "padType";
    public static final String PARAMS_ONLINETIME = "onlineTime";
    public static final String PARAMS_PACKAGESTATE = "packageState";
    public static final String PARAMS_USERTYPE = "userType";
    public static final String PARAMS_REQUEST_PLAY_TIME = "requestPlayTime";
    public static final String PARAMS_PLAY_ID = "playId";
    public static final String PARAMS_STATUS = "status";
    public static final String PARAMS_GAMEID = "gameId";
    public static final String PARAMS_DETAIL_ID = "detailId";

    /**
     * Not synchronized, and HashMap keeps no insertion order, so the key order of toJson output is
     * not fixed.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    /**
     * With a null context nothing is added and the same object is returned. Calling it twice just
     * overwrites the same eight keys with fresh values.
     */
    public RequestParams build(Context context) {
        if (context != null) {
            put("appkey", DeviceInfoUtils.getFPSdkAppKey(context));
            put("channel", DeviceInfoUtils.getFPSdkChannel(context));
            put("sdkVersion", DeviceInfoUtils.getADSdkVersionCode(context));
            put("androidId", DeviceInfoUtils.getAndroidId(context));
            put("pkg", context.getPackageName());
            put("versionCode", DeviceInfoUtils.getAppVersionCode(context));
            put("brand", DeviceInfoUtils.getBrandName());
            put("networkType", NetworkManager.getNetworkType(context));
        }
        return this;
    }

    /**
     * Same as build.
     */
    public RequestParams init(Context context) {
        return build(context);
    }

    /**
     * Same as build.
     */
    public RequestParams withContext(Context context) {
        return build(context);
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it show up in later toJson
     * output.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json leaves a key out when its value is null, and throws JSONException for a
            // non-finite Double value.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // An exception ends the loop early. The keys written before it stay, and that partial
            // JSON is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
