/*
 * Parcelable holder for a queue id and a queue URL, both strings. They are written in the order id
 * then URL and read back in that order by the Parcel constructor through CREATOR.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 等待排队的info
 * 
 */
public class QueueInfo implements Parcelable {
    private String queueId;
    private String queueUrl;

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    public void setQueueUrl(String queueUrl) {
        this.queueUrl = queueUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.queueId);
        dest.writeString(this.queueUrl);
    }

    public QueueInfo() {
    }

    /**
     * The order must stay id then URL. Both values are strings, so swapping them would not fail
     * but would silently exchange the two values.
     */
    protected QueueInfo(Parcel in) {
        this.queueId = in.readString();
        this.queueUrl = in.readString();
    }

    public static final Parcelable.Creator<QueueInfo> CREATOR = new Parcelable.Creator<QueueInfo>() {
        @Override
        public QueueInfo createFromParcel(Parcel source) {
            return new QueueInfo(source);
        }

        @Override
        public QueueInfo[] newArray(int size) {
            return new QueueInfo[size];
        }
    };
}
