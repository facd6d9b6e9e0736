/*
 * Static helpers that build request JSON from a map, a string list or an encrypted body, and read
 * response JSON with getters that tolerate null. Errors are swallowed: the builders return
 * whatever was put before the failure, and the readers return null or "".
 */
package com.adsdk.support.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the ad SDK's requests.
 */
public class ADJsonUtils {

    @SuppressWarnings("rawtypes")
    public static JSONObject map2Json(Map map) {
        JSONObject json = new JSONObject();
        // A null map gives an empty object, "{}" once serialised, rather than null.
        if (map == null) return json;
        try {
            for (Object key : map.keySet()) {
                // Keys go through String.valueOf, so a null key is stored as "null"; a put that
                // throws ends the loop but keeps the entries added before it.
                json.put(String.valueOf(key), map.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The request body: the encrypted data and the time it was encrypted with.
     */
    public static String buildParams(String data, long time) {
        JSONObject json = new JSONObject();
        try {
            // The body wraps the data under "msg" and the time under "createTime".
            json.put("msg", data);
            json.put("createTime", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONObject parseJSONObject(String text) {
        try {
            // Null or malformed text ends in the catch and yields null, so callers must check the
            // result.
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        // A null object or a missing or non-array value gives null.
        return json == null ? null : json.optJSONArray(key);
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for a JSON null alike, so both give "".
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * A JSON array of the items, each parsed as JSON when it is JSON text.
     */
    public static String listToArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String item : list) {
                // An item that does not parse as a JSON object stays a plain string; for example
                // the items {"a":1} and x become [{"a":1},"x"].
                Object value = item;
                try {
                    value = new JSONObject(item);
                } catch (Exception ignored) {
                }
                array.put(value);
            }
        }
        return array.toString();
    }
}
