/*
 * A Parcelable bean for one ad app. parse fills the base fields, then the nested play, operation
 * and video beans, then the screenshot lists and barrage texts. The IADDownParseHelper getters
 * expose these fields under download names. convertDownloadTask copies a task's state, version,
 * URL and package back into the bean. The fields are written to and read from a Parcel in the same
 * order: base class first, then this class.
 */
package com.adsdk.frame.bean;

import android.os.Parcel;

import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.helper.IADDownParseHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One advertised app or game: what the ad views show, what try-play needs and what a download
 * task is made from.
 */
public class ADAppBean extends ADAbsBean implements IADDownParseHelper {

    private String appId;
    private String detailId;
    private String subjectId;
    private String packageName;
    private String downloadUrl;
    private String crc32;
    private String md5;
    private String versionName;
    private int versionCode;
    private long size;
    private long downloadCount;
    private String tags;
    /**
     * The language defaults to "zh" when nothing sets it.
     */
    private String language = "zh";
    private String author;
    private String floatLogo;
    private String playLogo;
    private int sourceType;
    private int adType;
    private int downState;
    private String downProgress;
    private int downType;
    private int isUpdate;
    private int isWaitWifi;
    private int resType;
    private int screenOriention;
    private int isShowOpenAppDialog;
    private int isShowDownLoadDialog;
    private int autoDownloadTime;
    private int guideType;
    private int smallGameOnLineCount;
    private double gestureGuidanceX;
    private double gestureGuidanceY;
    private ADAbsBean playInfo;
    private ADAbsBean operation;
    private ADAbsBean videoOperation;
    /**
     * The list fields start empty, so their getters return a list, not null, before any parse.
     */
    private List<ADAbsBean> videos = new ArrayList<>();
    private List<ADAbsBean> screens = new ArrayList<>();
    private List<String> barrages = new ArrayList<>();

    public ADAppBean() {
    }

    /**
     * Reading must mirror writeToParcel: base fields first, then this class's fields. Reordering
     * one side breaks unparceling.
     */
    protected ADAppBean(Parcel in) {
        super(in);
        readFields(in, ADAppBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADAppBean.class);
    }

    /**
     * Lets Android rebuild the bean from a Parcel, for example when it is passed in an Intent
     * extra.
     */
    public static final Creator<ADAppBean> CREATOR = new Creator<ADAppBean>() {
        @Override
        public ADAppBean createFromParcel(Parcel source) {
            return new ADAppBean(source);
        }

        @Override
        public ADAppBean[] newArray(int size) {
            return new ADAppBean[size];
        }
    };

    @Override
    public ADAbsBean parse(Object json) {
        // The base parse runs first so the inherited fields are set before the nested beans are
        // read from the same JSON.
        super.parse(json);
        IADAbsParserHelper helper = getParserHelper(json);
        playInfo = helper.getInfo(ADPlayGameBean.class, "playInfo");
        operation = helper.getInfo(ADOperationBean.class, "operation");
        videoOperation = helper.getInfo(ADVideoOperationBean.class, "videoOperation");
        videos = helper.getInfos(ADVideoBean.class, "videos");
        screens = helper.getInfos(ADScreenShotBean.class, "screens");
        // A fresh list on each parse, so parsing again does not add to the barrages of an earlier
        // parse.
        barrages = new ArrayList<>();
        // Barrages are read only when the parser helper is an ADPlayHelper; with any other helper
        // the list stays empty.
        if (helper instanceof com.adsdk.support.play.presenter.ADPlayHelper) {
            JSONArray array = ((com.adsdk.support.play.presenter.ADPlayHelper) helper).getJson().optJSONArray("barrages");
            // A missing "barrages" array gives a null array, which ends the loop before the first
            // pass.
            for (int i = 0; array != null && i < array.length(); i++) {
                barrages.add(array.optString(i));
            }
        }
        return this;
    }

    /**
     * Copies the state of a download task of this app into this bean.
     */
    public ADAppBean convertDownloadTask(ADDownloadTask task) {
        // A null task leaves the bean unchanged. The bean is returned either way so calls can be
        // chained.
        if (task != null) {
            downState = task.state;
            versionCode = task.versionCode;
            downloadUrl = task.downloadUrl;
            packageName = task.pkg;
        }
        return this;
    }

    public boolean isDownload() {
        // Because && binds tighter than ||, any resType other than 2 gives true. With resType 2,
        // the result depends on the URL: an empty or null URL gives false, a non-empty one gives
        // true.
        return resType != 2 || downloadUrl != null && downloadUrl.length() > 0;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The icon is stored in the inherited imageUrl, which getDownImageUrl returns.
     */
    public void setIcon(String icon) {
        this.imageUrl = icon;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public String getTags() {
        return tags;
    }

    public String getLanguage() {
        return language;
    }

    public String getAuthor() {
        return author;
    }

    public String getFloatLogo() {
        return floatLogo;
    }

    public String getPlayLogo() {
        return playLogo;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Returns the adType field, which setAdType sets.
     */
    public int getDownAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public String getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(String downProgress) {
        this.downProgress = downProgress;
    }

    public void setIsWaitWifi(int isWaitWifi) {
        this.isWaitWifi = isWaitWifi;
    }

    public int getResType() {
        return resType;
    }

    public int getScreenOriention() {
        return screenOriention;
    }

    public int getIsShowOpenAppDialog() {
        return isShowOpenAppDialog;
    }

    public int getIsShowDownLoadDialog() {
        return isShowDownLoadDialog;
    }

    public int getAutoDownloadTime() {
        return autoDownloadTime;
    }

    public int getGuideType() {
        return guideType;
    }

    public int getSmallGameOnLineCount() {
        return smallGameOnLineCount;
    }

    public double getGestureGuidanceX() {
        return gestureGuidanceX;
    }

    public double getGestureGuidanceY() {
        return gestureGuidanceY;
    }

    public ADAbsBean getPlayInfo() {
        return playInfo;
    }

    public ADAbsBean getOperationBean() {
        return operation;
    }

    public ADAbsBean getVideoOperationBean() {
        return videoOperation;
    }

    public List<ADAbsBean> getVideos() {
        return videos;
    }

    public List<ADAbsBean> getScreens() {
        return screens;
    }

    public List<String> getBarrages() {
        return barrages;
    }

    /**
     * This page id is what getDownPageId returns and what ApkInstaller.startApp logs.
     */
    public void setCurrentPageId(int pageId) {
        this.currentPageId = pageId;
    }

    public void setFromPageId(int pageId) {
        this.fromPageId = pageId;
    }

    // ------------------------------------------------------------ IADDownParseHelper

    @Override
    public String getDownId() {
        // Each getter in this group returns one of the bean's own fields, except getDownMimeType,
        // which is fixed.
        return appId;
    }

    @Override
    public String getDownDetailId() {
        return detailId;
    }

    @Override
    public String getDownTitle() {
        return title;
    }

    @Override
    public String getDownVersionName() {
        return versionName;
    }

    @Override
    public int getDownVersionCode() {
        return versionCode;
    }

    @Override
    public long getDownSize() {
        return size;
    }

    @Override
    public String getDownApkUrl() {
        return downloadUrl;
    }

    @Override
    public String getDownImageUrl() {
        return imageUrl;
    }

    @Override
    public String getDownPackageName() {
        return packageName;
    }

    @Override
    public String getDownCrc32() {
        return crc32;
    }

    @Override
    public String getDownMD5() {
        return md5;
    }

    @Override
    public String getDownSubjectId() {
        return subjectId;
    }

    @Override
    public String getDownPosition() {
        return position;
    }

    @Override
    public int getDownType() {
        return downType;
    }

    @Override
    public int getDownMimeType() {
        // Always the APK type, whatever resType holds.
        return ADDownloadTask.MIME_TYPE_APK;
    }

    @Override
    public int getDownPageId() {
        return currentPageId;
    }

    @Override
    public int getDownFromId() {
        // The source page id, set by setFromPageId.
        return fromPageId;
    }

    @Override
    public int getDownIsUpdate() {
        return isUpdate;
    }

    @Override
    public int getDownIsWaitWifi() {
        return isWaitWifi;
    }
}
