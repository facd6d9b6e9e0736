/*
 * Carries the outcome of a renewal: the diamonds left, the play time left and the new expiry time,
 * each stored as a long with a plain getter and setter.
 */
package com.android.app.bean;

public class PlayRenewResultInfo {
    private long remainDiamonds;  //剩余钻石
    private long remainPlayTimes; //剩余畅玩时长
    private long deadline;  //惠享厅过期时刻

    public long getRemainDiamonds() {
        return remainDiamonds;
    }

    public void setRemainDiamonds(long remainDiamonds) {
        this.remainDiamonds = remainDiamonds;
    }

    public long getRemainPlayTimes() {
        return remainPlayTimes;
    }

    public void setRemainPlayTimes(long remainPlayTimes) {
        this.remainPlayTimes = remainPlayTimes;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
