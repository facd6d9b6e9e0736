/*
 * Wraps one JSON response string (the json field from JsonParserHelper) and reads each field on
 * demand through JsonParseUtil, without caching. getStatus folds HTTP-like codes into 0 or 1. The
 * numeric flag getters return -1 when their key is absent. getInfo and getInfos build beans by
 * reflection: they create a new instance of the given class and call its parse(Object) with one
 * object's JSON text. getParserHelper returns this same object.
 */
package com.sdk.cloud.helper;

import android.text.TextUtils;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.helper.JsonParserHelper;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.RefInvoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json解析布局对应函数
 */
public class JsonResponse extends JsonParserHelper implements IEntityParserHelper {

    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String MESSAGE = "message";
    public static final String LOG_LIST_AD = "slistad";
    public static final String LOG_DETAIL_AD = "sdetailad";
    public static final String LOG_PAGE_SHOWN = "spage";
    public static final String LOG_SHOW_H5TAB = "stab";
    public static final String LOG_CRASH_SHOWN = "scrash";

    public static JsonResponse newInstance(String json) {
        return new JsonResponse(json);
    }

    public JsonResponse(String json) {
        super(json);
    }

    @Override
    public int getStatus() {
        // Example: 200 becomes 0; 500, 502 and 404 become 1; any other value, such as 403, is
        // returned unchanged.
        int result = JsonParseUtil.getInt(json, STATUS);
        if (result == 200) {
            result = 0;
        } else if (result == 500 || result == 502 || result == 404) {
            result = 1;
        }
        return result;
    }

    @Override
    public String getMsg() {
        return JsonParseUtil.getString(json, MSG);
    }

    @Override
    public String getData() {
        return JsonParseUtil.getString(json, "data");
    }

    public String getMessageText() {
        return JsonParseUtil.getString(json, MESSAGE);
    }

    @Override
    public int getLogListAd() {
        // The -1 default is returned when the key is missing, so callers can tell "absent" from a
        // real 0.
        return JsonParseUtil.getInt(json, LOG_LIST_AD, -1);
    }

    @Override
    public int getLogDetailAd() {
        return JsonParseUtil.getInt(json, LOG_DETAIL_AD, -1);
    }

    @Override
    public int getLogPageShown() {
        return JsonParseUtil.getInt(json, LOG_PAGE_SHOWN, -1);
    }

    @Override
    public int getShowH5Tab() {
        return JsonParseUtil.getInt(json, LOG_SHOW_H5TAB, -1);
    }

    @Override
    public int getLogCrashShown() {
        return JsonParseUtil.getInt(json, LOG_CRASH_SHOWN, -1);
    }

    @Override
    public AbsBean getInfo(Object... objs) {
        // objs must be exactly [Class, filter key]; any other shape gives null rather than an
        // exception.
        if (objs == null || objs.length != 2) {
            return null;
        }
        Class clazz = (Class) objs[0];
        // String.valueOf turns a null key into the literal "null", which is then looked up as a
        // key.
        String filter = String.valueOf(objs[1]);
        try {
            JSONObject jsonObject = JsonParseUtil.getJsonObject(json, filter);
            if (jsonObject == null) {
                return null;
            }
            String jsonObj = jsonObject.toString();
            if (TextUtils.isEmpty(jsonObj)) {
                return null;
            }
            // The class needs an accessible no-argument constructor and a parse(Object) method.
            // Any reflection or cast failure is caught below and yields null.
            return (AbsBean) RefInvoke.invokeMethod(clazz, "parse", clazz.newInstance(), new Class[]{Object.class}, new Object[]{jsonObj});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<AbsBean> getInfos(Object... objs) {
        if (objs == null || objs.length != 2) {
            return null;
        }
        // The key is always passed, so parseInfoList's "b" default is not reached from here.
        return parseInfoList((Class) objs[0], String.valueOf(objs[1]));
    }

    private List<AbsBean> parseInfoList(Class clazz, String... objs) {
        List<AbsBean> datas = new ArrayList<>();
        // The key comes from objs[0], or "b" when no key is given.
        JSONArray jsonArray = JsonParseUtil.getJsonArray(json, objs != null && objs.length > 0 ? objs[0] : "b");
        if (jsonArray == null || jsonArray.length() == 0) {
            // When the keyed array is missing or empty, the top-level "data" array is tried
            // instead.
            jsonArray = JsonParseUtil.getJsonArray(json, "data");
        }
        if (jsonArray == null || jsonArray.length() <= 0) {
            // Never returns null: no usable array gives an empty list.
            return datas;
        }
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                // For an object element, getString gives its JSON text, which is what parse
                // receives.
                String jsonObj = jsonArray.getString(index);
                if (TextUtils.isEmpty(jsonObj)) {
                    continue;
                }
                // An element that fails to parse is logged and skipped; the rest of the array is
                // still parsed.
                datas.add((AbsBean) RefInvoke.invokeMethod(clazz, "parse", clazz.newInstance(), new Class[]{Object.class}, new Object[]{jsonObj}));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filterInfos(datas);
    }

    private List<AbsBean> filterInfos(List<AbsBean> infos) {
        return infos;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object obj) {
        // Unchecked cast: a caller expecting a type this class does not implement gets a
        // ClassCastException at the call site.
        return (T) this;
    }

}
