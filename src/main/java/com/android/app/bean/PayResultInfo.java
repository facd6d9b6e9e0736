/*
 * Parcelable result of a payment: order identity and price, remaining diamonds, first-purchase
 * rewards, reward messages, and VIP status including growth values and the next level's name. It
 * exposes getters only; in this class the fields are assigned solely by the Parcel constructor,
 * which reads them in the order writeToParcel writes them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**支付结果信息
 */
public class PayResultInfo implements Parcelable {

    private String title;
    private String orderNumber;
    private long payTime;
    private double payPrice;
    private int payPlatform;    //支付平台
    private long remainDiamonds;
    /**
     * Both lists may be null: writeTypedList records null, and createTypedArrayList returns null
     * for it.
     */
    private ArrayList<FirstPayRewardDetailInfo> firstPayReward;
    private ArrayList<RewardMsgInfo> rewardMsg;
    private int vipState;
    private int vipLevel;
    private String vipLevelName;
    private int growValue;
    /**
     * Paired with growValue; this class keeps both as plain ints and computes no difference or
     * progress between them.
     */
    private int upgradeGrowValue;
    private String upgradeLevelName;
    /**
     * Stored as a long, like payTime; no unit conversion happens in this class.
     */
    private long expiredDate;

    public String getTitle() {
        return title;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public long getPayTime() {
        return payTime;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public int getPayPlatform() {
        return payPlatform;
    }

    public long getRemainDiamonds() {
        return remainDiamonds;
    }

    public ArrayList<FirstPayRewardDetailInfo> getFirstPayReward() {
        return firstPayReward;
    }

    public ArrayList<RewardMsgInfo> getRewardMsg() {
        return rewardMsg;
    }

    public int getVipState() {
        return vipState;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVipLevelName() {
        return vipLevelName;
    }

    public int getGrowValue() {
        return growValue;
    }

    public int getUpgradeGrowValue() {
        return upgradeGrowValue;
    }

    public String getUpgradeLevelName() {
        return upgradeLevelName;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    /**
     * This is the only constructor and it is protected, so new instances come from CREATOR or
     * subclasses.
     */
    protected PayResultInfo(Parcel in) {
        title = in.readString();
        orderNumber = in.readString();
        payTime = in.readLong();
        payPrice = in.readDouble();
        payPlatform = in.readInt();
        remainDiamonds = in.readLong();
        // Each list element is rebuilt by its own CREATOR, so those classes' parcel layouts are
        // part of this one's.
        firstPayReward =  in.createTypedArrayList(FirstPayRewardDetailInfo.CREATOR);
        rewardMsg = in.createTypedArrayList(RewardMsgInfo.CREATOR);
        vipState = in.readInt();
        vipLevel = in.readInt();
        vipLevelName = in.readString();
        growValue = in.readInt();
        upgradeGrowValue = in.readInt();
        upgradeLevelName = in.readString();
        expiredDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orderNumber);
        dest.writeLong(payTime);
        dest.writeDouble(payPrice);
        dest.writeInt(payPlatform);
        dest.writeLong(remainDiamonds);
        // The two lists sit in the middle of the layout, so a change to either element class's
        // parcel format shifts every field written after them.
        dest.writeTypedList(firstPayReward);
        dest.writeTypedList(rewardMsg);
        dest.writeInt(vipState);
        dest.writeInt(vipLevel);
        dest.writeString(vipLevelName);
        dest.writeInt(growValue);
        dest.writeInt(upgradeGrowValue);
        dest.writeString(upgradeLevelName);
        dest.writeLong(expiredDate);
    }

    public static final Creator<PayResultInfo> CREATOR = new Creator<PayResultInfo>() {
        @Override
        public PayResultInfo createFromParcel(Parcel in) {
            return new PayResultInfo(in);
        }

        @Override
        public PayResultInfo[] newArray(int size) {
            return new PayResultInfo[size];
        }
    };
}
