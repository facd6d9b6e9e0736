/*
 * Tracks whether a paid play mode is not opened, valid or expired, together with a payment type
 * and an expiry time, and moves it as a Parcelable. isValid and isExpire test only state. equals
 * compares state and deadline and leaves type out.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏消费Info
 *
 */
public class PlayConsumeInfo implements Parcelable {
    public static final int STATE_NONE = 0;
    public static final int STATE_VALID = 1;
    public static final int STATE_EXPIRE = 2;

    public static final int TYPE_DIAMONDS = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_FREE = 2; //专享券

    private int state; // 0(暂未开通), 1(可用), 2(过期)

    /**
     * Starts at -1, which matches none of the TYPE_ constants, until a setter or the parcel
     * assigns a value.
     */
    private int type = -1; // 状态为可用时0表示收费, 1表示有优惠券, 2表示专享券;

    private long deadline; // 过期时间

    public PlayConsumeInfo() {

    }

    /**
     * Reads state, type and deadline in the same order that writeToParcel writes them.
     */
    protected PlayConsumeInfo(Parcel in) {
        this.state = in.readInt();
        this.type = in.readInt();
        this.deadline = in.readLong();
    }

    public static final Parcelable.Creator<PlayConsumeInfo> CREATOR = new Parcelable.Creator<PlayConsumeInfo>() {
        @Override
        public PlayConsumeInfo createFromParcel(Parcel source) {
            return new PlayConsumeInfo(source);
        }

        @Override
        public PlayConsumeInfo[] newArray(int size) {
            return new PlayConsumeInfo[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * True only for state 1; state 0 and any unlisted code give false here, and isExpire is
     * likewise true only for state 2.
     */
    public boolean isValid() {
        return state == STATE_VALID;
    }

    public boolean isExpire() {
        return state == STATE_EXPIRE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeLong(this.deadline);
    }

    @Override
    public boolean equals(Object obj) {
        // Two infos with equal state and deadline are equal even when type differs, for example
        // state 1 and deadline 500 with type 0 versus type 1.
        if (obj instanceof PlayConsumeInfo) {
            PlayConsumeInfo info = (PlayConsumeInfo) obj;
            return info.state == state && info.deadline == deadline;
        } else {
            return false;
        }
    }

}
