/*
 * Holds a queue play id and a timeout as a Parcelable, so it can be passed in an Intent or Bundle
 * or nested inside UpdateQueueInfo. Setters store values unchanged, with no checks.
 */
package com.android.app.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueSuccessInfo implements Parcelable {
    private String queuePlayId;
    private long timeout;

    public String getQueuePlayId() {
        return queuePlayId;
    }

    public void setQueuePlayId(String queuePlayId) {
        this.queuePlayId = queuePlayId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the timeout, and the Parcel constructor must read them in this
        // same order or the values shift.
        dest.writeString(this.queuePlayId);
        dest.writeLong(this.timeout);
    }

    public QueueSuccessInfo() {
    }

    protected QueueSuccessInfo(Parcel in) {
        this.queuePlayId = in.readString();
        this.timeout = in.readLong();

    }

    /**
     * Parcel readers, including UpdateQueueInfo's readParcelable, rebuild instances through this
     * creator.
     */
    public static final Creator<QueueSuccessInfo> CREATOR = new Creator<QueueSuccessInfo>() {
        @Override
        public QueueSuccessInfo createFromParcel(Parcel source) {
            return new QueueSuccessInfo(source);
        }

        @Override
        public QueueSuccessInfo[] newArray(int size) {
            return new QueueSuccessInfo[size];
        }
    };
}
