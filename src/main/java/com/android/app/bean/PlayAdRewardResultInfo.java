/*
 * Holds one value, the remaining play count after an ad reward, through a getter and setter.
 */
package com.android.app.bean;

public class PlayAdRewardResultInfo {
    private long remainPlayTimes; // 剩余次数

    public long getRemainPlayTimes() {
        return remainPlayTimes;
    }

    public void setRemainPlayTimes(long remainPlayTimes) {
        this.remainPlayTimes = remainPlayTimes;
    }
}
