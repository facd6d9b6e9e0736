/*
 * Wraps one JSON object parsed from a string and answers the IAbsParserHelper queries against it.
 * The scalar getters read fixed keys through JsonParseUtil. getInfo and getInfos turn a nested
 * object or array into AbsBean instances: they create the requested class with its no-argument
 * constructor and call its parse method reflectively with the JSON text. The fromJson overloads
 * hand a key's value to Gson instead. All of them share the single json field, which stays null
 * when the constructor gets an empty or null string.
 */
package com.sdk.lib.ui.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.RefInvoke;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserHelper implements IAbsParserHelper {


    /**
     * Key names in the wrapped JSON; several getters read keys whose names differ from the getter,
     * e.g. getAllCount reads pageTotal, getImageUrl reads icon and getBannerUrl reads bannerurl.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String SDESC = "sdesc";
    public static final String POSITION = "position";
    public static final String INFOS = "infos";
    public static final String RELATIVEINFOS = "relativeInfos";
    public static final String TIMESTAMP = "timestamp";
    public static final String           PAGECOUNT               = "pageCount";
    public static final String           PAGE                    = "page";
    public static final String           PAGESIZE                = "pageSize";
    public static final String           PAGEINDEX               = "pageIndex";
    public static final String           ALLCOUNT                = "pageTotal";
    public static final String           BANNER                  = "bannerurl";
    public static final String           VIDEO                   = "video";
    public static final String           LDESC                   = "ldesc";
    public static final String           DATA                    = "data";
    public static final String           ITEM_OPRATION_TYPE      = "operation";
    public static final String           ITEM_VIEW_TYPE          = "type";
    public static final String           ITEM_OPRATION_VALUE     = "operationValue";
    public static final String TARGETPAGEID ="targetPageId";
    public static final String TARGETPAGETAB ="targetPageTab";

    public static JsonParserHelper newInstance(String jsonStr) {
        return new JsonParserHelper(jsonStr);
    }

    /**
     * Set only by the constructor; the getters pass it to JsonParseUtil as is even when null,
     * while fromJson checks it for null itself.
     */
    protected JSONObject json;

    public JsonParserHelper(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            json = JsonParseUtil.parseJSONObject(jsonStr);
        }
    }

    @Override
    public String getId() {
        return JsonParseUtil.getString(json, ID);
    }

    @Override
    public String getTitle() {
        return JsonParseUtil.getString(json, TITLE);
    }

    @Override
    public String getImageUrl() {
        return JsonParseUtil.getString(json, ICON);
    }

    @Override
    public String getSDesc() {
        return JsonParseUtil.getString(json, SDESC);
    }

    @Override
    public String getLDesc() {
        return JsonParseUtil.getString(json, LDESC);
    }

    @Override
    public String getBannerUrl() {
        return JsonParseUtil.getString(json, BANNER);
    }

    @Override
    public String getVideoUrl() {
        return JsonParseUtil.getString(json, VIDEO);
    }

    @Override
    public int getPageCount() {
        return JsonParseUtil.getInt(json, PAGECOUNT);
    }

    @Override
    public int getPageSize() {
        return JsonParseUtil.getInt(json, PAGESIZE);
    }

    @Override
    public int getPageIndex() {
        return JsonParseUtil.getInt(json, PAGEINDEX);
    }

    @Override
    public int getAllCount() {
        return JsonParseUtil.getInt(json, ALLCOUNT);
    }

    @Override
    public long getTimestamp() {
        return JsonParseUtil.getLong(json, TIMESTAMP);
    }

    @Override
    public int getTargetPageId() {
        return JsonParseUtil.getInt(json, TARGETPAGEID);
    }

    @Override
    public int getTargetPageTab() {
        return JsonParseUtil.getInt(json, TARGETPAGETAB);
    }

    @Override
    public int getPosition() {
        return JsonParseUtil.getInt(json, POSITION);
    }

    @Override
    public int getItemViewType() {
        return JsonParseUtil.getInt(json, ITEM_VIEW_TYPE);
    }

    @Override
    public int getItemOprationType() {
        return JsonParseUtil.getInt(json, ITEM_OPRATION_TYPE);
    }

    @Override
    public String getItemOprationValue() {
        return JsonParseUtil.getString(json, ITEM_OPRATION_VALUE);
    }

    @Override
    public AbsBean getInfo(Object... objects) {
        // Expects exactly two arguments, the bean class and the key of a nested object; e.g.
        // getInfo(SomeBean.class, "data") reads json.data, creates a new SomeBean and calls its
        // parse(Object) with that object's text. Any other argument count returns null.
        if (null != objects && objects.length == 2) {
            Class  infoClass = (Class) objects[0];
            String subkey    = String.valueOf(objects[1]);
            try {
                JSONObject jsonObj = JsonParseUtil.getJsonObject(json, subkey);
                if (null == jsonObj) {
                    return null;
                }
                String jsonStr = jsonObj.toString();
                if (TextUtils.isEmpty(jsonStr)) {
                    return null;
                }

                // newInstance needs an accessible no-argument constructor, and the cast needs
                // parse to return an AbsBean; either failure is caught below and the method
                // returns null.
                AbsBean absBean = (AbsBean) RefInvoke.invokeMethod(infoClass, "parse",
                                                                   infoClass.newInstance(),
                                                                   new Class[]{Object.class},
                                                                   new Object[]{jsonStr});


                return absBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public <T> T fromJson(String key, Class<T> clas) {
        try {
            // opt returns the raw value of any type, so an object, array or primitive is turned
            // back into text with toString before Gson reads it; only JsonSyntaxException is
            // caught, so other Gson exceptions reach the caller.
            Object object = null == json ? null : json.opt(key);
            if (null != object) {
                return new Gson().fromJson(object.toString(), clas);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public <T> T fromJson(String key, Type type) {
        try {
            Object object = null == json ? null : json.opt(key);

            if (null != object) {
                return new Gson().fromJson(object.toString(), type);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<AbsBean> getInfos(Object... objects) {
        List<AbsBean> infos = null;
        // Needs at least the bean class and the array key. The third argument becomes the father
        // id only when exactly three are passed, so a fourth leaves it empty. String.valueOf turns
        // a null third argument into the text null, which counts as non-empty later. Fewer than
        // two arguments return null rather than an empty list.
        if (null != objects && objects.length >= 2) {
            Class  infoClass = (Class) objects[0];
            String subkey    = String.valueOf(objects[1]);
            String temp      = "";
            if (objects.length == 3) {
                temp = String.valueOf(objects[2]);
            }
            // 解析
            infos = parseInfoList(infoClass, temp, subkey);
        }
        return infos;
    }

    /**
     * 解析字符串成列表
     *
     * @param clas     列表项的类型
     * @param fatherId 非空时设置到每个列表项
     * @param key      数组所在的键，取不到时退回到 infos
     * @return 列表
     */
    private List<AbsBean> parseInfoList(Class clas, String fatherId, String... key) {
        // Always returns a list, empty when no array is found; an entry that fails to build is
        // skipped without ending the loop.
        List<AbsBean> infoList = new ArrayList<>();
        // With no key the literal key b is used; if the chosen key holds no array or an empty one,
        // the infos array is tried, so a payload without the requested key still yields its infos
        // items.
        JSONArray contentArr =
                JsonParseUtil.getJsonArray(json, key != null && key.length > 0 ? key[0] : "b");
        if (null == contentArr || contentArr.length() == 0) {
            contentArr = JsonParseUtil.getJsonArray(json, INFOS);
        }
        if (null != contentArr && contentArr.length() > 0) {
            for (int i = 0; i < contentArr.length(); i++) {
                try {
                    // getString gives the text form of each element, so object elements reach
                    // parse as JSON text.
                    String jsonStr = contentArr.getString(i);
                    if (TextUtils.isEmpty(jsonStr)) {
                        continue;
                    }

                    AbsBean absBean = (AbsBean) RefInvoke.invokeMethod(clas, "parse",
                                                                       clas.newInstance(),
                                                                       new Class[]{Object.class},
                                                                       new Object[]{jsonStr});

                    // With only two arguments to getInfos the father id is empty here, so the
                    // beans' own father id is left untouched.
                    if (!TextUtils.isEmpty(fatherId)) {
                        absBean.setFatherId(fatherId);
                    }

                    infoList.add(absBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return infoList;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        // Ignores its argument and returns this instance; because the cast is unchecked, a caller
        // expecting an unrelated helper type fails with ClassCastException at its own assignment.
        return (T) this;
    }
}
