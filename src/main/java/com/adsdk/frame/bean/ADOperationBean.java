/*
 * A Parcelable bean that holds an ad's click action as a type code plus a value. Callers choose
 * what to open based on the type.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Click action of an ad: type 2 floor page, 21 small game, 22 download prompt, 24 video detail, else value is a url.
 */
public class ADOperationBean extends ADAbsBean {

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public ADOperationBean() {
    }

    /**
     * Reads base fields, then this class's fields, in the same order writeToParcel writes them.
     * Changing one side alone corrupts the bean.
     */
    protected ADOperationBean(Parcel in) {
        super(in);
        readFields(in, ADOperationBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADOperationBean.class);
    }

    public static final Creator<ADOperationBean> CREATOR = new Creator<ADOperationBean>() {
        @Override
        public ADOperationBean createFromParcel(Parcel source) {
            return new ADOperationBean(source);
        }

        @Override
        public ADOperationBean[] newArray(int size) {
            return new ADOperationBean[size];
        }
    };
}
