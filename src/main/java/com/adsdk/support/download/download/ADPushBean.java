/*
 * Parcelable bean describing one download notification: it wraps an ADDownloadTask with display
 * fields so it can travel in message data and notification intents.
 */
package com.adsdk.support.download.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

public class ADPushBean extends ADAbsBean {
    public boolean clear;
    public ADDownloadTask task;
    public String content;
    public String iconUrl;
    public boolean sound;
    public long time;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order after the superclass fields must match the Parcel constructor exactly: content,
     * iconUrl, clear, sound, task, time. Booleans travel as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(iconUrl);
        dest.writeInt(clear ? 1 : 0);
        dest.writeInt(sound ? 1 : 0);
        dest.writeParcelable(task, 0);
        dest.writeLong(time);
    }

    public static final Parcelable.Creator<ADPushBean> CREATOR = new Parcelable.Creator<ADPushBean>() {
        @Override
        public ADPushBean createFromParcel(Parcel source) {
            return new ADPushBean(source);
        }

        @Override
        public ADPushBean[] newArray(int size) {
            return new ADPushBean[size];
        }
    };

    public ADPushBean() {
    }

    /**
     * Copies id, title and icon URL from the task; content, time, clear and sound keep their
     * defaults, so such a bean gets maximum notification priority.
     */
    public ADPushBean(ADDownloadTask task) {
        this.id = task.id;
        this.title = task.taskName;
        this.task = task;
        this.iconUrl = task.imageUrl;
    }

    private ADPushBean(Parcel in) {
        super(in);
        content = in.readString();
        iconUrl = in.readString();
        clear = in.readInt() == 1;
        sound = in.readInt() == 1;
        // The task's class loader is passed so the nested Parcelable's class can be found when
        // reading.
        task = in.readParcelable(ADDownloadTask.class.getClassLoader());
        time = in.readLong();
    }
}
