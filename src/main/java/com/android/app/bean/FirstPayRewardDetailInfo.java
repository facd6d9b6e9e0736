/*
 * Parcelable name and amount pair for one first-purchase reward, with read-only accessors. In this
 * class only the Parcel constructor assigns the fields, reading them in the order writeToParcel
 * writes them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FirstPayRewardDetailInfo implements Parcelable {

    private String name;
    private int amount;

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string goes first and the int second; the Parcel constructor must read them in this
        // same order.
        dest.writeString(name);
        dest.writeInt(amount);
    }

    public FirstPayRewardDetailInfo(){}

    protected FirstPayRewardDetailInfo(Parcel in) {
        name = in.readString();
        amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirstPayRewardDetailInfo> CREATOR = new Creator<FirstPayRewardDetailInfo>() {
        @Override
        public FirstPayRewardDetailInfo createFromParcel(Parcel in) {
            return new FirstPayRewardDetailInfo(in);
        }

        @Override
        public FirstPayRewardDetailInfo[] newArray(int size) {
            return new FirstPayRewardDetailInfo[size];
        }
    };
}
