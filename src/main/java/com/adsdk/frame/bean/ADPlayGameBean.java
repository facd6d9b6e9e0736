/*
 * A Parcelable bean that holds an ad game's try-play settings, read-only after parsing. ADAppBean
 * parses it from the "playInfo" key.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Try-play settings of an ad game: play time and download hint time in seconds, video quality.
 */
public class ADPlayGameBean extends ADAbsBean {

    private int playTime;
    private int playShowDownloadTime;
    private int playVideoQuality;

    public int getPlayTime() {
        return playTime;
    }

    public int getPlayShowDownloadTime() {
        return playShowDownloadTime;
    }

    public int getPlayVideoQuality() {
        return playVideoQuality;
    }

    public ADPlayGameBean() {
    }

    /**
     * Reads base fields, then this class's fields, matching writeToParcel.
     */
    protected ADPlayGameBean(Parcel in) {
        super(in);
        readFields(in, ADPlayGameBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADPlayGameBean.class);
    }

    /**
     * Used by Android to rebuild the bean, or an array of beans, from a Parcel.
     */
    public static final Creator<ADPlayGameBean> CREATOR = new Creator<ADPlayGameBean>() {
        @Override
        public ADPlayGameBean createFromParcel(Parcel source) {
            return new ADPlayGameBean(source);
        }

        @Override
        public ADPlayGameBean[] newArray(int size) {
            return new ADPlayGameBean[size];
        }
    };
}
