/*
 * Helpers that turn event beans into JSON for upload and keep a little bookkeeping for that
 * upload. formatLog starts from the header parameters returned by getLogHeader, copies every
 * primitive, boxed or String field of the event and its superclasses into them by reflection, and
 * wraps the result as eventName/eventData. getLogCommHeader builds a separate positional header
 * string of device and app values. The upload fail counters keep one long per type in
 * SharedPreferences through SPUtil.
 */
package com.sdk.lib.log.common;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.bean.AdEvent;
import com.sdk.lib.log.bean.DownloadEvent;
import com.sdk.lib.log.bean.ErrorEvent;
import com.sdk.lib.log.bean.PlayEvent;
import com.sdk.lib.log.statistics.LogDispatcher;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

public class LogFormatter2 {

    public static final String DIR_LOG = ".log";

    /**
     * Creates the .log folder on demand under FileUtil's cache root and returns its absolute path.
     * It returns null when no cache root is available, so callers must handle null.
     */
    public static String getLogCacheDir(Context context) {
        String rootDir = FileUtil.initCacheDir(context.getApplicationContext());
        if (!TextUtils.isEmpty(rootDir)) {
            File file = new File(rootDir, DIR_LOG);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static long getUploadFailCountByTyp(Context context, int type) {
        // Counts are stored under "upload_fail_count_" plus the type, so type 3 uses
        // upload_fail_count_3; a missing key reads as 0.
        return (Long) SPUtil.getInstance(context).get("upload_fail_count_" + type, 0l);
    }

    public static void setUploadFailCountByTyp(Context context, int type) {
        // Reads, adds one and writes back, so a stored 2 for type 3 becomes 3.
        long uploadFailCount = getUploadFailCountByTyp(context, type);
        uploadFailCount++;
        SPUtil.getInstance(context).save("upload_fail_count_" + type, uploadFailCount);
    }

    public static void resetUploadFailCountByTyp(Context context, int type) {
        // Writes 0 instead of removing the key; later reads give 0 either way.
        SPUtil.getInstance(context).save("upload_fail_count_" + type, 0l);
    }

    /**
     * A null event yields an empty JSONObject, not null. An exception midway returns whatever was
     * already put.
     */
    public static JSONObject formatLog(Context context, AbsEvent event) {
        JSONObject ret = new JSONObject();
        if (event != null) {
            try {
                JSONObject json = getLogHeader(context);
                // Every branch reaches the same putEventFields(JSONObject, AbsEvent), because it
                // is the only overload; the casts do not change what is written.
                if (event instanceof AdEvent) {
                    putEventFields(json, (AdEvent) event);
                } else if (event instanceof DownloadEvent) {
                    putEventFields(json, (DownloadEvent) event);
                } else if (event instanceof ErrorEvent) {
                    putEventFields(json, (ErrorEvent) event);
                } else {
                    putEventFields(json, event);
                }
                // PlayEvent entries are named "play"; every other event uses its action number as
                // a string, so action 5 becomes "5".
                if (event instanceof PlayEvent) {
                    ret.put("eventName", "play");
                    // If getLogHeader returned null, json is null here, and putting a null value
                    // leaves eventData out of ret.
                    ret.put("eventData", json);
                } else {
                    ret.put("eventName", String.valueOf(event.getAction()));
                    ret.put("eventData", json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
        return ret;
    }


    /**
     * Copies bodyJson into a fresh object under "body", replacing any existing body in json.
     * getString turns each value into text, so a number 5 is stored as "5". A null for either
     * argument makes this a no-op.
     */
    public static void mergeJson(JSONObject json, JSONObject bodyJson) {
        if (json == null) return;
        if (bodyJson == null) return;
        try {
            JSONObject body = new JSONObject();
            for (Iterator<?> it = bodyJson.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                body.put(key, bodyJson.getString(key));
            }
            json.put("body", body);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject eventToJson(AbsEvent bean) {
        if (bean == null) return null;
        JSONObject json = new JSONObject();
        Class cls = bean.getClass();
        putFieldsOfClass(json, cls, bean);
        while (cls.getSuperclass() != Object.class) {
            cls = cls.getSuperclass();
            putFieldsOfClass(json, cls, bean);
        }
        return json;
    }

    /**
     * Walks from the concrete class up to, but not including, Object. Subclass fields are written
     * first, so a superclass field with the same name overwrites the subclass value in the JSON.
     */
    private static void putEventFields(JSONObject json, AbsEvent bean) {
        if (json == null) return;
        if (bean == null) return;
        Class cls = bean.getClass();
        putFieldsOfClass(json, cls, bean);
        while (cls.getSuperclass() != Object.class) {
            cls = cls.getSuperclass();
            putFieldsOfClass(json, cls, bean);
        }
    }

    private static void putFieldsOfClass(JSONObject json, Class cls, AbsEvent bean) {
        // getDeclaredFields covers private and static fields of this class only, not inherited
        // ones; the callers walk the superclasses for that reason.
        Field[] fields = cls.getDeclaredFields();
        // The two arrays are read in parallel by index, and a field is written when its type name
        // matches either entry at that index. String appears in both arrays at the same index, so
        // a String field is still written once. Fields of any other type, such as nested objects,
        // collections or arrays, are skipped.
        String[] dataTypes = {"int", "java.lang.String", "boolean", "char", "float",
                "double", "long", "short", "byte"};
        String[] dataWrapTypes = {"java.lang.Integer", "java.lang.String", "java.lang.Boolean", "java.lang.Character",
                "java.lang.Float", "java.lang.Double", "java.lang.Long", "java.lang.Short", "java.lang.Byte"};
        for (int j = 0; j < fields.length; j++) {
            Field f = fields[j];
            // Lets get read private fields; without it, get throws IllegalAccessException and the
            // catch below loses the field.
            f.setAccessible(true);
            for (int i = 0; i < dataTypes.length; i++) {
                if (fields[j].getType().getName().equalsIgnoreCase(dataTypes[i]) || fields[j].getType().getName().equalsIgnoreCase(dataWrapTypes[i])) {
                    try {
                        // A null value, such as an unset String, leaves the key out, because
                        // JSONObject.put with null removes the mapping.
                        json.put(fields[j].getName(), fields[j].get(bean));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    /**
     * Returns the header parameters filled by RequestParams as a JSONObject, or null if building
     * them throws.
     */
    public static JSONObject getLogHeader(Context context) {
        try {
            RequestParams params = new RequestParams().fillHeaders(context);
            return new JSONObject(params.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 日志上报 header 格式
    public static String getLogCommHeader(Context context) {
        // One timestamp string serves as the first field and as the second argument to
        // Util.encryptString for the IMEI.
        String ts = String.valueOf(System.currentTimeMillis());
        // Sixteen values are joined by "_" and the string ends with "|". The format is positional,
        // so adding or reordering a field shifts every later one for whoever splits it.
        StringBuffer header = new StringBuffer();
        append(header, ts).append("_");
        append(header, SystemUtil.getTMobileName(context)).append("_");
        append(header, NetworkMonitor.getInstance(context).getNetworkState()).append("_");
        append(header, Util.encryptString(SystemUtil.getIMEI(context), ts)).append("_");
        append(header, SystemUtil.getFPSdkChannel(context)).append("_");
        append(header, SystemUtil.getDeviceName(context)).append("_");
        append(header, SystemUtil.getAppVersionCode(context)).append("_");
        append(header, SystemUtil.getSdkVersion()).append("_");
        append(header, Crc32Util.getApkFileSFCrc32(context.getApplicationInfo().sourceDir)).append("_");
        append(header, SystemUtil.getAppVersion(context)).append("_");
        append(header, SystemUtil.getLbsprovince(context)).append("_");
        append(header, SystemUtil.getLbscity(context)).append("_");
        append(header, SystemUtil.getUid(context)).append("_");
        append(header, SystemUtil.getMAC(context)).append("_");
        append(header, SystemUtil.getFPSdkAppKey(context)).append("_");
        append(header, context.getPackageName());
        header.append("|");
        return header.toString();
    }

    /**
     * Every value passes through LogDispatcher.format before it is appended. Returning the buffer
     * allows the .append("_") chaining above.
     */
    public static StringBuffer append(StringBuffer header, String value) {
        header.append(LogDispatcher.format(value));
        return header;
    }

    /**
     * Converts the int to a string first, then formats it the same way.
     */
    public static StringBuffer append(StringBuffer header, int value) {
        header.append(LogDispatcher.format(String.valueOf(value)));
        return header;
    }


}
