/*
 * Parcelable entry in a welfare list: an id, a title, a date range kept as strings, a level name,
 * a claim state and the detail items, which are parceled through NobleWelfareDetailInfo.CREATOR.
 * The Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 贵族福利列表Bean
 */
public class NobleWelfareListInfo implements Parcelable {
    public static final int TYPE_WEEK_NOBLE_WELFARE = 101;  //周贵族福利
    public static final int TYPE_HOLIDAY_NOBLE_WELFARE = 102; //假日贵族福利

    //领取状态
    public static final int STATUS_NO_START = 0;    //未开始
    /**
     * Claim state codes are not ordered by progress. Not-started is 0, ready is 1 and
     * upgrade-valid is 2, while claimable is -1 and expired is -2, so a state must be matched by
     * equality rather than by range.
     */
    public static final int STATUS_VALID_READY = 1; //开始预备领取
    public static final int STATUS_EXPIRE = -2; //已过期
    public static final int STATUS_VALID = -1;  //开始可领取
    public static final int STATUS_UPGRADE_VALID = 2;  //开始可领取(升级后)
    public static final int STATUS_NEXT_WEEK_VALID = 3;  //下周生效

    private String welfareId;
    private String title;
    private List<NobleWelfareDetailInfo> content;
    /**
     * Compared against the STATUS_ codes; a new instance starts at 0, which equals
     * STATUS_NO_START.
     */
    private int state;
    /**
     * Begin and end times are kept as strings exactly as set, without parsing.
     */
    private String beginTime;
    private String endTime;
    private String levelName;

    public String getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NobleWelfareDetailInfo> getContent() {
        return content;
    }

    public void setContent(List<NobleWelfareDetailInfo> content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public NobleWelfareListInfo(){}

    protected NobleWelfareListInfo(Parcel in) {
        welfareId = in.readString();
        title = in.readString();
        // Returns null if a null content list was written; otherwise a new ArrayList of detail
        // items.
        content = in.createTypedArrayList(NobleWelfareDetailInfo.CREATOR);
        state = in.readInt();
        beginTime = in.readString();
        endTime = in.readString();
        levelName = in.readString();
    }

    public static final Creator<NobleWelfareListInfo> CREATOR = new Creator<NobleWelfareListInfo>() {
        @Override
        public NobleWelfareListInfo createFromParcel(Parcel in) {
            return new NobleWelfareListInfo(in);
        }

        @Override
        public NobleWelfareListInfo[] newArray(int size) {
            return new NobleWelfareListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(welfareId);
        dest.writeString(title);
        // The typed list sits between title and state; moving it here without moving the matching
        // read breaks every field after it.
        dest.writeTypedList(content);
        dest.writeInt(state);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(levelName);
    }
}
