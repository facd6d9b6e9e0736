/*
 * Models one play coupon: its identity by id and detailId, display text, validity, usage and claim
 * status, audience, granted play time, the games and weekdays it applies to, expiry, start time
 * and remaining stock. It crosses component boundaries as a Parcelable whose constructor reads
 * fields in the exact order writeToParcel writes them. canUse combines the status, usage and
 * weekday checks for a given day. equals identifies coupons by id, plus detailId when the argument
 * has one.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏优惠券info
 * 
 */
public class PlayCouponInfo implements Parcelable {
    /**
     * Value sets for usageStatus, availableGameType, status, userStatus and userType in that
     * order; the fields are plain ints, so nothing restricts them to these values.
     */
    public static final int USAGE_STATUS_NO_USED = 0;
    public static final int USAGE_STATUS_USED = 1;

    public static final int AVAILABLE_GAME_TYPE_ALL = 0;
    public static final int AVAILABLE_GAME_TYPE_PART = 1;

    public static final int STATUS_VALID = 0;
    public static final int STATUS_EXPIRE = 1;
    public static final int STATUS_NO_START = 2;

    public static final int USER_STATUS_UNRECEIVED = 0;
    public static final int USER_STATUS_RECEIVED = 1;

    public static final int USER_TYPE_ALL = 0;
    public static final int USER_TYPE_VIP = 1;
    public static final int USER_TYPE_NO_VIP = 2;

    /**
     * Not parceled, so every instance built from a Parcel or the no-arg constructor starts
     * collapsed.
     */
    private boolean descCollapsed = true; // UI需要描述框收起

    private String id; // 优惠券ID
    private String detailId; // 游戏优惠券:房间等级, 公共优惠券:Id为0
    private String name; // 优惠券名称
    private String desc; // 优惠券描述
    private int status; // 优惠券状态
    private int usageStatus; // 优惠券消费状态
    private int userStatus; // 优惠券领取状态
    private int userType;
    private int playTimes; // 优惠券畅玩时长

    private int availableGameType; // 玩法类型
    private List<String> availableGameIds; // 玩法列表
    private List<Integer> availableWeeks; // 优惠券可用星期(1,2,3,4,5,6,7)

    private long deadline; // 优惠券过期时间
    private int remainCount; // 剩余可领取张数
    private long startTime;

    public PlayCouponInfo() {

    }

    protected PlayCouponInfo(Parcel in) {
        this.id = in.readString();
        this.detailId = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.status = in.readInt();
        this.usageStatus = in.readInt();
        this.userStatus = in.readInt();
        this.userType = in.readInt();
        this.playTimes = in.readInt();
        this.availableGameType = in.readInt();
        // The game ids are read with the string-list call that pairs with writeStringList, while
        // the weeks are read as a generic list using the Integer class loader.
        this.availableGameIds = in.createStringArrayList();
        // Created here so that readList has a list to fill; after unparcelling, this field is
        // therefore never null.
        this.availableWeeks = new ArrayList<>();
        in.readList(this.availableWeeks, Integer.class.getClassLoader());
        this.deadline = in.readLong();
        this.remainCount = in.readInt();
        this.startTime = in.readLong();
    }

    public static final Creator<PlayCouponInfo> CREATOR = new Creator<PlayCouponInfo>() {
        @Override
        public PlayCouponInfo createFromParcel(Parcel source) {
            return new PlayCouponInfo(source);
        }

        @Override
        public PlayCouponInfo[] newArray(int size) {
            return new PlayCouponInfo[size];
        }
    };


    /**
     * True only when status is valid (0), the coupon is unused (0) and week is in availableWeeks;
     * a null list gives false. For example, weeks [1,2,3] give true for week 3 and false for week
     * 6. The int is boxed, so contains matches Integer values.
     */
    public boolean canUse(int week) {
        return status == STATUS_VALID && usageStatus == USAGE_STATUS_NO_USED && availableWeeks != null && availableWeeks.contains(week);
    }

    /**
     * True only for type 0; the part type and any other code both give false.
     */
    public boolean isAllAvailable() {
        return availableGameType == AVAILABLE_GAME_TYPE_ALL;
    }

    public boolean isDescCollapsed() {
        return descCollapsed;
    }

    public void setDescCollapsed(boolean descCollapsed) {
        this.descCollapsed = descCollapsed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(int usageStatus) {
        this.usageStatus = usageStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getAvailableGameType() {
        return availableGameType;
    }

    public void setAvailableGameType(int availableGameType) {
        this.availableGameType = availableGameType;
    }

    public List<String> getAvailableGameIds() {
        return availableGameIds;
    }

    public void setAvailableGameIds(List<String> availableGameIds) {
        this.availableGameIds = availableGameIds;
    }

    public List<Integer> getAvailableWeeks() {
        return availableWeeks;
    }

    public void setAvailableWeeks(List<Integer> availableWeeks) {
        this.availableWeeks = availableWeeks;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object obj) {
        // An object of another type, including null, is never equal.
        if (obj instanceof PlayCouponInfo) {
            if (this == obj) return true;
            PlayCouponInfo info = (PlayCouponInfo) obj;
            // If the argument's id is null, the coupons are unequal even when this id is also
            // null, unless both are the same reference.
            if (info.id == null) return false;
            // When the argument has no detailId, only the ids are compared, so this coupon with id
            // 7 and detailId 3 equals an argument with id 7 and a null detailId.
            if (info.detailId == null) {
                return info.id.equals(this.id);
            }
            // When both parts are present, id and detailId must both match; a null detailId on
            // this side then gives false.
            return info.id.equals(this.id) && info.detailId.equals(this.detailId);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, so any new field must be added at the same
        // point in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.detailId);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeInt(this.status);
        dest.writeInt(this.usageStatus);
        dest.writeInt(this.userStatus);
        dest.writeInt(this.userType);
        dest.writeInt(this.playTimes);
        dest.writeInt(this.availableGameType);
        dest.writeStringList(this.availableGameIds);
        dest.writeList(this.availableWeeks);
        dest.writeLong(this.deadline);
        dest.writeInt(this.remainCount);
        dest.writeLong(this.startTime);
    }
}
