/*
 * Describes one purchasable play option: its id, title, list and discounted diamond prices,
 * granted play time, label, a UI selection flag and a room level gate. Instances travel as
 * Parcelables, and writeToParcel and the Parcel constructor share one fixed field order.
 * priceEquals lets callers match two options by what they cost and what they give rather than by
 * identity.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏消费商品信息
 *
 */
public class PlayConsumeCommodityInfo implements Parcelable {
    /**
     * Consume type codes; no field of this class holds them.
     */
    public static final int CONSUME_TYPE_NORMAL = 0;
    public static final int CONSUME_TYPE_PLAY_QUEUE = 11; // 游戏队列
    public static final int CONSUME_TYPE_PLAY_QUEUE_FLOAT = 12;

    private String commodityId;

    private String title;
    private int originalDiamonds; // 原钻石
    private int realDiamonds; // 折扣后钻石

    private int playTimes;

    private String label;

    /**
     * Selection flag, carried through the parcel as a single byte.
     */
    private boolean checked;

    private int enableLevel;  // 可用的房间等级

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOriginalDiamonds() {
        return originalDiamonds;
    }

    public void setOriginalDiamonds(int originalDiamonds) {
        this.originalDiamonds = originalDiamonds;
    }

    public int getRealDiamonds() {
        return realDiamonds;
    }

    public void setRealDiamonds(int realDiamonds) {
        this.realDiamonds = realDiamonds;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getEnableLevel() {
        return enableLevel;
    }

    public void setEnableLevel(int enableLevel) {
        this.enableLevel = enableLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commodityId);
        dest.writeString(this.title);
        dest.writeInt(this.originalDiamonds);
        dest.writeInt(this.realDiamonds);
        dest.writeInt(this.playTimes);
        dest.writeString(this.label);
        // A boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.enableLevel);
    }

    public PlayConsumeCommodityInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, title, original price, real price,
     * play times, label, checked byte, level.
     */
    protected PlayConsumeCommodityInfo(Parcel in) {
        this.commodityId = in.readString();
        this.title = in.readString();
        this.originalDiamonds = in.readInt();
        this.realDiamonds = in.readInt();
        this.playTimes = in.readInt();
        this.label = in.readString();
        this.checked = in.readByte() != 0;
        this.enableLevel = in.readInt();
    }

    public static final Creator<PlayConsumeCommodityInfo> CREATOR = new Creator<PlayConsumeCommodityInfo>() {
        @Override
        public PlayConsumeCommodityInfo createFromParcel(Parcel source) {
            return new PlayConsumeCommodityInfo(source);
        }

        @Override
        public PlayConsumeCommodityInfo[] newArray(int size) {
            return new PlayConsumeCommodityInfo[size];
        }
    };

    /**
     * Compares only realDiamonds and playTimes, ignoring id, title and original price. For
     * example, two options at 100 diamonds for 60 play time are price-equal even with different
     * ids, and a null argument gives false.
     */
    public boolean priceEquals(PlayConsumeCommodityInfo info) {
        if (info == null) return false;
        return this.realDiamonds == info.getRealDiamonds() && this.playTimes == info.getPlayTimes();
    }
}
