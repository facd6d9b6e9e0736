/*
 * Wraps one server JSON object and answers every parser-helper getter by reading a key from it, so
 * beans can parse themselves without touching JSON. getInfo and getInfos turn nested objects and
 * arrays into beans. They create each bean by reflection and give it a fresh helper over the
 * nested object, and the bean's parse then calls back into the getters here. Missing or null
 * string keys read as empty text, and missing numbers read as zero unless a getter gives its own
 * default.
 */
package com.adsdk.support.play.presenter;

import com.adsdk.support.play.delegate.IADPlayConfHelper;
import com.adsdk.support.play.delegate.IADPlayHelper;
import com.adsdk.support.play.delegate.IADPlayParserHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser helper over one JSON object of the ad server. getInfo and getInfos take the bean class
 * and the key: getInfo(ADAppBean.class, "data").
 */
public class ADPlayHelper implements IADPlayHelper, IADPlayParserHelper, IADPlayConfHelper {

    /**
     * Never null: both the constructor and toJson substitute an empty object.
     */
    protected final JSONObject json;

    @SuppressWarnings("unchecked")
    public static <T extends IADAbsParserHelper> T newInstance(String json) {
        return (T) new ADPlayHelper(toJson(json));
    }

    /**
     * Bad or null input yields an empty object instead of an exception, so every getter then
     * returns its default.
     */
    protected static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public ADPlayHelper(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * cls must be a bean class with a public no-argument constructor. Any failure in creating or
     * parsing is logged and returns null, which callers treat as no bean.
     */
    private static ADAbsBean newBean(Object cls, JSONObject item) {
        try {
            ADAbsBean bean = (ADAbsBean) ((Class<?>) cls).newInstance();
            return bean.parse(new ADPlayHelper(item));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public <T extends IADAbsParserHelper> T getParserHelper(Object objects) {
        // The argument is turned into text and parsed again. A JSONObject survives this round
        // trip, while null or non-JSON text leaves an empty helper.
        return newInstance(String.valueOf(objects));
    }

    @Override
    public ADAbsBean getInfo(Object... objects) {
        // objects[0] is the bean class and objects[1] the key. For example,
        // getInfo(ADAppBean.class, "data") on {"data":{"id":"7"}} builds an ADAppBean with id "7",
        // while a missing or non-object "data" gives null.
        if (objects == null || objects.length < 2) return null;
        JSONObject item = json.optJSONObject(String.valueOf(objects[1]));
        return item == null ? null : newBean(objects[0], item);
    }

    @Override
    public List<ADAbsBean> getInfos(Object... objects) {
        List<ADAbsBean> list = new ArrayList<>();
        if (objects == null || objects.length < 2) return list;
        JSONArray array = json.optJSONArray(String.valueOf(objects[1]));
        // The null check sits in the loop condition, so a missing array just returns the empty
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, or whose bean fails to build, are dropped, so the
            // list can be shorter than the array.
            ADAbsBean bean = item == null ? null : newBean(objects[0], item);
            if (bean != null) list.add(bean);
        }
        return list;
    }

    @Override
    public List<ADAbsBean> getSpareList(Object... objects) {
        // Reads exactly as getInfos does, from the key in objects[1].
        return getInfos(objects);
    }

    private String str(String key) {
        // isNull is true both for a missing key and for a JSON null. The check keeps a JSON null
        // from coming back as the text "null", which optString would otherwise return.
        return json.isNull(key) ? "" : json.optString(key);
    }

    @Override
    public String getMsg() {
        return str("msg");
    }

    /**
     * The play server answers 200 for success; like the other replies it reads as 0.
     */
    @Override
    public int getStatus() {
        // A missing status reads as -1. For example, 200 becomes 0 and 500 stays 500.
        int status = json.optInt("status", -1);
        return status == 200 ? 0 : status;
    }

    @Override
    public String getPosition() {
        return str("position");
    }

    @Override
    public int splashTime() {
        return json.optInt("splashTime");
    }

    @Override
    public int splashIsSound() {
        return json.optInt("splashIsSound");
    }

    @Override
    public String splashImg() {
        return str("splashImg");
    }

    @Override
    public String splashVideo() {
        return str("splashVideo");
    }

    @Override
    public String splashGif() {
        return str("splashGif");
    }

    @Override
    public double gifX() {
        // The gif position and size default to 0 when absent or not numeric.
        return json.optDouble("gifX", 0);
    }

    @Override
    public double gifY() {
        return json.optDouble("gifY", 0);
    }

    @Override
    public double gifWidth() {
        return json.optDouble("gifWidth", 0);
    }

    @Override
    public double gifHeight() {
        return json.optDouble("gifHeight", 0);
    }

    @Override
    public int getItemViewType() {
        return json.optInt("itemViewType");
    }

    @Override
    public int getPageSize() {
        return json.optInt("pageSize");
    }

    @Override
    public int getPageIndex() {
        return json.optInt("pageIndex");
    }

    @Override
    public int getAllCount() {
        return json.optInt("allCount");
    }

    @Override
    public long getTimestamp() {
        return json.optLong("timestamp");
    }

    @Override
    public String getId() {
        return str("id");
    }

    @Override
    public String getTitle() {
        return str("title");
    }

    @Override
    public String getImageUrl() {
        return str("imageUrl");
    }

    @Override
    public String getBannerUrl() {
        return str("bannerUrl");
    }

    @Override
    public String getSDesc() {
        return str("sDesc");
    }

    @Override
    public String getLDesc() {
        return str("lDesc");
    }

    @Override
    public int getHoverOperationType() {
        return json.optInt("hoverOperationType");
    }

    @Override
    public int isShowHoverButton() {
        return json.optInt("isShowHoverButton");
    }

    @Override
    public int getBaseResType() {
        return json.optInt("baseResType");
    }

    @Override
    public int getTargetPageTab() {
        return json.optInt("targetPageTab");
    }

    @Override
    public int getTargetPageId() {
        // Defaults to -1, the same value ADAbsBean uses for no target page.
        return json.optInt("targetPageId", -1);
    }

    // ----------------------------------------------------------------- play

    @Override
    public String getPlay() {
        // Returns the nested connectInfo.resultInfo object as JSON text, or empty text if either
        // level is missing.
        JSONObject connect = json.optJSONObject("connectInfo");
        JSONObject result = connect == null ? null : connect.optJSONObject("resultInfo");
        return result == null ? "" : result.toString();
    }

    @Override
    public String getPlayId() {
        return str("playId");
    }

    @Override
    public String getPackageName() {
        return str("packageName");
    }

    @Override
    public String getUserId() {
        // Several play keys differ from their getter names: userid here, and waitindex and
        // nexttime below.
        return str("userid");
    }

    @Override
    public boolean isVipPlay() {
        // Flags count as true only when the value is exactly 1; an absent key reads as 0 and so as
        // false.
        return json.optInt("isVipPlay") == 1;
    }

    @Override
    public int getWaitCount() {
        return json.optInt("waitindex");
    }

    @Override
    public boolean isShowVipEgg() {
        return json.optInt("isShowVipEgg") == 1;
    }

    @Override
    public int getRenewTipsTime() {
        return json.optInt("renewTipsTime");
    }

    @Override
    public int[] getPlayReportTime() {
        JSONArray array = json.optJSONArray("playReportTime");
        // Returns null, not an empty array, when the key is missing. Elements that are not numbers
        // become 0.
        if (array == null) return null;
        int[] times = new int[array.length()];
        for (int i = 0; i < times.length; i++) {
            times[i] = array.optInt(i);
        }
        return times;
    }

    @Override
    public int getTryPlayTime() {
        return json.optInt("tryPlayTime");
    }

    @Override
    public int getRenewKeepTime() {
        return json.optInt("renewKeepTime");
    }

    @Override
    public String getPadCode() {
        JSONObject connect = json.optJSONObject("connectInfo");
        // Returns empty text when connectInfo is missing; padCode is read from inside connectInfo,
        // not from the top level.
        return connect == null ? "" : connect.optString("padCode");
    }

    @Override
    public int getNextTime() {
        return json.optInt("nexttime");
    }

    @Override
    public boolean isRequestActivity() {
        return json.optInt("isRequestActivity") == 1;
    }

    // ----------------------------------------------------------------- play config

    @Override
    public boolean getPlayConfDefault() {
        // The config keys use a c_ prefix, except isdef.
        return json.optInt("isdef") == 1;
    }

    @Override
    public boolean getPlayConfAutoQuality() {
        return json.optInt("c_isautoquality") == 1;
    }

    @Override
    public boolean getPlayConfAudio() {
        return json.optInt("c_audio") == 1;
    }

    @Override
    public int getPlayConfDevResolution() {
        return json.optInt("c_devlevel");
    }

    @Override
    public int getPlayConfResolution() {
        return json.optInt("c_level");
    }

    @Override
    public int getPlayConfBitrate() {
        return json.optInt("c_bitrate");
    }

    @Override
    public int getPlayConfGop() {
        return json.optInt("c_gop");
    }

    @Override
    public int getPlayConfMaxFps() {
        return json.optInt("c_maxfps");
    }

    @Override
    public int getPlayConfMinFps() {
        return json.optInt("c_minfps");
    }

    @Override
    public int getPlayConfPerDownFps() {
        return json.optInt("c_perdownfps");
    }

    @Override
    public int getPlayConfPerUpFps() {
        return json.optInt("c_perupfps");
    }

    @Override
    public int getPlayConfEncodeType() {
        return json.optInt("c_encodetype");
    }
}
