/*
 * Holds the diamond balance left after a consume, as a long.
 */
package com.android.app.bean;

/**
 * Reply of playConsume.
 */
public class PlayConsumeResultInfo {

    private long remainDiamonds;

    public long getRemainDiamonds() {
        return remainDiamonds;
    }
}
