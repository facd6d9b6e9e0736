/*
 * Holds one app or game entry and fills it from several sources: parse reads a parser helper, the
 * convert overloads copy from a play listener, an APK info, update or mine-game database rows, or
 * a download task. The download layer then reads it through the getDown* methods of
 * IDownParseHelper. The bean is Parcelable: after the superclass part, writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order. The play coupons list
 * and the icon drawable are kept only in memory, because neither is written to the parcel.
 */
package com.sdk.cloud.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.bean.VideoInfo;
import com.google.gson.reflect.TypeToken;
import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.delegate.IPlayListener;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.helper.IDownParseHelper;
import com.sdk.lib.download.util.PackageUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class AppBean
        extends BaseBeanImp
        implements IDownParseHelper, Cloneable {
    /**
     * Keys that parse passes to the helper to find nested members: lists via getInfos or fromJson,
     * single objects via fromJson or getInfo.
     */
    private static final String relativeInfosKey = "relativeInfos";
    private static final String playConsumeInfoKey = "playConsumeInfo";
    private static final String playConsumeCommodityKey = "playConsumeCommodity";
    private static final String videosKey = "videos";
    private static final String relativePlayAppKey = "relativePlayApp";
    public static final int STATUS_NOT_PLAY = 1;
    public static final int STATUS_PLAY = 2;
    public static final int STATUS_MAINTAINING = 3;
    /**
     * gameType starts as GAME_TYPE_GAME until parse or the parcel constructor overwrites it.
     */
    public static final int GAME_TYPE_APP = 1;
    public static final int GAME_TYPE_GAME = 2;
    public static final int PLAY_CONSUME_TYPE_RENNOTIX_LOGIN = 0;
    public static final int PLAY_CONSUME_TYPE_USER_LOGIN = 1;
    /**
     * Rebuilds beans through the Parcel constructor, which reads fields in the order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
    /**
     * Starts as "" so getSId can map it to "0", while getDownsId returns it unchanged.
     */
    private String sId = "";
    private String packageName;
    private String apkUrl;
    private String versionName;
    private String md5;
    private String crc32;
    /**
     * Parceled as an int through getValue and rebuilt with AnimType.value, so it must not be null
     * when written.
     */
    private IEnumeValue.AnimType animType = IEnumeValue.AnimType.ANIM_TYPE_NONE;
    private String detailSafeTag;
    private String language;
    private String detailServicePhone;
    private String detailClassId;
    private String classifyName;
    private String subjectId;
    private int subjectViewType;
    private String appCreator;
    private String channel;
    private String recommendId;
    private String downloadProgress;
    private String playConsumeTypeDesc;

    private int screenOrientation;
    private int giftTotalNum;
    private int strategyCount;
    private int downloadCount;
    private int score;
    private int versionCode;
    private int downType;
    private int ignoreUpdate;
    private int gameType = GAME_TYPE_GAME;
    private int downloadState;
    /**
     * Defaults to 1, so isDownload() is true until parse or the parcel sets another value.
     */
    private int isDownload = 1;
    private int downloadPosition;
    private int playStatus;
    private int playConsumeType;
    private int disablePlayCoupon;
    private long size;
    /**
     * A nested AppBean, parceled recursively through writeParcelable and readParcelable with
     * AppBean's class loader.
     */
    private AppBean relativePlayApp;
    /**
     * These start as empty lists, but parse and the parcel constructor replace them with whatever
     * the helper or parcel returns.
     */
    private List<AbsBean> labels = new ArrayList<>();
    private List<AbsBean> screens = new ArrayList<>();
    private List<AbsBean> relativeInfos;
    /**
     * Created lazily by addPlayCoupon and not written by writeToParcel, so coupons are lost when
     * the bean crosses a parcel.
     */
    private List<PlayCouponInfo> playCoupons;

    private AbsBean playInfo;
    private PlayConsumeInfo playConsumeInfo;
    private List<PlayConsumeCommodityInfo> playConsumeCommodities;

    private List<VideoInfo> videos;

    /**
     * Set only by convert(ApkInfo) or setIconDrawable and never parceled, so an unparceled copy
     * has a null icon.
     */
    private Drawable iconDrawable;

    /**
     * The superclass writes its fields first. Every line below must mirror the Parcel constructor
     * in type and order: sId as a string, then animType as an int, and so on. Moving or adding one
     * field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sId);
        dest.writeInt(animType.getValue());
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(apkUrl);
        dest.writeString(crc32);
        dest.writeString(md5);
        dest.writeList(labels);
        dest.writeList(screens);
        dest.writeString(detailSafeTag);
        dest.writeString(language);
        dest.writeString(detailServicePhone);
        dest.writeString(detailClassId);
        dest.writeString(classifyName);
        dest.writeString(subjectId);
        dest.writeInt(subjectViewType);
        dest.writeString(appCreator);
        dest.writeLong(size);
        dest.writeString(channel);
        dest.writeInt(screenOrientation);
        dest.writeInt(giftTotalNum);
        dest.writeInt(strategyCount);
        dest.writeInt(score);
        dest.writeInt(downloadCount);
        // Nested parcelables are written with flags 0. The reader passes AbsBean's class loader to
        // resolve the concrete type.
        dest.writeParcelable(playInfo, 0);
        dest.writeInt(downType);
        dest.writeInt(downloadState);
        dest.writeString(downloadProgress);
        dest.writeInt(ignoreUpdate);
        dest.writeInt(gameType);
        dest.writeList(relativeInfos);
        dest.writeInt(isDownload);
        dest.writeString(recommendId);
        dest.writeInt(downloadPosition);
        dest.writeInt(playStatus);
        dest.writeParcelable(playConsumeInfo, 0);
        dest.writeList(playConsumeCommodities);
        dest.writeInt(playConsumeType);
        dest.writeString(playConsumeTypeDesc);
        dest.writeList(videos);
        dest.writeInt(disablePlayCoupon);
        dest.writeParcelable(relativePlayApp, 0);
    }

    /**
     * Casts the helper that getParserHelper returns to IAppParserHelper, so the source must yield
     * that kind of helper. parseDefault fills the base fields first, then every field here is
     * overwritten, including the defaults set in the declarations. Returns this so calls can be
     * chained.
     */
    @Override
    public AbsBean parse(Object o) {
        IAppParserHelper helper = (IAppParserHelper) getParserHelper(o);
        parseDefault(helper);
        sId = helper.getSId();
        animType = helper.getAnimaType();
        packageName = helper.getPackageName();
        versionName = helper.getVersionName();
        versionCode = helper.getVersionCode();
        apkUrl = helper.getApk();
        crc32 = helper.getCrc32();
        md5 = helper.getMd5();
        labels = helper.getLabels();
        screens = helper.getScreens();
        detailSafeTag = helper.getDetailSafeTag();
        language = helper.getLanguage();
        detailServicePhone = helper.getDetailServicePhone();
        detailClassId = helper.getDetailClassId();
        classifyName = helper.getClassifyName();
        subjectId = helper.getSubjectId();
        appCreator = helper.getAppCreator();
        size = helper.getSize();
        channel = helper.getChannel();
        screenOrientation = helper.getScreenOriention();
        // downType comes from the helper's getOta, and this bean's own getOta returns downType
        // back.
        downType = helper.getOta();
        giftTotalNum = helper.getGiftTotalNum();
        strategyCount = helper.getStrategyCount();
        score = helper.getScore();
        gameType = helper.getGameType();
        downloadCount = helper.getDownloadCount();
        playInfo = helper.getPlayInfo();

        // Builds the related entries as AppBean objects from the list under the "relativeInfos"
        // key.
        relativeInfos = helper.getInfos(AppBean.class, relativeInfosKey);

        isDownload = helper.getIsDownload();
        recommendId = helper.getRecommendId();
        downloadPosition = helper.getPosition();
        playStatus = helper.getPlayStatus();

        // A plain Class is enough for a single object. The lists below need a TypeToken subclass
        // so Gson keeps the element type, which the Class of ArrayList would lose to erasure. The
        // cast of the result is unchecked.
        playConsumeInfo = helper.fromJson(playConsumeInfoKey, PlayConsumeInfo.class);

        playConsumeCommodities = (List<PlayConsumeCommodityInfo>) helper.fromJson(
                playConsumeCommodityKey,
                new TypeToken<ArrayList<PlayConsumeCommodityInfo>>() {
                }.getType());

        playConsumeType = helper.getPlayConsumeType();

        playConsumeTypeDesc = helper.getPlayConsumeTypeDesc();

        videos = (List<VideoInfo>) helper.fromJson(videosKey, new TypeToken<ArrayList<VideoInfo>>() {
        }.getType());

        disablePlayCoupon = helper.getDisablePlayCoupon();

        // Reads one nested object, not a list, and casts it to AppBean.
        relativePlayApp = (AppBean) helper.getInfo(AppBean.class, relativePlayAppKey);

        return this;
    }

    public List<AbsBean> getRelativeInfos() {
        return relativeInfos;
    }

    @Override
    public int getGiftNum() {
        return giftTotalNum;
    }

    /**
     * The icon is the inherited logoUrl. No separate icon field is kept.
     */
    @Override
    public String getIcon() {
        return logoUrl;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getApk() {
        return apkUrl;
    }

    @Override
    public List<AbsBean> getScreens() {
        return screens;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getCrc32() {
        return crc32;
    }

    @Override
    public int getOta() {
        return downType;
    }

    @Override
    public String getDetailSafeTag() {
        return detailSafeTag;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getDetailServicePhone() {
        return detailServicePhone;
    }

    @Override
    public String getDetailClassId() {
        return detailClassId;
    }

    @Override
    public String getClassifyName() {
        return classifyName;
    }

    @Override
    public String getAppCreator() {
        return appCreator;
    }

    @Override
    public IEnumeValue.AnimType getAnimaType() {
        return animType;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    /**
     * Feeds the value that getDownState and getDownloadState both return.
     */
    @Override
    public void setDownState(int state) {
        this.downloadState = state;
    }

    public int getDownloadState() {
        return downloadState;
    }

    @Override
    public String getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public void setDownType(int downType) {
        this.downType = downType;
    }

    /**
     * Returns "-1" when subjectId is null or empty, so a null field reads as "-1" here.
     * getDownSubjectId returns the raw field instead.
     */
    @Override
    public String getSubjectId() {
        return TextUtils.isEmpty(subjectId) ? "-1" : subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectViewType() {
        return subjectViewType;
    }

    public void setSubjectViewType(int subjectViewType) {
        this.subjectViewType = subjectViewType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public int getScreenOriention() {
        return screenOrientation;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    /**
     * Returns "0" for a null or empty sId. For example, after convertDownloadTask with no server
     * id, sId is "", this returns "0" and getDownsId returns "".
     */
    @Override
    public String getSId() {
        return TextUtils.isEmpty(sId) ? "0" : sId;
    }

    public AppBean getRelativePlayApp() {
        return relativePlayApp;
    }

    public void setRelativePlayApp(AppBean relativePlayApp) {
        this.relativePlayApp = relativePlayApp;
    }

    /**
     * Object.clone makes a shallow copy, so lists, playInfo, relativePlayApp and iconDrawable are
     * shared with the original. If super.clone throws, the exception is swallowed and null is
     * returned.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Overwrites only the fields listed here from the listener. Every other field keeps its
     * earlier value, so reusing a bean can mix data from two sources.
     */
    public AppBean convert(IPlayListener listener) {
        id = listener.getPlayGameId();
        title = listener.getPlayName();
        logoUrl = listener.getPlayIcon();
        packageName = listener.getPlayPackageName();
        versionCode = listener.getPlayVersionCode();
        versionName = listener.getPlayVersionName();
        apkUrl = listener.getPlayApkUrl();
        size = listener.getPlaySize();
        classifyName = listener.getPlayClassifyName();
        language = listener.getPlayLanguage();
        screenOrientation = listener.getPlayScreenOriention();
        downloadState = listener.getPlayDownloadState();
        currentPageId = listener.getPlayCurrentPageId();
        fromPageId = listener.getPlayFromPageId();
        crc32 = listener.getPlayCrc32();
        md5 = listener.getPlayMd5();
        sdesc = listener.getPlaySdesc();
        downType = listener.getPlayDownType();
        position = listener.getPlayPosition();
        subjectId = listener.getPlaySubjectId();
        sId = listener.getPlaySId();
        // playInfo becomes a PlayGameBean built from the listener's play settings. The package
        // name and game id are read from the listener a second time for it.
        playInfo = new PlayGameBean(listener.getPlayShowDownloadTime(),
                listener.getPlayIsSelectUser(),
                listener.getPlayTime(),
                listener.getPlayPackageName(),
                listener.getPlayCount(),
                listener.getPlayGameId(),
                listener.getVideoQuality()
        );
        return this;
    }

    /**
     * Copies only the seven fields an APK exposes. The icon is kept as a Drawable in iconDrawable,
     * and logoUrl is left as it was.
     */
    public AppBean convert(PackageUtil.ApkInfo apkInfo) {
        apkUrl = apkInfo.getApkUrl();
        title = apkInfo.getTitle();
        packageName = apkInfo.getPackageName();
        versionName = apkInfo.getVersionName();
        iconDrawable = apkInfo.getIcon();
        versionCode = apkInfo.getVersionCode();
        size = apkInfo.getSize();
        return this;
    }

    /**
     * Maps an update row onto the bean, including ignoreUpdate, which no other convert sets.
     */
    public AppBean convert(AppUpdateContent content) {
        sId = content.serverId;
        id = content.detailId;
        title = content.title;
        versionName = content.versionName;
        versionCode = content.versionCode;
        size = content.size;
        apkUrl = content.downloadUrl;
        logoUrl = content.iconUrl;
        packageName = content.packageName;
        crc32 = content.crc32;
        md5 = content.md5;
        downType = content.downType;
        position = content.position;
        ignoreUpdate = content.ignoreUpdate;
        sdesc = content.shortDesc;
        return this;
    }

    /**
     * Same mapping as the update row, except classifyName comes from parClassName and ignoreUpdate
     * is not touched.
     */
    public AppBean convert(MineGameContent content) {
        sId = content.serverId;
        id = content.detailId;
        title = content.title;
        versionName = content.versionName;
        versionCode = content.versionCode;
        size = content.size;
        apkUrl = content.downloadUrl;
        logoUrl = content.iconUrl;
        packageName = content.packageName;
        crc32 = content.crc32;
        md5 = content.md5;
        downType = content.downType;
        position = content.position;
        classifyName = content.parClassName;
        sdesc = content.shortDesc;
        return this;
    }

    /**
     * Returns null for a null task and leaves this bean unchanged, so callers must check the
     * result.
     */
    public AppBean convertDownloadTask(DownloadTask task) {
        if (task == null) {
            return null;
        }
        // A missing game id becomes "0" and a missing server id becomes "". For example, a task
        // whose gameId is "" yields id "0".
        id = TextUtils.isEmpty(task.gameId) ? "0" : task.gameId;
        sId = TextUtils.isEmpty(task.serverId) ? "" : task.serverId;
        title = task.taskName;
        versionName = task.versionName;
        versionCode = task.versionCode;
        size = task.size;
        apkUrl = task.apkUrl;
        logoUrl = task.imageUrl;
        packageName = task.packageName;
        downType = task.downType;
        crc32 = task.crc32;
        currentPageId = task.pageId;
        fromPageId = task.fromId;
        // The task's subjectId goes to the inherited fatherId, not to subjectId, so
        // getDownSubjectId still returns the earlier value.
        fatherId = task.subjectId;
        // The task position is stored twice: position for the base bean, and downloadPosition for
        // getDownPosition.
        position = task.position;
        downloadState = task.state;
        downloadPosition = task.position;
        return this;
    }

    /**
     * getDownsId() returns the server id, and getDownGameId() returns the base id.
     */
    @Override
    public String getDownsId() {
        // Returns sId as stored, so an empty id stays empty here, while getSId maps it to "0".
        return sId;
    }

    @Override
    public String getDownTitle() {
        return title;
    }

    @Override
    public int getDownVersionCode() {
        return versionCode;
    }

    @Override
    public String getDownVersionName() {
        return versionName;
    }

    @Override
    public long getDownSize() {
        return size;
    }

    @Override
    public String getDownApkUrl() {
        return apkUrl;
    }

    @Override
    public String getDownImageUrl() {
        return logoUrl;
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
    public int getDownType() {
        return downType;
    }

    @Override
    public int getDownPageId() {
        return currentPageId;
    }

    @Override
    public int getDownFromId() {
        return fromPageId;
    }

    @Override
    public String getDownSubjectId() {
        return subjectId;
    }

    /**
     * Returns the count taken from the helper in parse or read from the parcel.
     */
    @Override
    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDownloadPosition() {
        return downloadPosition;
    }

    public void setDownloadPosition(int downloadPosition) {
        this.downloadPosition = downloadPosition;
    }

    @Override
    public int getPlayStatus() {
        return playStatus;
    }

    @Override
    public int getPlayConsumeType() {
        return playConsumeType;
    }

    @Override
    public String getPlayConsumeTypeDesc() {
        return playConsumeTypeDesc;
    }

    @Override
    public AbsBean getPlayInfo() {
        return playInfo;
    }

    /**
     * Reports downloadPosition, not the inherited position. The two differ unless
     * convertDownloadTask or the setter aligns them.
     */
    @Override
    public int getDownPosition() {
        return downloadPosition;
    }

    @Override
    public int getDownState() {
        return downloadState;
    }

    @Override
    public String getDownGameId() {
        return id;
    }

    /**
     * Fixed values: this bean carries no folder, MIME type or search data for the download layer.
     */
    @Override
    public int getDownFolderId() {
        return 0;
    }

    @Override
    public int getDownMimeType() {
        return 0;
    }

    @Override
    public String getDownSearchWord() {
        return "";
    }

    @Override
    public int getDownSearchSrcType() {
        return 0;
    }

    @Override
    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    @Override
    public List<AbsBean> getLabels() {
        return labels;
    }

    public AppBean() {
    }

    /**
     * Reads the flag that only convert(AppUpdateContent), the setter or the parcel constructor
     * sets.
     */
    public int getIgneoreUpdate() {
        return ignoreUpdate;
    }

    public void setIgneoreUpdate(int ignoreUpdate) {
        this.ignoreUpdate = ignoreUpdate;
    }

    @Override
    public int getGiftTotalNum() {
        return giftTotalNum;
    }

    @Override
    public int getGameType() {
        return gameType;
    }

    @Override
    public int getIsDownload() {
        return isDownload;
    }

    @Override
    public int getDisablePlayCoupon() {
        return disablePlayCoupon;
    }

    /**
     * True only when the stored value is exactly 1. For example, 0 or 2 both return false.
     */
    public boolean isDownload() {
        return isDownload == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass reads its part first, then each field is read in the exact order of
     * writeToParcel. Each list uses the class loader of its element type, so the Parcelable
     * entries resolve to their concrete classes.
     */
    public AppBean(Parcel in) {
        super(in);
        sId = in.readString();
        animType = IEnumeValue.AnimType.value(in.readInt());
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        apkUrl = in.readString();
        crc32 = in.readString();
        md5 = in.readString();
        labels = in.readArrayList(AbsBean.class.getClassLoader());
        screens = in.readArrayList(AbsBean.class.getClassLoader());
        detailSafeTag = in.readString();
        language = in.readString();
        detailServicePhone = in.readString();
        detailClassId = in.readString();
        classifyName = in.readString();
        subjectId = in.readString();
        subjectViewType = in.readInt();
        appCreator = in.readString();
        size = in.readLong();
        channel = in.readString();
        screenOrientation = in.readInt();
        giftTotalNum = in.readInt();
        strategyCount = in.readInt();
        score = in.readInt();
        downloadCount = in.readInt();
        playInfo = (AbsBean) in.readParcelable(AbsBean.class.getClassLoader());
        downType = in.readInt();
        downloadState = in.readInt();
        downloadProgress = in.readString();
        ignoreUpdate = in.readInt();
        gameType = in.readInt();
        // Read with AbsBean's class loader even though parse fills this list with AppBean entries.
        relativeInfos = in.readArrayList(AbsBean.class.getClassLoader());
        isDownload = in.readInt();
        recommendId = in.readString();
        downloadPosition = in.readInt();
        playStatus = in.readInt();
        playConsumeInfo = (PlayConsumeInfo) in.readParcelable(PlayConsumeInfo.class.getClassLoader());
        playConsumeCommodities = in.readArrayList(PlayConsumeCommodityInfo.class.getClassLoader());
        playConsumeType = in.readInt();
        playConsumeTypeDesc = in.readString();
        videos = in.readArrayList(VideoInfo.class.getClassLoader());
        disablePlayCoupon = in.readInt();
        // Restores the nested bean recursively. It is null if null was written.
        relativePlayApp = (AppBean) in.readParcelable(AppBean.class.getClassLoader());
    }

    public PlayConsumeInfo getPlayConsumeInfo() {
        return playConsumeInfo;
    }

    public void setPlayConsumeInfo(PlayConsumeInfo playConsumeInfo) {
        this.playConsumeInfo = playConsumeInfo;
    }

    public List<PlayConsumeCommodityInfo> getPlayConsumeCommodities() {
        return playConsumeCommodities;
    }

    public void setPlayConsumeCommodities(List<PlayConsumeCommodityInfo> playConsumeCommodities) {
        this.playConsumeCommodities = playConsumeCommodities;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * True only when disablePlayCoupon is 0. Any nonzero value from parse or the parcel disables
     * coupons.
     */
    public boolean enablePlayCoupon() {
        return disablePlayCoupon == 0/*可用*/;
    }

    public List<PlayCouponInfo> getPlayCoupons() {
        return playCoupons;
    }

    public void setPlayCoupons(List<PlayCouponInfo> playCoupons) {
        this.playCoupons = playCoupons;
    }

    /**
     * Empties the existing list but keeps the same list object. Does nothing when no coupon was
     * ever added.
     */
    public void clearPlayCoupons() {
        if (playCoupons != null) {
            playCoupons.clear();
        }
    }

    /**
     * Ignores null coupons and creates the list on first use. The same coupon can be added more
     * than once.
     */
    public void addPlayCoupon(PlayCouponInfo coupon) {
        if (coupon == null) {
            return;
        }
        if (playCoupons == null) {
            playCoupons = new ArrayList<>();
        }
        playCoupons.add(coupon);
    }

    /**
     * Returns false for a null coupon or when no list exists. Otherwise List.remove drops the
     * first entry equal to the coupon and reports whether one was found.
     */
    public boolean removePlayCoupon(PlayCouponInfo coupon) {
        if (coupon == null) {
            return false;
        }
        if (playCoupons == null) {
            return false;
        }
        return playCoupons.remove(coupon);
    }

    /**
     * Returns false for every argument, including null, without inspecting it.
     */
    public static boolean isUpadteApp(AbsBean absBean) {
        return false;
    }
}
