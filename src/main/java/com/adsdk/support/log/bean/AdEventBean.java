/*
 * Mutable log record of one ad event, filled in chained steps. The three constructors chain: the
 * four-argument one calls the three-argument one, which calls the two-argument one, so each sets
 * its own field on top of action and request page. Every setter stores one field and returns the
 * same object; fields never set keep their Java defaults.
 */
package com.adsdk.support.log.bean;

/**
 * An ad event: shown, clicked, viewed, replaced, request and its timings.
 */
public class AdEventBean extends BaseLogBean {

    private int reqPageId;
    private int fromSourceId;
    private int adType;
    private String appId;
    private String detailId;
    private String subjectId;
    private String position;
    private int adSource;
    /**
     * Held as a double, unlike the long playStayTime and loadTime below.
     */
    private double showTime;
    private int isWifi;
    private String smallGameErrorMsg;
    private long playStayTime;
    private long loadTime;

    public AdEventBean(int action, int reqPageId) {
        super(action);
        this.reqPageId = reqPageId;
    }

    public AdEventBean(int action, int reqPageId, int adType) {
        this(action, reqPageId);
        this.adType = adType;
    }

    /**
     * The source id is set after the chained constructors, which set action, page and ad type.
     */
    public AdEventBean(int action, int reqPageId, int fromSourceId, int adType) {
        this(action, reqPageId, adType);
        this.fromSourceId = fromSourceId;
    }

    public AdEventBean appId(String appId) {
        this.appId = appId;
        return this;
    }

    public AdEventBean detailId(String detailId) {
        this.detailId = detailId;
        return this;
    }

    public AdEventBean subjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public AdEventBean position(String position) {
        this.position = position;
        return this;
    }

    /**
     * Sets adSource, despite the method's spelling, and returns this for chaining.
     */
    public AdEventBean adSourece(int adSource) {
        this.adSource = adSource;
        return this;
    }

    public AdEventBean showTime(double showTime) {
        this.showTime = showTime;
        return this;
    }

    public AdEventBean isWifi(int isWifi) {
        this.isWifi = isWifi;
        return this;
    }

    public AdEventBean smallGameErrorMsg(String msg) {
        this.smallGameErrorMsg = msg;
        return this;
    }

    public AdEventBean playStayTime(long playStayTime) {
        this.playStayTime = playStayTime;
        return this;
    }

    public AdEventBean loadTime(long loadTime) {
        this.loadTime = loadTime;
        return this;
    }
}
