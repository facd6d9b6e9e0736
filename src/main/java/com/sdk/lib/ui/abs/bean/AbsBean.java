/*
 * A Parcelable list item model that holds display text, image and video URLs, a view-type code, an
 * operation code with its value, paging ids and an optional child list and child bean. A bean gets
 * its data in one of two ways: parseDefault copies it from another IAbsParserHelper, or the Parcel
 * constructor rebuilds it from what writeToParcel wrote. The constructor and writeToParcel must
 * read and write the same fields in the same order. getParserHelper picks a helper for a raw
 * object, and the paging getters all report zero here.
 */
package com.sdk.lib.ui.abs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.abs.delegate.IParser;
import com.sdk.lib.ui.helper.JsonParserHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用基类
 */
public class AbsBean implements Parcelable,
        IAbsParserHelper, IParser<AbsBean> {

    public enum RunStaus {
        /**
         * 准备就绪
         */
        READY,
        INSTALLING,
        INSTALLED,
        /**
         * 使用中
         */
        RUNNING,
        /**
         * 禁用
         */
        DISABLE,
        /**
         * 停用
         */
        STOP,
        /**
         * 停用中
         */
        STOPING;

    }


    /**
     * titleBackgroundColor is neither written to nor read from a Parcel, so a bean rebuilt from a
     * Parcel always returns the initial 0XFF8FC544.
     */
    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public AbsBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any exception is swallowed, so
     * the fields read before the failure keep their values. The fields after it keep their
     * initializer defaults, such as id "" and currentPageId -1.
     */
    protected AbsBean(Parcel in) {
        try {
            this.id = in.readString();

            this.title = in.readString();
            this.logoUrl = in.readString();
            this.sdesc = in.readString();
            this.ldesc = in.readString();

            this.currentPageId = in.readInt();
            this.fromPageId = in.readInt();
            this.targetPageId = in.readInt();
            this.targetPageTab = in.readInt();

            this.itemViewType = in.readInt();
            this.itemSpanCount = in.readInt();
            this.position = in.readInt();
            this.select = in.readInt();
            this.fatherId = in.readString();
            this.bannerurl = in.readString();
            this.itemOprationType = in.readInt();
            this.itemOprationValue = in.readString();
            this.videoUrl = in.readString();

            this.timestamp = in.readLong();
            // Replaces the initial empty list with a new list. The AbsBean class loader lets
            // nested Parcelable beans be resolved; a null list written by writeList comes back as
            // null.
            this.mList = in.readArrayList(AbsBean.class.getClassLoader());
            // The written object's own CREATOR rebuilds it. A null mInfo round-trips as null.
            this.mInfo = in.readParcelable(AbsBean.class.getClassLoader());
        } catch (Exception e) {
        }
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position, or
     * every later read shifts. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);

        parcel.writeString(this.title);
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.sdesc);
        parcel.writeString(this.ldesc);

        parcel.writeInt(this.currentPageId);
        parcel.writeInt(this.fromPageId);
        parcel.writeInt(this.targetPageId);
        parcel.writeInt(this.targetPageTab);

        parcel.writeInt(this.itemViewType);
        parcel.writeInt(this.itemSpanCount);
        parcel.writeInt(this.position);
        parcel.writeInt(this.select);
        parcel.writeString(this.fatherId);
        parcel.writeString(this.bannerurl);
        parcel.writeInt(this.itemOprationType);
        parcel.writeString(this.itemOprationValue);
        parcel.writeString(this.videoUrl);

        parcel.writeLong(this.timestamp);
        // Each element must be something Parcel.writeList can handle, such as an AbsBean, or
        // writing throws.
        parcel.writeList(this.mList);
        parcel.writeParcelable(this.mInfo, 0);
    }

    /**
     * View-type codes stored in itemViewType: online codes are positive (1000s and 100s), most
     * offline codes are their negated counterparts.
     */
    public static final int ITEM_TYPE_ONLINE_GAME_DEFAULT = -1;
    public static final int ITEM_TYPE_ONLINE_GAME_GRID_DEFAULT = -2;

    public static final int ITEM_TYPE_ONLINE_BASE_GAME = 1000;
    public static final int ITEM_TYPE_ONLINE_GAME_FOUND_1001 = 1001;
    public static final int ITEM_TYPE_ONLINE_CARD_MINE_USRE_1002 = 1002;
    public static final int ITEM_TYPE_ONLINE_CARD_MINE_1003 = 1003;

    public static final int ITEM_TYPE_ONLINE_BASE_DOC = 100;
    public static final int ITEM_TYPE_ONLINE_DOC_BIMG_GAME_101 = 101;
    public static final int ITEM_TYPE_ONLINE_DOC_MIMG_HSLIDE_102 = 102;
    public static final int ITEM_TYPE_ONLINE_DOC_BIMG_103 = 103;
    public static final int ITEM_TYPE_ONLINE_DOC_MGAME_HSLIDE_104 = 104;
    public static final int ITEM_TYPE_ONLINE_DOC_MWORD_105 = 105;
    public static final int ITEM_TYPE_ONLINE_DOC_WORD_106 = 106;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_BANNER_HSLIDE_107 = 107;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_BANNER_HSLIDE_DOC_108 = 108;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_MGAME_HSILDE_109 = 109;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_SIMG_MGAME_HSILDE_110 = 110;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_SIMG_MGAME_HSILDE_DOC_111 = 111;
    public static final int ITEM_TYPE_ONLINE_DOC_FOUND_BIMG_MGAME_HSILDE_113 = 113;
    public static final int ITEM_TYPE_ONLINE_DOC_MESSAGE_112 = 112;
    public static final int ITEM_TYPE_ONLINE_DOC_MINE_USER_DOC_114 = 114;
    public static final int ITEM_TYPE_ONLINE_DOC_MINE_CARD_DOC_115 = 115;
    public static final int ITEM_TYPE_ONLINE_DOC_MINE_UPDATE_DOC_116 = 116;
    public static final int ITEM_TYPE_ONLINE_DOC_SPLASH_DOC_117 = 117;
    public static final int ITEM_TYPE_ONLINE_DOC_GIFT_118 = 118;
    public static final int ITEM_TYPE_ONLINE_DOC_PUSH_119 = 119;
    public static final int ITEM_TYPE_ONLINE_DOC_SBIMG_GAME_120 = 120;
    public static final int ITEM_TYPE_ONLINE_DOC_EXITAD_121 = 121;
    public static final int ITEM_TYPE_ONLINE_DOC_CLOUD_GAME_122 = 122;
    public static final int ITEM_TYPE_ONLINE_DOC_ACTIVITY_GROUP_123 = 123;
    public static final int ITEM_TYPE_ONLINE_DOC_TEXT_TITLE_124 = 124;
    public static final int ITEM_TYPE_ONLINE_DOC_CLOUD_GAME_VIDEO_125 = 125;
    public static final int ITEM_TYPE_ONLINE_DOC_MAIL_LIST_126 = 126;
    public static final int ITEM_TYPE_ONLINE_DOC_CLOUD_GAME_H_LIST_127 = 127;
    public static final int ITEM_TYPE_ONLINE_DOC_MAIL_LIST_128 = 128;
    /**
     * 互动广告
     */
    public static final int ITEM_TYPE_ONLINE_DOC_PLAY_INTERACTIVE_AD = 129;

    /**
     * Offline game types start at -1000 and count down. -1005 is used for a title row, so the
     * update type takes -1006.
     */
    public static final int ITEM_TYPE_OFFLINE_BASE_GAME = -1000;
    public static final int ITEM_TYPE_OFFLINE_GAME_APPDETAIL_DESC = -1001;
    public static final int ITEM_TYPE_OFFLINE_GAME_DOWNLOAD_DOWNLOAD = -1002;
    public static final int ITEM_TYPE_OFFLINE_GAME_APK = -1003;
    public static final int ITEM_TYPE_OFFLINE_GAME_INSTALLED = -1004;
    public static final int ITEM_TYPE_OFFLINE_GAME_UPDATE = -1006;


    public static final int ITEM_TYPE_OFFLINE_TITLE = -1005;

    public static final int ITEM_TYPE_OFFLINE_BASE_DOC = -100;
    public static final int ITEM_TYPE_OFFLINE_DOC_APPDETAIL_SCREENSHOT_HSLIDE = -101;
    /**
     * 活动
     */
    public static final int ITEM_TYPE_OFFLINE_ACTIVITY_TITLE = -107;
    /**
     * 活动列表分组
     */
    public static final int ITEM_TYPE_OFFLINE_ACTIVITY_GROUP = 92;


    /**
     * Operation codes stored in itemOprationType, with any argument kept as a string in
     * itemOprationValue. ITEM_OPRATION_NONE matches the field's default of 0.
     */
    public static final int ITEM_OPRATION_NONE = 0;

    public static final int ITEM_OPRATION_DOC_DETAIL = 1;
    public static final int ITEM_OPRATION_GAME_DETAIL = 2;
    public static final int ITEM_OPRATION_GAME_PLAY = 3;
    public static final int ITEM_OPRATION_H5 = 4;
    public static final int ITEM_OPRATION_CLOUD_GAME_LIST = 1001;
    public static final int ITEM_OPRATION_DOWNLOAD = 1002;
    public static final int ITEM_OPRATION_CLOUD_GAME = 1003;
    public static final int ITEM_OPRATION_GET_PLAY_COUPON = 1004;
    public static final int ITEM_OPRATION_MAIL_DETAIL = 1005;
    public static final int ITEM_OPERATION_CLOUD_GAME_DETAIL = 1006;
    /**
     * 教程
     */
    public static final int ITEM_OPERATION_TUTORIAL = 1007;
    /**
     * 购买云游戏
     */
    public static final int ITEM_OPERATION_BUY_CLOUD_GAME = 1008;
    /**
     * vip等级说明
     */
    public static final int ITEM_OPERATION_VIP_LEVEL_EXPLAIN = 1009;

    public static final int ITEM_OPERATION_PAY = 1010;

    /**
     * Notification operation codes share the itemOprationType field with the codes above, so their
     * values must not collide with them.
     */
    public static final int ITEM_OPRATION_NOTIFICATION_FORCE_EXIT = 10;
    public static final int ITEM_OPRATION_NOTIFICATION_NORMAL = 11;
    public static final int ITEM_OPRATION_NOTIFICATION_WEB = 12;
    public static final int ITEM_OPRATION_NOTIFICATION_WEB_QUESTION = 1114;
    public static final int ITEM_OPRATION_NOTIFICATION_CLOUD_GAME = 1113;
    public static final int ITEM_OPRATION_NOTIFICATION_GET_PLAY_COUPON = 1115;
    public static final int ITEM_OPRATION_NOTIFICATION_PAY = 1116;
    public static final int ITEM_OPRATION_NOTIFICATION_VIP_LEVEL_EXPLAIN = 1117;


    /**
     * Negative span values are layout markers kept in itemSpanCount. SPANCOUNT_BASE equals the
     * field's default of 0.
     */
    public static final int SPANCOUNT_DISCOVER_METRO_LEFT = -1;
    public static final int SPANCOUNT_DISCOVER_METRO_RIGHT = -2;

    public static final int SPANCOUNT_GAMEWORLD_LEFT = -3;
    public static final int SPANCOUNT_GAMEWORLD_RIGHT = -4;

    public static final int SPANCOUNT_BASE = 0;


    /**
     * Values for the select field; a new bean starts at UNSELECTED because select defaults to 0.
     */
    public static final int UNSELECTED = 0;//item未选中
    public static final int SELECTED = 1;//item选中


    /**
     * id starts as "" rather than null, but parseDefault and setId can still set it to null.
     */
    protected String id = "";
    protected String title;
    protected String logoUrl;
    protected String sdesc;
    protected String ldesc;
    protected String bannerurl;

    /**
     * Starts as an empty list. setList and setInfos store the caller's list reference itself, so
     * later changes to that list show through getInfos.
     */
    protected List<AbsBean> mList = new ArrayList<>();
    protected AbsBean mInfo;
    protected String fatherId = "";
    protected int position = 0;
    protected int itemViewType = 0;
    protected int itemOprationType = 0;
    protected String itemOprationValue = "";
    protected int itemSpanCount = 0;
    protected int select = 0;

    /**
     * Page ids start at -1 until they are set. currentPageId and fromPageId are only set through
     * setDownCurrentPageId and setDownFromPageId.
     */
    protected int currentPageId = -1;
    protected int fromPageId = -1;
    protected int targetPageId = -1;
    protected int targetPageTab = 0;
    protected String videoUrl;

    /**
     * Opaque ARGB color, the top byte 0xFF being full alpha.
     */
    private int titleBackgroundColor = 0XFF8FC544;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.timestamp = mTimestamp;
    }

    /**
     * Copied by parseDefault and carried through the Parcel as a long.
     */
    protected long timestamp;

    /**
     * Copies 14 fields from entity and returns this for chaining; a null entity throws
     * NullPointerException. mList, mInfo, fatherId, itemSpanCount, select, currentPageId,
     * fromPageId and titleBackgroundColor are left as they were.
     */
    @Override
    public AbsBean parseDefault(IAbsParserHelper entity) {
        itemViewType = entity.getItemViewType();
        id = entity.getId();
        title = entity.getTitle();
        logoUrl = entity.getImageUrl();
        sdesc = entity.getSDesc();
        ldesc = entity.getLDesc();
        bannerurl = entity.getBannerUrl();
        itemOprationType = entity.getItemOprationType();
        itemOprationValue = entity.getItemOprationValue();
        videoUrl = entity.getVideoUrl();
        position = entity.getPosition();
        timestamp = entity.getTimestamp();
        targetPageId = entity.getTargetPageId();
        targetPageTab = entity.getTargetPageTab();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to createBean, which always builds a plain AbsBean through the
     * Parcel constructor.
     */
    public static final Creator<AbsBean> CREATOR = new Creator<AbsBean>() {

        @Override
        public AbsBean createFromParcel(Parcel source) {
           return createBean(source);
        }

        @Override
        public AbsBean[] newArray(int size) {
            return createBeanArray(size);
        }

        public AbsBean createBean(Parcel source) {
            return new AbsBean(source);
        }

        /**
         * 创建一个长度为size的数组，元素默认为null
         */
        public AbsBean[] createBeanArray(int size) {
            return new AbsBean[size];
        }

    };

    /**
     * Checks IAbsParserHelper first, then String; anything else, null included, falls back to this
     * bean. For example, a JSON string is passed to JsonParserHelper.newInstance. The cast to T is
     * unchecked, so asking for the wrong helper type fails with ClassCastException at the caller.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object obj) {
        if (obj instanceof IAbsParserHelper) {
            return (T) obj;
        } else if (obj instanceof String) {
            return (T) JsonParserHelper.newInstance(String.valueOf(obj));
        }
        return (T) this;
    }

    /**
     * Ignores pageResult and returns this bean unchanged.
     */
    @Override
    public AbsBean parse(Object pageResult) {
        return this;
    }

    /**
     * Ignores args and returns the stored child bean, which may be null.
     */
    @Override
    public AbsBean getInfo(Object... args) {
        return mInfo;
    }

    /**
     * Ignores args and returns the live mList reference, not a copy.
     */
    @Override
    public List<AbsBean> getInfos(Object... args) {
        return mList;
    }

    /**
     * 获取页码索引
     */
    @Override
    public int getPageIndex() {
        return 0;
    }

    /**
     * 获取数量
     */
    @Override
    public int getPageSize() {
        return 0;
    }

    /**
     * 获取页总数
     */
    @Override
    public int getPageCount() {
        return 0;
    }

    /**
     * 获取项总数
     */
    @Override
    public int getAllCount() {
        return 0;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return logoUrl;
    }

    public void setImageUrl(String url) {
        logoUrl = url;
    }

    @Override
    public String getSDesc() {
        return sdesc;
    }

    @Override
    public String getLDesc() {
        return ldesc;
    }

    @Override
    public String getBannerUrl() {
        return bannerurl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int getItemOprationType() {
        return itemOprationType;
    }

    @Override
    public String getItemOprationValue() {
        return itemOprationValue;
    }

    @Override
    public int getTargetPageId() {
        return targetPageId;
    }

    public void setTargetPageId(int targetPageId) {
        this.targetPageId = targetPageId;
    }

    @Override
    public int getTargetPageTab() {
        return targetPageTab;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Sets currentPageId, which getCurrentPageId reads back and writeToParcel carries.
     */
    public void setDownCurrentPageId(int purpose) {
        this.currentPageId = purpose;
    }

    public void setDownFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }

    /**
     * Both fromJson overloads return null whatever the input.
     */
    @Override
    public <T> T fromJson(String result, Class<T> classType) {
        return null;
    }

    @Override
    public <T> T fromJson(String result, Type type) {
        return null;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * Writes itemOprationType, the same field parseDefault fills and getItemOprationType reads.
     */
    public void setOperationType(int oprationType) {
        this.itemOprationType = oprationType;
    }

    public void setItemSpanCount(int count) {
        this.itemSpanCount = count;
    }

    public int getItemSpanCount() {
        return itemSpanCount;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public String getFatherId() {
        return fatherId;
    }

    /**
     * setList and setInfos assign the same field in the same way.
     */
    public void setList(List<AbsBean> mList) {
        this.mList = mList;
    }

    public void setInfo(AbsBean mInfo) {
        this.mInfo = mInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getSelect() {
        return select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    public int getFromPageId() {
        return fromPageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfos(List<AbsBean> list) {
        mList = list;
    }

    /**
     * True only for 122 and 125. For example, 127 returns false, and so does 1003, which is an
     * operation code, not a view type.
     */
    public static boolean isCloudGameViewType(int absBeanViewType) {
        return (absBeanViewType == ITEM_TYPE_ONLINE_DOC_CLOUD_GAME_122
                || absBeanViewType == ITEM_TYPE_ONLINE_DOC_CLOUD_GAME_VIDEO_125);
    }

}
