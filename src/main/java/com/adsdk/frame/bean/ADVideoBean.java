/*
 * A Parcelable bean that holds one ad video's duration and URL. ADAppBean parses a list of these
 * from the "videos" key.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * One video of an ad: duration 0 means an image (bannerUrl).
 */
public class ADVideoBean extends ADAbsBean {

    private long videoDuration;
    private String url;

    public long getVidevideoDuration() {
        return videoDuration;
    }

    public String getUrl() {
        return url;
    }

    public ADVideoBean() {
    }

    /**
     * Reads base fields, then this class's fields, matching writeToParcel. The two orders must
     * stay the same.
     */
    protected ADVideoBean(Parcel in) {
        super(in);
        readFields(in, ADVideoBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADVideoBean.class);
    }

    public static final Creator<ADVideoBean> CREATOR = new Creator<ADVideoBean>() {
        @Override
        public ADVideoBean createFromParcel(Parcel source) {
            return new ADVideoBean(source);
        }

        @Override
        public ADVideoBean[] newArray(int size) {
            return new ADVideoBean[size];
        }
    };
}
