/*
 * Reuses the parent's name, amount and parcel layout.
 */
package com.android.app.bean;

import android.os.Parcel;

/**
 * A name and amount, read and written as FirstPayRewardDetailInfo.
 */
public class NobleWelfareDetailInfo extends FirstPayRewardDetailInfo {

    public NobleWelfareDetailInfo() {
    }

    protected NobleWelfareDetailInfo(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparcelling produce this subclass rather than
     * FirstPayRewardDetailInfo.
     */
    public static final Creator<NobleWelfareDetailInfo> CREATOR = new Creator<NobleWelfareDetailInfo>() {
        @Override
        public NobleWelfareDetailInfo createFromParcel(Parcel in) {
            return new NobleWelfareDetailInfo(in);
        }

        @Override
        public NobleWelfareDetailInfo[] newArray(int size) {
            return new NobleWelfareDetailInfo[size];
        }
    };
}
