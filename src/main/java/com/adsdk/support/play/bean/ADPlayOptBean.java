/*
 * Holds the like state of a try-play game: a like flag and a like count, exposed only through
 * getters. Apart from the Parcel constructor, which fills them via readFields, no code here
 * assigns the two fields. Parceling writes the base class's part first and then this class's
 * fields.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Like state of a try-play game.
 */
public class ADPlayOptBean extends ADAbsBean {

    private int playIsLike;
    private int likeCount;

    public ADPlayOptBean() {
    }

    public int getPlayIsLike() {
        return playIsLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    protected ADPlayOptBean(Parcel in) {
        // Must read in the same order writeToParcel writes: base part first, then the fields by
        // class.
        super(in);
        readFields(in, ADPlayOptBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADPlayOptBean.class);
    }

    public static final Creator<ADPlayOptBean> CREATOR = new Creator<ADPlayOptBean>() {
        @Override
        public ADPlayOptBean createFromParcel(Parcel source) {
            return new ADPlayOptBean(source);
        }

        @Override
        public ADPlayOptBean[] newArray(int size) {
            return new ADPlayOptBean[size];
        }
    };
}
