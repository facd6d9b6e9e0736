/*
 * A Parcelable bean that holds an ad video's click action as a type code plus a value. ADAppBean
 * parses it from the "videoOperation" key.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Click action of an ad video: type 100 opens the video detail page, value is its web page.
 */
public class ADVideoOperationBean extends ADAbsBean {

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public ADVideoOperationBean() {
    }

    protected ADVideoOperationBean(Parcel in) {
        super(in);
        // Reads base fields, then this class's fields, in the order writeToParcel writes them.
        // Changing one order alone corrupts the bean.
        readFields(in, ADVideoOperationBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADVideoOperationBean.class);
    }

    public static final Creator<ADVideoOperationBean> CREATOR = new Creator<ADVideoOperationBean>() {
        @Override
        public ADVideoOperationBean createFromParcel(Parcel source) {
            return new ADVideoOperationBean(source);
        }

        @Override
        public ADVideoOperationBean[] newArray(int size) {
            return new ADVideoOperationBean[size];
        }
    };
}
