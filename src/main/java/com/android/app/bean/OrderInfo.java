/*
 * Parcelable order record used as a list item. It extends PageInfo and adds a title, order number,
 * times, price, payment platform, play time, deadline, expiry flag, countdown value, pay state and
 * remaining diamonds. orderViewType separates a header row from normal rows. The Parcel
 * constructor reads the thirteen fields declared here in exactly the order writeToParcel writes
 * them.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zhouyou.http.model.PageInfo;

/**订单列表信息
 */
public class OrderInfo extends PageInfo implements Parcelable {

    private String title;
    private String orderNumber;
    private long orderTime;
    private long payTime;
    private double payPrice;
    private int payPlatform;    //支付平台
    private double playTime;
    private long deadline;
    private boolean isExpire;
    /**
     * A new instance is a normal row until setOrderViewType(TYPE_HEADER) is called.
     */
    private int orderViewType = TYPE_NORMAL;	//item类型

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Kept separate from deadline; nothing in this class derives one from the other.
     */
    private long countTime;  //倒计时的时间

    private int payState;
    private long remainDiamonds;

    public OrderInfo(){
    }

    protected OrderInfo(Parcel in) {
        title = in.readString();
        orderNumber = in.readString();
        orderTime = in.readLong();
        payTime = in.readLong();
        payPrice = in.readDouble();
        payPlatform = in.readInt();
        playTime = in.readDouble();
        deadline = in.readLong();
        // isExpire travels as a byte: written as 1 or 0, and read back as true for any nonzero
        // value.
        isExpire = in.readByte() != 0;
        orderViewType = in.readInt();
        countTime = in.readLong();
        payState = in.readInt();
        remainDiamonds = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orderNumber);
        dest.writeLong(orderTime);
        dest.writeLong(payTime);
        dest.writeDouble(payPrice);
        dest.writeInt(payPlatform);
        dest.writeDouble(playTime);
        dest.writeLong(deadline);
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeInt(orderViewType);
        dest.writeLong(countTime);
        dest.writeInt(payState);
        dest.writeLong(remainDiamonds);
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(int payPlatform) {
        this.payPlatform = payPlatform;
    }

    public double getPlayTime() {
        return playTime;
    }

    public void setPlayTime(double playTime) {
        this.playTime = playTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public int getOrderViewType() {
        return orderViewType;
    }

    public void setOrderViewType(int type) {
        this.orderViewType = type;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public long getRemainDiamonds() {
        return remainDiamonds;
    }

    public void setRemainDiamonds(long remainDiamonds) {
        this.remainDiamonds = remainDiamonds;
    }

    /**
     * Rebuilds orders through the protected Parcel constructor; these parcel methods handle only
     * the fields declared in this class.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
