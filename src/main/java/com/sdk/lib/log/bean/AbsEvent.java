/*
 * Holds the action code and the current and previous page ids shared by logged events. The
 * constructor sets them and setters can change them; it also implements the AppLogAction and
 * Serializable interfaces for subclasses.
 */
package com.sdk.lib.log.bean;

import com.sdk.cloud.log.AppLogAction;

import java.io.Serializable;

public abstract class AbsEvent implements AppLogAction, Serializable {
    private long currPageId;
    private long fromPageId;
    private int action;

    /**
     * Constructor argument order is action, then current page, then previous page.
     */
    public AbsEvent(int action, long currentPageId, long fromPageId){
        this.action = action;
        this.currPageId = currentPageId;
        this.fromPageId = fromPageId;
    }

    public void setAction(int action){
        this.action = action;
    }

    public long getCurrPageId(){
        return currPageId;
    }

    public void setCurrPageId(long pageId){
        currPageId = pageId;
    }

    public void setFromPageId(long pageId){
        fromPageId = pageId;
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns the same field as getCurrPageId.
     */
    public long getCurrentPageId() {
        return currPageId;
    }

    public long getFromPageId() {
        return fromPageId;
    }
}
