/*
 * Reads a play-session response: status and message come from PlayStatusParser, while these
 * getters pull connection, queue, stream-configuration, VIP and renewal fields from the same
 * stored json. Nothing is cached, so each getter re-reads the stored json on every call. Nested
 * data follows connectInfo to padCode and resultInfo, and follows queueInfo into a new QueueInfo.
 * getInfos turns a JSON array into AbsBean objects by calling each bean class's parse method
 * reflectively. The display methods required by the implemented interfaces return null or 0, and
 * getParserHelper hands back this same object.
 */
package com.sdk.lib.play.connect;

import android.text.TextUtils;

import com.android.app.bean.QueueInfo;
import com.sdk.lib.play.delegate.IPlayConfHelper;
import com.sdk.lib.play.delegate.IPlayHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.RefInvoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放信息 JSON 的解析器
 */
public class PlayInfoJson extends PlayStatusParser implements IPlayConfHelper, IPlayHelper {
    /**
     * Key names must match the server response exactly; most stream-configuration keys carry a c_
     * prefix, and userid, waitindex and nexttime are all lowercase.
     */
    private static final String QUEUE_URL_KEY = "queueUrl";
    private static final String SHOW_VIP_EGG_KEY = "isShowVipEgg";
    private static final String PACKAGE_NAME_KEY = "packageName";
    private static final String RENEW_TIPS_TIME_KEY = "renewTipsTime";
    private static final String RENEW_KEEP_TIME_KEY = "renewKeepTime";
    private static final String PLAY_REPORT_TIME_KEY = "playReportTime";
    private static final String RESULT_INFO_KEY = "resultInfo";
    private static final String CONF_KEY = "conf";
    private static final String PAD_CODE_KEY = "padCode";
    private static final String USER_ID_KEY = "userid";
    private static final String WAIT_INDEX_KEY = "waitindex";
    private static final String NEXT_TIME_KEY = "nexttime";
    private static final String BITRATE_KEY = "c_bitrate";
    private static final String MAX_FPS_KEY = "c_maxfps";
    private static final String RESOLUTION_KEY = "c_level";
    private static final String AUTO_QUALITY_KEY = "c_isautoquality";
    private static final String MIN_FPS_KEY = "c_minfps";
    private static final String PER_DOWN_FPS_KEY = "c_perdownfps";
    private static final String PER_UP_FPS_KEY = "c_perupfps";
    private static final String DEV_RESOLUTION_KEY = "c_devlevel";
    private static final String AUDIO_KEY = "c_audio";
    private static final String IS_DEFAULT_KEY = "isdef";
    private static final String ENCODE_TYPE_KEY = "c_encodetype";
    private static final String GOP_KEY = "c_gop";
    private static final String PLAY_ID_KEY = "playId";
    private static final String TRY_PLAY_TIME_KEY = "tryPlayTime";
    private static final String CONNECT_INFO_KEY = "connectInfo";
    private static final String VIP_PLAY_KEY = "isVipPlay";
    private static final String REQUEST_ACTIVITY_KEY = "isRequestActivity";
    private static final String QUEUE_INFO_KEY = "queueInfo";
    private static final String QUEUE_ID_KEY = "queueId";

    public static PlayInfoJson newInstance(String json) {
        return new PlayInfoJson(json);
    }

    public PlayInfoJson(String json) {
        super(json);
    }

    @Override
    public String getPlay() {
        // Returns the nested connectInfo.resultInfo object re-serialized as JSON text, or an empty
        // string when either level is missing, so this method never returns null.
        JSONObject connectJson = JsonParseUtil.getJsonObject(json, CONNECT_INFO_KEY);
        if (connectJson != null) {
            JSONObject resultJson = JsonParseUtil.getJsonObject(connectJson, RESULT_INFO_KEY);
            if (resultJson != null) {
                return resultJson.toString();
            }
        }

        return "";
    }

    @Override
    public String getPadCode() {
        // padCode is read only from inside connectInfo; when connectInfo is absent the result is
        // an empty string.
        JSONObject connectJson = JsonParseUtil.getJsonObject(json, CONNECT_INFO_KEY);
        if (connectJson != null) {
            return JsonParseUtil.getString(connectJson, PAD_CODE_KEY);
        }
        return "";
    }


    @Override
    public String getUserId() {
        // Read from the top level of the response, unlike padCode, which sits under connectInfo.
        return JsonParseUtil.getString(json, USER_ID_KEY);
    }

    @Override
    public int getWaitCount() {
        return JsonParseUtil.getInt(json, WAIT_INDEX_KEY);
    }

    @Override
    public int getNextTime() {
        return JsonParseUtil.getInt(json, NEXT_TIME_KEY);
    }

    @Override
    public int getPlayConfBitrate() {
        // All the c_* stream settings are read from the top level of the response, not from
        // connectInfo.
        return JsonParseUtil.getInt(json, BITRATE_KEY);
    }

    @Override
    public int getPlayConfMaxFps() {
        return JsonParseUtil.getInt(json, MAX_FPS_KEY);
    }

    @Override
    public int getPlayConfResolution() {
        return JsonParseUtil.getInt(json, RESOLUTION_KEY);
    }

    @Override
    public boolean getPlayConfAutoQuality() {
        return JsonParseUtil.getBoolean(json, AUTO_QUALITY_KEY);
    }

    @Override
    public int getPlayConfMinFps() {
        return JsonParseUtil.getInt(json, MIN_FPS_KEY);
    }

    @Override
    public int getPlayConfPerDownFps() {
        return JsonParseUtil.getInt(json, PER_DOWN_FPS_KEY);
    }

    @Override
    public int getPlayConfPerUpFps() {
        return JsonParseUtil.getInt(json, PER_UP_FPS_KEY);
    }

    @Override
    public int getPlayConfDevResolution() {
        return JsonParseUtil.getInt(json, DEV_RESOLUTION_KEY);
    }

    @Override
    public boolean getPlayConfAudio() {
        return JsonParseUtil.getBoolean(json, AUDIO_KEY);
    }

    @Override
    public boolean getPlayConfDefault() {
        return JsonParseUtil.getBoolean(json, IS_DEFAULT_KEY);
    }

    @Override
    public int getPlayConfEncodeType() {
        return JsonParseUtil.getInt(json, ENCODE_TYPE_KEY);
    }

    @Override
    public int getPlayConfGop() {
        return JsonParseUtil.getInt(json, GOP_KEY);
    }

    @Override
    public String getPlayId() {
        return JsonParseUtil.getString(json, PLAY_ID_KEY);
    }

    @Override
    public int getTryPlayTime() {
        return JsonParseUtil.getInt(json, TRY_PLAY_TIME_KEY);
    }

    @Override
    public boolean isVipPlay() {
        return JsonParseUtil.getBoolean(json, VIP_PLAY_KEY);
    }

    @Override
    public boolean isRequestActivity() {
        return JsonParseUtil.getBoolean(json, REQUEST_ACTIVITY_KEY);
    }

    @Override
    public QueueInfo getQueueInfo() {
        // Returns null when there is no queueInfo object. Both queueId and queueUrl are read from
        // inside that nested object, not from the top level.
        JSONObject queueJson = JsonParseUtil.getJsonObject(json, QUEUE_INFO_KEY);
        if (queueJson == null)
            return null;
        QueueInfo info = new QueueInfo();
        info.setQueueId(JsonParseUtil.getString(queueJson, QUEUE_ID_KEY));
        info.setQueueUrl(JsonParseUtil.getString(queueJson, QUEUE_URL_KEY));
        return info;
    }

    @Override
    public boolean isShowVipEgg() {
        return JsonParseUtil.getBoolean(json, SHOW_VIP_EGG_KEY);
    }

    @Override
    public String getPackageName() {
        return JsonParseUtil.getString(json, PACKAGE_NAME_KEY);
    }

    @Override
    public int getRenewTipsTime() {
        return JsonParseUtil.getInt(json, RENEW_TIPS_TIME_KEY);
    }

    @Override
    public int getRenewKeepTime() {
        return JsonParseUtil.getInt(json, RENEW_KEEP_TIME_KEY);
    }

    @Override
    public int[] getPlayReportTime() {
        // Copies the playReportTime array into an int[], so [30, 60] becomes {30, 60}. It returns
        // null when the array is missing, and also when any element fails getInt, because the
        // exception is caught outside the loop and the partial array is dropped.
        JSONArray array = JsonParseUtil.getJsonArray(json, PLAY_REPORT_TIME_KEY);
        if (array != null) {
            try {
                int[] timeArr = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    timeArr[i] = array.getInt(i);
                }
                return timeArr;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<AbsBean> getInfos(Object... objs) {
        // Expects exactly two arguments: a bean class and the array key. Any other count returns
        // null. objs[0] must be a Class, or the cast throws. objs[1] goes through String.valueOf,
        // so a null key becomes the text "null".
        if (objs != null && objs.length == 2)
            return parseBeans((Class<? extends AbsBean>) objs[0], String.valueOf(objs[1]));
        return null;
    }

    private List<AbsBean> parseBeans(Class<? extends AbsBean> clazz, String... ds) {
        List<AbsBean> list = new ArrayList<>();
        // Uses the first key given, or "b" when no key is passed. It falls back to "data" when
        // that array is missing or empty, so getInfos(Bean.class, "list") reads "list" first and
        // then "data".
        JSONArray array = JsonParseUtil.getJsonArray(json, (ds != null && ds.length > 0) ? ds[0] : "b");
        if (array == null || array.length() == 0) {
            array = JsonParseUtil.getJsonArray(json, "data");
        }
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each non-empty item string is passed to parse(Object) on a new instance
                    // created through the class's no-arg constructor. Any exception skips only
                    // that item, and the loop goes on.
                    String jsonItem = array.getString(i);
                    if (!TextUtils.isEmpty(jsonItem)) {
                        list.add((AbsBean) RefInvoke.invokeMethod(clazz, "parse",
                                clazz.newInstance(), new Class[]{Object.class}, new Object[]{jsonItem}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null; the list is empty when neither array holds items or when every item failed.
        return list;
    }

    @Override
    public String getBannerUrl() {
        // This and the other AbsBean-style display getters below return null or 0, because this
        // parser carries no display data.
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public String getLDesc() {
        return null;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object o) {
        // The caller chooses T. If T is a type this class does not implement, a ClassCastException
        // is thrown where the result is used.
        return (T) this;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getSDesc() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
