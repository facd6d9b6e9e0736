package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MailStatus implements Parcelable {
    private int unread; //未读邮件数量
    private int newCount;

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unread);
    }

    public MailStatus() {
    }

    /**
     * Reads back the single int that writeToParcel writes, in the same position.
     */
    protected MailStatus(Parcel in) {
        this.unread = in.readInt();
    }

    public static final Parcelable.Creator<MailStatus> CREATOR = new Parcelable.Creator<MailStatus>() {
        @Override
        public MailStatus createFromParcel(Parcel source) {
            return new MailStatus(source);
        }

        @Override
        public MailStatus[] newArray(int size) {
            return new MailStatus[size];
        }
    };
}
