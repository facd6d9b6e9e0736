/*
 * Carries one video between components as a Parcelable.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game video of an app's detail.
 */
public class VideoInfo implements Parcelable {

    private String id;
    private String title;
    private String url;
    private String bannerUrl;
    /**
     * An int whose meaning is set by whoever fills it, since nothing here checks the range.
     */
    private int screenOrientation;

    public VideoInfo() {
    }

    /**
     * Reads id, title, url and bannerUrl, then screenOrientation, in the order writeToParcel
     * writes them. Both methods must change together, or the values shift.
     */
    protected VideoInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        bannerUrl = in.readString();
        screenOrientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(bannerUrl);
        dest.writeInt(screenOrientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a VideoInfo from a parcel. newArray returns an array of nulls.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }
}
