/*
 * Holds a guide title and an image resource id and carries them between Android components as a
 * Parcelable. CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 权限使用指引Info
 *
 */
public class PermissionGuideInfo implements Parcelable {
    private String guideTitle;
    private int guideImageRes;

    /**
     * Android looks up this static field by name when unparcelling, and createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<PermissionGuideInfo> CREATOR = new Parcelable.Creator<PermissionGuideInfo>() {
        @Override
        public PermissionGuideInfo createFromParcel(Parcel source) {
            return new PermissionGuideInfo(source);
        }

        @Override
        public PermissionGuideInfo[] newArray(int size) {
            return new PermissionGuideInfo[size];
        }
    };

    public PermissionGuideInfo(String guideTitle, int guideImageRes) {
        this.guideTitle = guideTitle;
        this.guideImageRes = guideImageRes;
    }

    /**
     * Reads the title first and the image id second, mirroring writeToParcel; if either side
     * changed its order, the stream would be misread.
     */
    protected PermissionGuideInfo(Parcel in) {
        this.guideTitle = in.readString();
        this.guideImageRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guideTitle);
        dest.writeInt(this.guideImageRes);
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }

    public int getGuideImageRes() {
        return guideImageRes;
    }

    public void setGuideImageRes(int guideImageRes) {
        this.guideImageRes = guideImageRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
