package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reward name and amount. There are no setters, so values only come in through the parcel
 * constructor.
 */
public class PayRewardInfo implements Parcelable {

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
        dest.writeString(name);
        dest.writeInt(amount);
    }

    public PayRewardInfo(){}

    /**
     * Reads the name, then the amount, matching writeToParcel.
     */
    protected PayRewardInfo(Parcel in) {
        name = in.readString();
        amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayRewardInfo> CREATOR = new Creator<PayRewardInfo>() {
        @Override
        public PayRewardInfo createFromParcel(Parcel in) {
            return new PayRewardInfo(in);
        }

        @Override
        public PayRewardInfo[] newArray(int size) {
            return new PayRewardInfo[size];
        }
    };
}
