/*
 * Adds download details on top of the inherited page and action fields. Each method that sets a
 * value returns this, so calls can be chained after the constructor. build sets the package,
 * version and two checksums; fcrc32, fmd5, isupdate and recommendId add optional values, and the
 * getters read them back.
 */
package com.sdk.lib.log.bean;

public class DownloadEvent extends AdEvent{
    private String packagename;
    private int vcode;
    private String crc32;
    private String md5;
    private String fcrc32;
    private String fmd5;
    private int isupdate;
    private String recommendId;

    public DownloadEvent(int action, long fromPageId, long currentPageId) {
        super(action, fromPageId, currentPageId);
    }

    public DownloadEvent build(String packagename, int vcode, String crc32, String md5){
        this.packagename = packagename;
        this.vcode = vcode;
        this.crc32 = crc32;
        this.md5 = md5;

        return this;
    }

    public DownloadEvent fcrc32(String crc32){
        fcrc32 = crc32;
        return this;
    }

    public DownloadEvent fmd5(String md5){
        fmd5 = md5;
        return this;
    }

    /**
     * Stores the flag as 1 or 0, and getIsupdate returns that int rather than a boolean.
     */
    public DownloadEvent isupdate(boolean isupdate){
        this.isupdate = isupdate ? 1 : 0;
        return this;
    }

    public DownloadEvent recommendId(String id){
        recommendId = id;
        return this;
    }

    public String getPackageName() {
        return packagename;
    }

    public int getVcode() {
        return vcode;
    }

    /**
     * Returns the crc32 passed to build, not the value set by fcrc32.
     */
    public String getCrce32() {
        return crc32;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileCrc32(){
        return fcrc32;
    }

    public String getFileMd5(){
        return fmd5;
    }

    public int getIsupdate() {
        return isupdate;
    }
}
