/*
 * Parcelable first-purchase offer: a price and the list of reward details granted with it, the
 * list parceled element by element through FirstPayRewardDetailInfo.CREATOR.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**首充信息
 */
public class FirstPayRewardInfo implements Parcelable {

    private double price;
    private List<FirstPayRewardDetailInfo> reward;

    public FirstPayRewardInfo(){
    }

    protected FirstPayRewardInfo(Parcel in) {
        price = in.readDouble();
        // writeTypedList records a null list as null, and createTypedArrayList then returns null,
        // so callers of getReward must allow for null.
        reward = in.createTypedArrayList(FirstPayRewardDetailInfo.CREATOR);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<FirstPayRewardDetailInfo> getReward() {
        return reward;
    }

    public void setReward(List<FirstPayRewardDetailInfo> reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The price is written before the list, matching the read order in the Parcel constructor.
        dest.writeDouble(price);
        dest.writeTypedList(reward);
    }

    public static final Creator<FirstPayRewardInfo> CREATOR = new Creator<FirstPayRewardInfo>() {
        @Override
        public FirstPayRewardInfo createFromParcel(Parcel in) {
            return new FirstPayRewardInfo(in);
        }

        @Override
        public FirstPayRewardInfo[] newArray(int size) {
            return new FirstPayRewardInfo[size];
        }
    };
}
