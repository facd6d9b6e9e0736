/*
 * A Parcelable bean that holds one screenshot's image string. ADAppBean parses a list of these
 * from the "screens" key.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * One screenshot of an ad app.
 */
public class ADScreenShotBean extends ADAbsBean {

    private String simg;

    public String getSimg() {
        return simg;
    }

    public ADScreenShotBean() {
    }

    /**
     * Reads base fields, then this class's fields, in the order writeToParcel writes them.
     */
    protected ADScreenShotBean(Parcel in) {
        super(in);
        readFields(in, ADScreenShotBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADScreenShotBean.class);
    }

    public static final Creator<ADScreenShotBean> CREATOR = new Creator<ADScreenShotBean>() {
        @Override
        public ADScreenShotBean createFromParcel(Parcel source) {
            return new ADScreenShotBean(source);
        }

        @Override
        public ADScreenShotBean[] newArray(int size) {
            return new ADScreenShotBean[size];
        }
    };
}
