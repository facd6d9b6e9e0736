package com.android.app.bean;

import java.util.List;

/**
 * Reply of commodityInfo: the recharge page's packages and first-pay reward.
 */
public class PayCommodityInfo {

    private String title;
    private List<CommodityInfo> commodityInfoList;
    private FirstPayRewardInfo firstPayReward;

    public String getTitle() {
        return title;
    }

    public List<CommodityInfo> getCommodityInfoList() {
        return commodityInfoList;
    }

    public FirstPayRewardInfo getFirstPayReward() {
        return firstPayReward;
    }
}
