/*
 * Converts log beans into JSON records of the form {eventName, eventData}. eventData starts from
 * the common request parameters and is then overlaid with the bean's simple fields, read through
 * reflection. formatLog calls putBeanFields, which walks the bean's class chain and calls
 * putClassFields for each level. getLogCacheDir and mergeJson are separate helpers: one for the
 * log cache folder, one for nesting a copy of an object under "body".
 */
package com.adsdk.support.log.util;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.support.log.bean.AdDownloadLogBean;
import com.adsdk.support.log.bean.AdEventBean;
import com.adsdk.support.log.bean.BaseLogBean;
import com.adsdk.support.log.bean.CrashLogBean;
import com.adsdk.support.log.bean.ExtraLogBean;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.util.ADResourceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

import com.sdk.lib.log.statistics.FileLogger;

 public class LogFormatUtil {

    public static final String DIR_LOG = ".log";

    /**
     * 获取日志缓存目录
     * 
     * @param context
     * @return
     */
    public static String getLogCacheDir(Context context) {
        // Returns null when no cache dir is available. Otherwise the path of the ".log" subfolder
        // is returned whether or not mkdirs succeeded.
        String cache = ADResourceUtils.initCacheDir(context.getApplicationContext());
        if (!TextUtils.isEmpty(cache)) {
            File file = new File(cache, DIR_LOG);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return null;

    }

    /**
     * 获取整合公共字段的日志头部
     * 
     * @param context
     * @return
     */
    public static JSONObject getLogHeader(Context context) {
        try {
            // The common fields come from RequestParams, serialised to JSON and parsed back; any
            // failure yields null.
            RequestParams params = new RequestParams().build(context);
            return new JSONObject(params.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把广告日志格式化为统一的数据格式
     * 
     * @param context
     * @param content
     * @return
     */
    public static JSONObject formatLog(Context context, BaseLogBean content) {
        // Always returns an object. Null content gives {}, which is still written to FileLogger.
        JSONObject job = new JSONObject();
        try {
            if (content != null) {
                // 将广告数据类转化为JSONObject;
                JSONObject logheader = getLogHeader(context);
                // Only these four bean types contribute fields; any other BaseLogBean subclass
                // keeps just the header.
                if (content instanceof AdEventBean) {
                    // Bean fields overwrite header keys that have the same name.
                    putBeanFields(logheader, (AdEventBean) content);
                } else if (content instanceof AdDownloadLogBean) {
                    putBeanFields(logheader, (AdDownloadLogBean) content);
                } else if (content instanceof CrashLogBean) {
                    putBeanFields(logheader, (CrashLogBean) content);
                } else if (content instanceof ExtraLogBean) {
                    putBeanFields(logheader, (ExtraLogBean) content);
                }
                // 构造发送的数据格式;
                job.put("eventName", String.valueOf(content.getAction()));
                // If the header was null, putBeanFields returned early, and putting a null value
                // removes the key, so the record then holds only eventName.
                job.put("eventData", logheader);
            }
            FileLogger.debug(LogFormatUtil.class, job.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return job;
    }

    public static void mergeJson(JSONObject src, JSONObject body) {
        if (src == null) {
            return;
        }
        if (body == null) {
            return;
        }
        // The copy is built completely before it is attached, so src gets "body" only if every key
        // was copied; an existing "body" is replaced.
        try {
            JSONObject bodyjson = new JSONObject();
            Iterator<String> iterator = body.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bodyjson.put(key, body.getString(key));
            }
            src.put(ATTR_BODY, bodyjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把字段转换为json
     */
    private static void putBeanFields(JSONObject src, BaseLogBean bean) {
        if (src == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        Class<?> cls = bean.getClass();
        putClassFields(src, cls, bean);
        // Subclass fields go in first and each superclass is written afterwards, so a superclass
        // field with the same name overwrites the subclass value. The walk stops before Object.
        while (cls.getSuperclass() != Object.class) {
            cls = cls.getSuperclass();
            putClassFields(src, cls, bean);
        }
    }

    /**
     * Only fields whose type is a primitive, String or a boxed primitive are copied; types and
     * boxedTypes are parallel arrays. setAccessible lets private fields be read, and static fields of
     * these types are written too. A null value makes org.json drop that key.
     */
    private static void putClassFields(JSONObject src, Class<?> cls, BaseLogBean bean) {
        Field[] fieldlist = cls.getDeclaredFields();
        String[] types = { "int", "java.lang.String", "boolean", "char", "float", "double", "long", "short", "byte" };
        String[] boxedTypes = { "java.lang.Integer", "java.lang.String", "java.lang.Boolean", "java.lang.Character",
                "java.lang.Float", "java.lang.Double", "java.lang.Long", "java.lang.Short", "java.lang.Byte" };
        for (int fi = 0; fi < fieldlist.length; fi++) {
            Field field = fieldlist[fi];
            field.setAccessible(true);
            for (int i = 0; i < types.length; i++) {
                if (field.getType().getName().equalsIgnoreCase(types[i])
                        || field.getType().getName().equalsIgnoreCase(boxedTypes[i])) {
                    try {
                        // A failure on one field is printed, and the remaining fields are still
                        // copied.
                        src.put(field.getName(), field.get(bean));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The key under which mergeJson nests its copied object.
     */
    private static final String ATTR_BODY = "body";

}
