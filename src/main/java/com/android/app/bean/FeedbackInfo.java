/*
 * Parcelable model for one entry in a feedback list, holding an id, text, an optional title,
 * checked and enabled flags, and a view type that selects how the entry is drawn. The private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackInfo implements Parcelable {

    private String feedbackId;
    private String feedbackContent;
    private String title;
    private boolean isChecked = false;
    private boolean isEnabled = true;
    private int viewType = VIEW_TYPE_NORMAL;

    /**
     * Not written to or read from the parcel, so an instance rebuilt through CREATOR has this flag
     * false.
     */
    private boolean isViewAble;

    /**
     * Values for viewType; VIEW_TYPE_NORMAL is the default.
     */
    public static final int VIEW_TYPE_NORMAL = 0x0;
    public static final int VIEW_TYPE_OTHER_EDIT = 0x1;
    public static final int VIEW_TYPE_OTHER_CHECK = 0x2;
    public static final int VIEW_TYPE_OTHER_TITLE = 0x3;

    public FeedbackInfo() {}

    /**
     * Leaves title null, checked false, enabled true and viewType normal.
     */
    public FeedbackInfo(String feedbackId, String feedbackContent) {
        this.feedbackId = feedbackId;
        this.feedbackContent = feedbackContent;
    }

    private FeedbackInfo(Parcel in) {
        feedbackId = in.readString();
        feedbackContent = in.readString();
        title = in.readString();
        // Booleans travel as one byte each: true is written as 1, and any nonzero byte reads back
        // as true.
        isChecked = in.readByte() != 0;
        isEnabled = in.readByte() != 0;
        viewType = in.readInt();
    }

    /**
     * The framework rebuilds instances from a Parcel through the private constructor.
     */
    public static final Creator<FeedbackInfo> CREATOR = new Creator<FeedbackInfo>() {
        @Override
        public FeedbackInfo createFromParcel(Parcel in) {
            return new FeedbackInfo(in);
        }

        @Override
        public FeedbackInfo[] newArray(int size) {
            return new FeedbackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the private Parcel constructor; a new field has to be added at the
        // same position in both.
        dest.writeString(feedbackId);
        dest.writeString(feedbackContent);
        dest.writeString(title);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeInt(viewType);
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isViewAble() {
        return isViewAble;
    }

    public void setViewAble(boolean viewAble) {
        isViewAble = viewAble;
    }
}
