/*
 * Holds, as a long, the diamond balance left after play feedback is submitted.
 */
package com.android.app.bean;

public class SubmitPlayFeedbackResult {

    private long remainDiamonds;

    public long getRemainDiamonds() {
        return remainDiamonds;
    }

    public void setRemainDiamonds(long remainDiamonds) {
        this.remainDiamonds = remainDiamonds;
    }
}
