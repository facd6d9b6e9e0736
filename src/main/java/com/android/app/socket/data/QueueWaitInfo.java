/*
 * Carries three counters for a queue that is still waiting (the length ahead, the wait time and
 * the remaining countdown) as a Parcelable. Setters store any value unchanged, and no unit or
 * range is enforced.
 */
package com.android.app.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueWaitInfo implements Parcelable {
    private long queueLength; //  前面队列长度
    private long queueTime; // 等待排队时间
    private long countDownTime; // 还剩余，要倒计时的时间

    public long getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(long queueLength) {
        this.queueLength = queueLength;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three longs in field order, and the Parcel constructor reads them back in exactly
        // this order, so adding a field means changing both.
        dest.writeLong(this.queueLength);
        dest.writeLong(this.queueTime);
        dest.writeLong(this.countDownTime);
    }

    public QueueWaitInfo() {
    }

    protected QueueWaitInfo(Parcel in) {
        this.queueLength = in.readLong();
        this.queueTime = in.readLong();
        this.countDownTime = in.readLong();
    }

    public static final Creator<QueueWaitInfo> CREATOR = new Creator<QueueWaitInfo>() {
        @Override
        public QueueWaitInfo createFromParcel(Parcel source) {
            return new QueueWaitInfo(source);
        }

        @Override
        public QueueWaitInfo[] newArray(int size) {
            return new QueueWaitInfo[size];
        }
    };
}
