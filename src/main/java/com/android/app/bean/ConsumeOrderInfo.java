/*
 * Holds one consume order row with read-only fields. It extends PageInfo, so rows can be used
 * where that library's paged type is expected.
 */
package com.android.app.bean;

import com.zhouyou.http.model.PageInfo;

/**
 * One row of playConsumeOrderInfo (type 2 is a coupon).
 */
public class ConsumeOrderInfo extends PageInfo {

    private String appIcon;
    private String appName;
    private String title;
    private String orderNumber;
    private long orderTime;
    private int type;
    /**
     * The price is a long, not a double like CommodityInfo's prices.
     */
    private long price;
    /**
     * expire is a stored flag and is not computed from deadline.
     */
    private boolean expire;
    private long deadline;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getType() {
        return type;
    }

    public long getPrice() {
        return price;
    }

    public boolean isExpire() {
        return expire;
    }

    public long getDeadline() {
        return deadline;
    }
}
