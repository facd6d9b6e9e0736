/*
 * Reads typed values from org.json objects without throwing, and converts between JSON text,
 * JSONArray, string lists and maps. Each getter first checks that the key exists and, for the
 * scalar getters, that the value is not JSON null, then calls the matching JSONObject accessor. A
 * missing key, JSON null or any exception, including one from a null source object, yields a fixed
 * default instead. Scalar getters fall back to 0, false or an empty string, while the array and
 * object getters fall back to null. The parse helpers return null for empty or malformed text, and
 * arrayToList builds on isArray and parseJSONArray.
 */
package com.sdk.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : json解析工具类
 * </pre>
 */
public class JsonParseUtil {

    /**
     * Returns 0 both for a stored 0 and for a missing, JSON null or unconvertible value, so
     * callers cannot tell these apart; the overload with a default exists for when that matters.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                // JSONObject.NULL reports itself equal to null, so this check rejects an explicit
                // JSON null as well as a Java null.
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup as getInt above, but every failure path returns def, e.g. a missing key with def
     * -1 gives -1.
     */
    public static int getInt(JSONObject jsonObject, String key, int def) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Any failure, including a value that getBoolean cannot convert, gives false.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getBoolean(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static long getLong(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getLong(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static double getDouble(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getDouble(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the value through getString, so a missing key or JSON null becomes an empty string and
     * returns 0f. Text such as "3.5" gives 3.5f, and text that Float.parseFloat rejects throws, is
     * caught and also gives 0f.
     */
    public static Float getString2Float(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                String str = getString(jsonObject, key);
                if (str != null && !TextUtils.isEmpty(str)) {
                    return Float.parseFloat(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static String getString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && !obj.equals(null)) {
                    return jsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the scalar getters this returns null, not an empty value, when the key is missing or
     * holds anything other than a JSONArray, so callers need a null check.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && obj instanceof JSONArray) {
                    return (JSONArray) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the key is missing or the value is not a nested JSONObject, e.g. when it
     * is a string or an array.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                if (obj != null && obj instanceof JSONObject) {
                    return (JSONObject) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将源字符串转化成JSONObject
     *
     * @param sourceStr 源字符串
     * @return JSONObject
     */
    public static JSONObject parseJSONObject(String sourceStr) {
        // Stays null both for null or empty input and when the constructor rejects the text, so
        // null covers both cases.
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(sourceStr)) {
                jsonObject = new JSONObject(sourceStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 将源字符串转化成JSONArray
     *
     * @param str 源字符串
     */
    public static JSONArray parseJSONArray(String str) {
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                jsonArray = new JSONArray(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * @param str 将字符串转化成List<String>
     */
    public static List<String> arrayToList(String str) {
        // Null or empty input returns null, while a string without '[' returns a one-element list
        // holding that string.
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            List<String> list = new ArrayList<String>();
            // isArray only checks for a '[' character, so text like "a[b" passes here and is then
            // handled by the parse fallback below.
            if (!isArray(str)) {
                list.add(str);
                return list;
            }
            JSONArray jsonArray = parseJSONArray(str);
            // Text that contains '[' but does not parse as an array is kept whole, e.g. "a[b"
            // gives a list holding just "a[b".
            if (jsonArray == null) {
                list.add(str);
                return list;
            }
            // An empty array "[]" yields an empty list, not null; ["x","y"] yields the list x, y.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 将集合中的元素转化成JsonArray
    public static String listToArray(List<String> dataList) {
        // Null input returns null, while an empty list returns "[]".
        if (dataList == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            String str = dataList.get(i);
            // Null or empty entries are dropped. Each remaining entry is stored as a nested object
            // when it parses as a JSON object, otherwise as a plain string, e.g. the entries
            // {"a":1} and b produce [{"a":1},"b"].
            if (!TextUtils.isEmpty(str)) {
                try {
                    jsonArray.put(new JSONObject(str));
                } catch (Exception e) {
                    jsonArray.put(str);
                }
            }
        }
        return jsonArray.toString();
    }

    public static boolean isArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A '[' anywhere counts, not only a leading one, so a true result only hints that the text
        // may be an array.
        if (str.contains("["))
            return true;
        return false;
    }

    /**
     * Values are put as they are. If a put throws, the loop stops and the object keeps only the
     * keys added before that point. A null map gives an empty object.
     */
    public static JSONObject map2Json(HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            try {
                Iterator<String> iterator = map.keySet().iterator();
                String key = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    jsonObject.put(key, map.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Writes into the caller's object and returns that same object. Each value is turned into a
     * string by concatenation, so 5 becomes "5" and a null value becomes "null".
     */
    public static JSONObject map2Json(JSONObject jsonObject, HashMap<String, Object> map) {
        if (map != null) {
            try {
                Iterator<String> iterator = map.keySet().iterator();
                String key = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    jsonObject.put(key, "" + map.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Produces text such as {"msg":"open","createTime":1200}, with duration stored under the
     * createTime key.
     */
    public static String buildParams(String actionType, long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", actionType);
            jsonObject.put("createTime", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取满足条件的json字符串
     */
    public static String getTargetJsonString(Map<String, Object> map) {
        // A null or empty map gives an empty string, not "{}".
        if (map == null || map.size() == 0) {
            return "";
        }
        JSONObject jsonObject = null;
        String result = "";
        try {
            jsonObject = new JSONObject();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Entries with a null or empty key are skipped. If any put throws, the exception
                // is swallowed and result stays empty.
                if (!TextUtils.isEmpty(key)) {
                    jsonObject.put(key, map.get(key));
                }
            }
            result = jsonObject.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
