/*
 * Mutable log record filled in chained steps. The constructor sets the action, page, source and ad
 * type; build adds package, version code, crc32 and extra; each other setter stores one field and
 * returns the same object, so calls chain. Fields never set keep their Java defaults: null, 0 or
 * false.
 */
package com.adsdk.support.log.bean;

/**
 * A download event of an ad app: start, pause, finish, installed.
 */
public class AdDownloadLogBean extends BaseLogBean {

    /**
     * Page and source ids are long here, while AdEventBean and CrashLogBean hold their page ids as
     * int.
     */
    private long pageId;
    private long fromId;
    private int adType;
    private String pkg;
    private int versionCode;
    private String crc32;
    private String extra;
    private String appId;
    private String detailId;
    private String subjectId;
    private String position;
    private boolean isupdate;
    private int isWifi;
    /**
     * Stored apart from the crc32 given to build, so both values can be set on one record.
     */
    private String fcrc32;
    private String fmd5;
    private int installedType;

    public AdDownloadLogBean(int action, long pageId, long fromId, int adType) {
        super(action);
        this.pageId = pageId;
        this.fromId = fromId;
        this.adType = adType;
    }

    /**
     * Returns this, so the optional setters can follow in the same expression; calling it again
     * overwrites the four fields.
     */
    public AdDownloadLogBean build(String pkg, int versionCode, String crc32, String extra) {
        this.pkg = pkg;
        this.versionCode = versionCode;
        this.crc32 = crc32;
        this.extra = extra;
        return this;
    }

    public AdDownloadLogBean appId(String appId) {
        this.appId = appId;
        return this;
    }

    public AdDownloadLogBean detailId(String detailId) {
        this.detailId = detailId;
        return this;
    }

    public AdDownloadLogBean subjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public AdDownloadLogBean position(String position) {
        this.position = position;
        return this;
    }

    public AdDownloadLogBean isupdate(boolean isupdate) {
        this.isupdate = isupdate;
        return this;
    }

    public AdDownloadLogBean isWifi(int isWifi) {
        this.isWifi = isWifi;
        return this;
    }

    public AdDownloadLogBean fcrc32(String fcrc32) {
        this.fcrc32 = fcrc32;
        return this;
    }

    public AdDownloadLogBean fmd5(String fmd5) {
        this.fmd5 = fmd5;
        return this;
    }

    public AdDownloadLogBean installedType(int installedType) {
        this.installedType = installedType;
        return this;
    }
}
