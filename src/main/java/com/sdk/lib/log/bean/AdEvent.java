/*
 * Log event built by chaining: the constructor takes the action and page ids, and each setter
 * returns this so the optional ids and position can follow in one expression. The int constructor
 * widens the page id to long and sets fromPageId to 0. Fields that are never set stay null.
 */
package com.sdk.lib.log.bean;

/**
 * View, click and ad-shown event of a page; its fields go into the log under their names.
 */
public class AdEvent extends AbsEvent {
    private String gameId;
    private String detailId;
    private String playGameId;
    private String subjectId;
    private String position;

    public AdEvent(int action, long currentPageId, long fromPageId) {
        super(action, currentPageId, fromPageId);
    }

    public AdEvent(int action, int currentPageId) {
        super(action, currentPageId, 0);
    }

    public AdEvent gameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public AdEvent detailId(String detailId) {
        this.detailId = detailId;
        return this;
    }

    public AdEvent playGameId(String playGameId) {
        this.playGameId = playGameId;
        return this;
    }

    public AdEvent subjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public AdEvent position(String position) {
        this.position = position;
        return this;
    }
}
