/*
 * Wraps one JSON record and answers the app, play-game and list-item interfaces by reading a
 * single key from it on every call, with nothing cached between calls. Plain values come through
 * JsonParseUtil using the key constants below. Nested arrays and the play-info object go through
 * the inherited getInfos and getInfo, together with the bean class to build. Int codes are turned
 * into IEnumeValue enums. Several getters read the same key, so they always agree. The
 * download-progress members keep no state, and getParserHelper returns this same instance.
 */
package com.sdk.cloud.helper;

import android.text.TextUtils;

import com.sdk.cloud.bean.LabelBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.ScreenShotBean;
import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.helper.JsonParserHelper;
import com.sdk.lib.util.JsonParseUtil;

import java.util.List;

public class AppInfoParser extends JsonParserHelper implements IAppParserHelper, IPlayGameHelper {
    public static final String CONF = "conf";

    /**
     * Payload keys. Each one is matched literally against the JSON, so changing a constant's text
     * changes the field read by every getter that uses it.
     */
    private static final String KEY_ICON = "icon";
    private static final String KEY_DOWNLOAD_URL = "downloadUrl";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_SID = "sId";
    private static final String KEY_SCREENS = "screens";
    private static final String KEY_ANIM_TYPE = "animationType";
    private static final String KEY_LONG_DESC = "longDesc";
    private static final String KEY_SHORT_DESC = "shortDesc";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_VERSION = "version";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_APK_SIZE = "apkSize";
    private static final String KEY_CRC32 = "crc32";
    private static final String KEY_SCREEN_TYPE = "screenType";
    private static final String KEY_OTA = "ota";
    private static final String KEY_SAFE_TAG = "safeTag";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_CLASS_ID = "classId";
    private static final String KEY_PAR_CLASS_NAME = "parClassName";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_URL = "url";
    private static final String KEY_SIMG = "simg";
    private static final String KEY_BIMG = "bimg";

    private static final String KEY_LABELS = "labels";
    private static final String KEY_PLAY_INFO = "playInfo";
    private static final String KEY_LABLE_TYPE = "lableType";
    private static final String KEY_LABLE_POSITIONS = "lablePositions";
    private static final String KEY_DEFAULT_TAB = "defaultTab";
    private static final String KEY_STRATEGY_COUNT = "strategyCount";
    private static final String KEY_DOWNLOAD_COUNT = "downloadCount";

    private static final String KEY_WEB_URL = "webUrl";
    private static final String KEY_RECOMMEND_ID = "recommendId";
    private static final String KEY_TARGET = "target";
    private static final String KEY_IS_DOWNLOAD = "isDownload";
    /**
     * All lower case, unlike the camel-case keys around it. The text must match the payload key
     * exactly for getGameType to find it.
     */
    private static final String KEY_PAR_CLASS_ID = "parclassid";
    private static final String KEY_BROWSER = "browser";
    private static final String KEY_SLOGAN = "slogan";

    private static final String KEY_GIFT_NUM = "giftNum";
    private static final String KEY_GIFT_TYPE = "giftType";
    /**
     * Same text as KEY_LONG_DESC, so getGiftContent and getLDesc read the same field and return
     * the same value.
     */
    private static final String KEY_GIFT_DESC = "longDesc";
    private static final String KEY_GIFT_DETAIL_ID = "giftDetailId";

    private static final String KEY_PLAY_STATUS = "playStatus";
    private static final String KEY_PLAY_CONSUME_TYPE = "playConsumeType";
    private static final String KEY_PLAY_CONSUME_TYPE_DESC = "playConsumeTypeDesc";
    private static final String KEY_DISABLE_PLAY_COUPON = "disablePlayCoupon";
    private static final String KEY_MAIL_TIME = "mailTime";
    private static final String KEY_MAIL_READ = "mailRead";

    private static final String KEY_SCORE = "score";
    private static final String KEY_SELECT_USER = "selectUser";
    private static final String KEY_PLAY_COUNT = "playCount";
    private static final String KEY_PLAY_DOWNLOAD_TIME = "playDownloadTime";
    private static final String KEY_VQ = "vq";
    private static final String KEY_PLAY_TIME = "playTime";
    private static final String KEY_SUBJECT_ID = "subjectId";
    private static final String KEY_GIFT_CODE = "giftCode";
    private static final String KEY_GIFT_EXPIRE_DATE = "giftExpireDate";
    private static final String KEY_GIFT_DATE = "giftDate";
    /**
     * Read by getGiftNum, while getGiftTotalNum reads giftNum, so the two counts come from
     * different fields.
     */
    private static final String KEY_GIFT_GETED_NUM = "giftGetedNum";
    private static final String KEY_GIFT_STATE = "giftState";

    /**
     * Same as calling the constructor. The string goes to JsonParserHelper, and every getter here
     * reads the inherited json field.
     */
    public static AppInfoParser newInstance(String json) {
        return new AppInfoParser(json);
    }

    public AppInfoParser(String json) {
        super(json);
    }

    /**
     * This override and the next two only forward to JsonParserHelper, keeping its view-type and
     * operation behaviour unchanged.
     */
    @Override
    public int getItemViewType() {
        return super.getItemViewType();
    }

    @Override
    public int getItemOprationType() {
        return super.getItemOprationType();
    }

    @Override
    public String getItemOprationValue() {
        return super.getItemOprationValue();
    }

    @Override
    public String getId() {
        // Like the other scalar getters, this passes the key straight to JsonParseUtil and adds no
        // check of its own for a missing or mistyped field.
        return JsonParseUtil.getString(json, "id");
    }

    @Override
    public String getTitle() {
        return JsonParseUtil.getString(json, "title");
    }

    @Override
    public String getIcon() {
        return JsonParseUtil.getString(json, KEY_ICON);
    }

    @Override
    public String getMd5() {
        return JsonParseUtil.getString(json, KEY_MD5);
    }

    @Override
    public String getApk() {
        return JsonParseUtil.getString(json, KEY_DOWNLOAD_URL);
    }

    @Override
    public String getSId() {
        return JsonParseUtil.getString(json, KEY_SID);
    }

    @Override
    public List<AbsBean> getLabels() {
        // Element type and key are passed to the inherited getInfos, which builds one LabelBean
        // per entry of the labels array.
        return getInfos(LabelBean.class, KEY_LABELS);
    }

    @Override
    public List<AbsBean> getScreens() {
        // The screenshot list is built the same way as getLabels, but with ScreenShotBean elements
        // from the screens array.
        return getInfos(ScreenShotBean.class, KEY_SCREENS);
    }

    @Override
    public int getScreenOriention() {
        // Returns the raw screenType int. No conversion to orientation constants happens here.
        return JsonParseUtil.getInt(json, KEY_SCREEN_TYPE);
    }

    @Override
    public long getSize() {
        return JsonParseUtil.getLong(json, KEY_APK_SIZE);
    }

    @Override
    public String getCrc32() {
        return JsonParseUtil.getString(json, KEY_CRC32);
    }

    @Override
    public int getOta() {
        return JsonParseUtil.getInt(json, KEY_OTA);
    }

    @Override
    public String getDetailSafeTag() {
        return JsonParseUtil.getString(json, KEY_SAFE_TAG);
    }

    @Override
    public String getLanguage() {
        return JsonParseUtil.getString(json, KEY_LANGUAGE);
    }

    @Override
    public String getDetailServicePhone() {
        return JsonParseUtil.getString(json, KEY_PHONE_NUM);
    }

    @Override
    public String getDetailClassId() {
        return JsonParseUtil.getString(json, KEY_CLASS_ID);
    }

    @Override
    public String getClassifyName() {
        return JsonParseUtil.getString(json, KEY_PAR_CLASS_NAME);
    }

    @Override
    public String getAppCreator() {
        return JsonParseUtil.getString(json, KEY_AUTHOR);
    }

    @Override
    public IEnumeValue.AnimType getAnimaType() {
        // The animationType int is converted by AnimType.value, and that method alone decides
        // which number becomes which constant.
        return IEnumeValue.AnimType.value(JsonParseUtil.getInt(json, KEY_ANIM_TYPE));
    }

    @Override
    public String getLDesc() {
        return JsonParseUtil.getString(json, KEY_LONG_DESC);
    }

    @Override
    public String getSDesc() {
        return JsonParseUtil.getString(json, KEY_SHORT_DESC);
    }

    @Override
    public String getPackageName() {
        return JsonParseUtil.getString(json, KEY_PACKAGE_NAME);
    }

    @Override
    public int getVersionCode() {
        return JsonParseUtil.getInt(json, KEY_VERSION_CODE);
    }

    @Override
    public String getVersionName() {
        return JsonParseUtil.getString(json, KEY_VERSION);
    }

    @Override
    public String getVideoUrl() {
        return JsonParseUtil.getString(json, KEY_VIDEO);
    }

    @Override
    public long getTimestamp() {
        return JsonParseUtil.getLong(json, KEY_TIMESTAMP);
    }

    @Override
    public String getChannel() {
        return JsonParseUtil.getString(json, KEY_CHANNEL);
    }

    @Override
    public int getStatus() {
        return JsonParseUtil.getInt(json, KEY_STATUS);
    }

    @Override
    public String getSign() {
        return JsonParseUtil.getString(json, KEY_SIGN);
    }

    @Override
    public String getUrl() {
        return JsonParseUtil.getString(json, KEY_URL);
    }

    @Override
    public String getSimg() {
        return JsonParseUtil.getString(json, KEY_SIMG);
    }

    @Override
    public String getBimg() {
        return JsonParseUtil.getString(json, KEY_BIMG);
    }

    @Override
    public String getGiftCode() {
        return JsonParseUtil.getString(json, KEY_GIFT_CODE);
    }

    @Override
    public long getGiftExpireDate() {
        return JsonParseUtil.getLong(json, KEY_GIFT_EXPIRE_DATE);
    }

    @Override
    public long getGiftDate() {
        return JsonParseUtil.getLong(json, KEY_GIFT_DATE);
    }

    @Override
    public int getGiftNum() {
        // Reads giftGetedNum rather than giftNum. See getGiftTotalNum for the other count.
        return JsonParseUtil.getInt(json, KEY_GIFT_GETED_NUM);
    }

    @Override
    public IEnumeValue.GiftState getGiftState() {
        // giftState is mapped through GiftState.value, the same int-to-enum pattern used for the
        // animation and label types.
        return IEnumeValue.GiftState.value(JsonParseUtil.getInt(json, KEY_GIFT_STATE));
    }

    @Override
    public int getStrategyCount() {
        return JsonParseUtil.getInt(json, KEY_STRATEGY_COUNT);
    }

    @Override
    public int getDownloadCount() {
        return JsonParseUtil.getInt(json, KEY_DOWNLOAD_COUNT);
    }

    @Override
    public AbsBean getPlayInfo() {
        // Builds a single PlayGameBean from the nested playInfo object through the inherited
        // getInfo, not a list.
        return getInfo(PlayGameBean.class, KEY_PLAY_INFO);
    }

    @Override
    public IEnumeValue.LabelType getLabelType() {
        // The key texts lableType and lablePositions are matched exactly as written in the
        // constants.
        return IEnumeValue.LabelType.value(JsonParseUtil.getInt(json, KEY_LABLE_TYPE));
    }

    @Override
    public IEnumeValue.LabelPosition getLabelPosition() {
        return IEnumeValue.LabelPosition.value(JsonParseUtil.getInt(json, KEY_LABLE_POSITIONS));
    }

    @Override
    public int getDefaultTab() {
        return JsonParseUtil.getInt(json, KEY_DEFAULT_TAB);
    }

    @Override
    public String getWebUrl() {
        return JsonParseUtil.getString(json, KEY_WEB_URL);
    }

    @Override
    public String getBrowser() {
        return JsonParseUtil.getString(json, KEY_BROWSER);
    }

    @Override
    public String getSlogan() { return JsonParseUtil.getString(json, KEY_SLOGAN); }

    @Override
    public int getGiftTotalNum() {
        return JsonParseUtil.getInt(json, KEY_GIFT_NUM);
    }

    @Override
    public int getGiftType() {
        return JsonParseUtil.getInt(json, KEY_GIFT_TYPE);
    }

    @Override
    public String getGiftContent() {
        // Uses KEY_GIFT_DESC, whose text is longDesc, so it returns the same string as getLDesc.
        return JsonParseUtil.getString(json, KEY_GIFT_DESC);
    }

    @Override
    public String getGiftDetailId() {
        return JsonParseUtil.getString(json, KEY_GIFT_DETAIL_ID);
    }

    @Override
    public int getScore() {
        // getScore and getPlayScore both read score, so they always return the same number.
        return JsonParseUtil.getInt(json, KEY_SCORE);
    }

    @Override
    public int getPlaySelectUser() {
        // Returns the raw selectUser int. isSelectUser reduces the same field to a boolean.
        return JsonParseUtil.getInt(json, KEY_SELECT_USER);
    }

    @Override
    public int getPlayCount() {
        return JsonParseUtil.getInt(json, KEY_PLAY_COUNT);
    }

    @Override
    public long getPlayShowDownloadTime() {
        // Raw value, so a missing or zero playDownloadTime stays 0 here. getShowDownloadTime
        // replaces that 0 with 60.
        return JsonParseUtil.getLong(json, KEY_PLAY_DOWNLOAD_TIME);
    }

    @Override
    public long getPlayTime() {
        return JsonParseUtil.getLong(json, KEY_PLAY_TIME);
    }

    @Override
    public String getPlayPackageName() {
        // Reads packageName, the same key as getPackageName.
        return JsonParseUtil.getString(json, KEY_PACKAGE_NAME);
    }

    @Override
    public int getPlayScore() {
        return JsonParseUtil.getInt(json, KEY_SCORE);
    }

    @Override
    public int getPlayVideoQuality() {
        // Raw vq int, returned with no mapping.
        return JsonParseUtil.getInt(json, KEY_VQ);
    }

    @Override
    public boolean isSelectUser() {
        // True only when the value is exactly 1. A value of 0, 2 or -1 gives false.
        return JsonParseUtil.getInt(json, KEY_SELECT_USER) == 1;
    }

    @Override
    public long getShowDownloadTime() {
        long time = JsonParseUtil.getLong(json, KEY_PLAY_DOWNLOAD_TIME);
        // Only exactly 0 triggers the default. For example, an absent key read as 0 gives 60, 30
        // stays 30, and a negative value passes through unchanged.
        if (time == 0) {
            time = 60;//一分钟
        }
        return time;
    }

    @Override
    public String getSubjectId() {
        return JsonParseUtil.getString(json, KEY_SUBJECT_ID);
    }

    @Override
    public int getGameType() {
        // the game type comes from parclassid, 2 when it is missing
        String parClassId = JsonParseUtil.getString(json, KEY_PAR_CLASS_ID);
        if (!TextUtils.isEmpty(parClassId)) {
            // A value of "3" gives 3. Text that is not a decimal int, such as "3.0", makes
            // Integer.parseInt throw NumberFormatException, and this method does not catch it.
            return Integer.parseInt(parClassId);
        }
        return 2;
    }

    @Override
    public int getIsDownload() {
        // Unlike most getters, this one passes a third argument, 1, to JsonParseUtil.getInt.
        return JsonParseUtil.getInt(json, KEY_IS_DOWNLOAD, 1);
    }

    @Override
    public String getRecommendId() {
        return JsonParseUtil.getString(json, KEY_RECOMMEND_ID);
    }

    @Override
    public int getPlayStatus() {
        return JsonParseUtil.getInt(json, KEY_PLAY_STATUS);
    }

    @Override
    public int getPlayConsumeType() {
        // Passes -1 as the third argument, where the other int reads use the two-argument form.
        return JsonParseUtil.getInt(json, KEY_PLAY_CONSUME_TYPE, -1);
    }

    @Override
    public String getPlayConsumeTypeDesc() {
        return JsonParseUtil.getString(json, KEY_PLAY_CONSUME_TYPE_DESC);
    }

    @Override
    public String getTarget() {
        return JsonParseUtil.getString(json, KEY_TARGET);
    }

    @Override
    public int getDisablePlayCoupon() {
        return JsonParseUtil.getInt(json, KEY_DISABLE_PLAY_COUPON);
    }

    @Override
    public long getMailTime() {
        return JsonParseUtil.getLong(json, KEY_MAIL_TIME);
    }

    @Override
    public boolean getMailRead() {
        // The only boolean read in this class. mailRead goes through JsonParseUtil.getBoolean
        // rather than an int compare.
        return JsonParseUtil.getBoolean(json, KEY_MAIL_READ);
    }

    @Override
    public String getDownloadProgress() {
        // Always the constant "0%", whatever was passed to setDownloadProgress earlier.
        return "0%";
    }

    @Override
    public void setDownloadProgress(String progress) {
    }


    @Override
    public void setDownState(int state) {

    }

    @Override
    public void setDownType(int state) {

    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object obj) {
        // Ignores obj and returns this through an unchecked cast. If the caller picks a T that
        // this class does not implement, a ClassCastException is thrown where the result is
        // assigned.
        return (T) this;
    }
}
