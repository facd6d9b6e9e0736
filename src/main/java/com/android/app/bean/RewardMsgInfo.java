/*
 * Parcelable message that holds a title and a list of reward detail entries, each of which is
 * parceled through its own CREATOR.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RewardMsgInfo implements Parcelable {

    private String rewardTitle;
    private List<FirstPayRewardDetailInfo> rewardContent;

    public RewardMsgInfo() {
    }

    protected RewardMsgInfo(Parcel in) {
        this.rewardTitle = in.readString();
        // createTypedArrayList pairs with writeTypedList and builds each entry with the element
        // type's CREATOR, so every entry must be a FirstPayRewardDetailInfo.
        this.rewardContent = in.createTypedArrayList(FirstPayRewardDetailInfo.CREATOR);
    }

    public static final Parcelable.Creator<RewardMsgInfo> CREATOR = new Parcelable.Creator<RewardMsgInfo>() {
        @Override
        public RewardMsgInfo createFromParcel(Parcel source) {
            return new RewardMsgInfo(source);
        }

        @Override
        public RewardMsgInfo[] newArray(int size) {
            return new RewardMsgInfo[size];
        }
    };

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public List<FirstPayRewardDetailInfo> getRewardContent() {
        return rewardContent;
    }

    public void setRewardContent(List<FirstPayRewardDetailInfo> rewardContent) {
        this.rewardContent = rewardContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rewardTitle);
        // Writes the list as typed entries without class names, which is why the reader must name
        // the element type's CREATOR.
        dest.writeTypedList(this.rewardContent);
    }
}
