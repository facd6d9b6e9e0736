/*
 * A Parcelable bean that holds one ad slot entry. parse replaces the inherited list with the
 * ADAppBean entries of the "list" key, and getInfos returns that list. It also carries two display
 * switches.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

import java.util.List;

/**
 * One ad slot entry: its style (itemViewType) and the apps it shows (list).
 */
public class ADSubjectBean extends ADAbsBean {

    private int isAutoPlayVideo;
    private int showGifPosition;

    @Override
    public ADAbsBean parse(Object json) {
        super.parse(json);
        // Each entry of "list" becomes an ADAppBean, replacing whatever mList held before.
        mList = getParserHelper(json).getInfos(ADAppBean.class, "list");
        return this;
    }

    public int getIsAutoPlayVideo() {
        return isAutoPlayVideo;
    }

    public int getShowGifPosition() {
        return showGifPosition;
    }

    @Override
    public List<ADAbsBean> getInfos(Object... objects) {
        // Any arguments are ignored; the list from the last parse, or from the parent, is returned
        // as is.
        return mList;
    }

    public ADSubjectBean() {
    }

    protected ADSubjectBean(Parcel in) {
        super(in);
        // The base fields come first, then this class's fields, mirroring writeToParcel.
        readFields(in, ADSubjectBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADSubjectBean.class);
    }

    public static final Creator<ADSubjectBean> CREATOR = new Creator<ADSubjectBean>() {
        @Override
        public ADSubjectBean createFromParcel(Parcel source) {
            return new ADSubjectBean(source);
        }

        @Override
        public ADSubjectBean[] newArray(int size) {
            return new ADSubjectBean[size];
        }
    };
}
