package com.sdk.lib.log.bean;

/**
 * Error event of a page: an AdEvent with the error code and message.
 */
public class ErrorEvent extends AdEvent {
    private int code;
    private String msg;

    public ErrorEvent(int action, int currentPageId, int fromPageId) {
        super(action, currentPageId, fromPageId);
    }

    public ErrorEvent build(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }
}
