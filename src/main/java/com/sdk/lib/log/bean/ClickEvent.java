package com.sdk.lib.log.bean;

/**
 * Click event of a video item: an AdEvent with the child item's id.
 */
public class ClickEvent extends AdEvent {
    private String childId;

    public ClickEvent(int action, int currentPageId, int fromPageId) {
        super(action, currentPageId, fromPageId);
    }

    public ClickEvent childId(String childId) {
        this.childId = childId;
        return this;
    }
}
