/*
 * A Parcelable bean that holds the two log settings. It has no setters, so values come only from
 * the parent's parsing or from a parcel.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Log switch of the ad SDK: logType 1 uploads at once, 2 in batches every logTime hours.
 */
public class ADLogBean extends ADAbsBean {

    private int logType;
    private int logTime;

    public int getLogType() {
        return logType;
    }

    public int getLogTime() {
        return logTime;
    }

    public ADLogBean() {
    }

    /**
     * Base fields are read first, then this class's fields, matching the order writeToParcel
     * writes them.
     */
    protected ADLogBean(Parcel in) {
        super(in);
        readFields(in, ADLogBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADLogBean.class);
    }

    public static final Creator<ADLogBean> CREATOR = new Creator<ADLogBean>() {
        @Override
        public ADLogBean createFromParcel(Parcel source) {
            return new ADLogBean(source);
        }

        @Override
        public ADLogBean[] newArray(int size) {
            return new ADLogBean[size];
        }
    };
}
