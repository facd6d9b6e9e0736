/*
 * Read-only result that holds a list of feedback entries and a remaining time for diamond refunds;
 * neither field has a setter.
 */
package com.android.app.bean;

import java.util.ArrayList;

public class PlayFeedbackResult {
    private ArrayList<FeedbackInfo> feedbacks;
    private int refundDiamondRemainTime;

    public ArrayList<FeedbackInfo> getFeedbackList() {
        return feedbacks;
    }

    public int getRefundDiamondRemainTime() {
        return refundDiamondRemainTime;
    }
}
