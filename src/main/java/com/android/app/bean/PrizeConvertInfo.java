/*
 * Reuses the parent's name, amount and parcel layout.
 */
package com.android.app.bean;

import android.os.Parcel;

/**
 * A name and amount, read and written as FirstPayRewardDetailInfo.
 */
public class PrizeConvertInfo extends FirstPayRewardDetailInfo {

    public PrizeConvertInfo() {
    }

    protected PrizeConvertInfo(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparcelling produce this subclass rather than the parent.
     */
    public static final Creator<PrizeConvertInfo> CREATOR = new Creator<PrizeConvertInfo>() {
        @Override
        public PrizeConvertInfo createFromParcel(Parcel in) {
            return new PrizeConvertInfo(in);
        }

        @Override
        public PrizeConvertInfo[] newArray(int size) {
            return new PrizeConvertInfo[size];
        }
    };
}
