/*
 * Describes one queue update as a Parcelable, made of an id, a state code, a nested waiting-info
 * object and a nested success-info object. The state is a plain int with no check against the four
 * QUEUE_STATE constants. Nothing ties the state to which nested object is set, so either object or
 * both may be null whatever the state.
 */
package com.android.app.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateQueueInfo implements Parcelable {
    private String queueId;  //排队唯一id
    private int queueState; // 排队状态：等待、成功、超时或出错

    private QueueWaitInfo queueWaitInfo;  // 排队等待时信息

    private QueueSuccessInfo queueSuccessInfo; // 排队成功时信息

    public static final int QUEUE_STATE_WAIT = 0;
    public static final int QUEUE_STATE_SUCCESS = 1;
    public static final int QUEUE_STATE_TIMEOUT = 2;
    public static final int QUEUE_STATE_ERROR = 3;

    public UpdateQueueInfo() {
        // Starts at -1, which equals none of the four state constants, so a newly built update has
        // no valid state until setQueueState is called.
        queueState = -1;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public int getQueueState() {
        return queueState;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    public QueueWaitInfo getQueueWaitInfo() {
        return queueWaitInfo;
    }

    public void setQueueWaitInfo(QueueWaitInfo queueWaitInfo) {
        this.queueWaitInfo = queueWaitInfo;
    }

    public QueueSuccessInfo getQueueSuccessInfo() {
        return queueSuccessInfo;
    }

    public void setQueueSuccessInfo(QueueSuccessInfo queueSuccessInfo) {
        this.queueSuccessInfo = queueSuccessInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.queueId);
        dest.writeInt(this.queueState);
        // writeParcelable records the class name before the data and writes a null marker for a
        // null field, which lets the constructor restore nulls.
        dest.writeParcelable(this.queueWaitInfo, flags);
        dest.writeParcelable(this.queueSuccessInfo, flags);
    }

    protected UpdateQueueInfo(Parcel in) {
        this.queueId = in.readString();
        this.queueState = in.readInt();
        // Each nested object is read with its own class loader, in the same order it was written.
        this.queueWaitInfo = in.readParcelable(QueueWaitInfo.class.getClassLoader());
        this.queueSuccessInfo = in.readParcelable(QueueSuccessInfo.class.getClassLoader());
    }

    public static final Creator<UpdateQueueInfo> CREATOR = new Creator<UpdateQueueInfo>() {
        @Override
        public UpdateQueueInfo createFromParcel(Parcel source) {
            return new UpdateQueueInfo(source);
        }

        @Override
        public UpdateQueueInfo[] newArray(int size) {
            return new UpdateQueueInfo[size];
        }
    };
}
