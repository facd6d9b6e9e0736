/*
 * Parcelable holder for a reward id and a reward time. writeToParcel and the Parcel constructor
 * share the order id then time, and CREATOR rebuilds instances from that stream.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏奖励信息
 *
 */
public class PlayRewardAdInfo implements Parcelable {
    private String rewardId;
    private int rewardTime;

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(int rewardTime) {
        this.rewardTime = rewardTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rewardId);
        dest.writeInt(this.rewardTime);
    }

    public PlayRewardAdInfo() {
    }

    /**
     * Reads the id string before the time int, matching writeToParcel; a different order would
     * assign the wrong bytes to each field.
     */
    protected PlayRewardAdInfo(Parcel in) {
        this.rewardId = in.readString();
        this.rewardTime = in.readInt();
    }

    /**
     * Android's Parcelable contract requires a static field with this name for unparcelling.
     */
    public static final Parcelable.Creator<PlayRewardAdInfo> CREATOR = new Parcelable.Creator<PlayRewardAdInfo>() {
        @Override
        public PlayRewardAdInfo createFromParcel(Parcel source) {
            return new PlayRewardAdInfo(source);
        }

        @Override
        public PlayRewardAdInfo[] newArray(int size) {
            return new PlayRewardAdInfo[size];
        }
    };
}
