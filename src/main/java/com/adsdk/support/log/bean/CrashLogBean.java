/*
 * Log record of an ad failure, filled by constructors and chained setters that return the same
 * object.
 */
package com.adsdk.support.log.bean;

/**
 * An ad failure: the page, the page it led to, the error code and message.
 */
public class CrashLogBean extends BaseLogBean {

    private int reqPageId;
    private int toPageId;
    private int code;
    private int adType;
    private String msg;
    private String position;

    public CrashLogBean(int reqPageId, int code) {
        // The error code is passed as the base action as well, so action and code always hold the
        // same number.
        super(code);
        this.reqPageId = reqPageId;
        this.code = code;
    }

    public CrashLogBean(int reqPageId, int toPageId, int code) {
        this(reqPageId, code);
        this.toPageId = toPageId;
    }

    public CrashLogBean build(int adType, String msg) {
        this.adType = adType;
        this.msg = msg;
        return this;
    }

    public CrashLogBean position(String position) {
        this.position = position;
        return this;
    }
}
