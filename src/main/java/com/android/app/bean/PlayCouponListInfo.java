/*
 * Pairs a list of coupons with a URL that explains the coupons. The list-taking constructor stores
 * the given list reference directly and leaves the URL null until setCouponExplainUrl is called.
 */
package com.android.app.bean;

import java.util.List;

/**
 * 游戏优惠券info列表
 *
 */
public class PlayCouponListInfo {
    private String couponExplainUrl; // 优惠券说明链接
    private List<PlayCouponInfo> couponList;

    public PlayCouponListInfo() {

    }

    public PlayCouponListInfo(List<PlayCouponInfo> list) {
        couponList = list;
    }

    public String getCouponExplainUrl() {
        return couponExplainUrl;
    }

    public void setCouponExplainUrl(String couponExplainUrl) {
        this.couponExplainUrl = couponExplainUrl;
    }

    public List<PlayCouponInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<PlayCouponInfo> couponList) {
        this.couponList = couponList;
    }
}
