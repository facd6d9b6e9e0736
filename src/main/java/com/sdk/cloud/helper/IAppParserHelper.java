/*
 * Declares the read interface an app bean offers on top of IAbsParserHelper. It covers listing
 * data such as icons, size and scores, local package details such as version, checksums and
 * channel, play counts, labels, gift data, screenshots and mail fields. Most members are getters
 * that return strings, numbers, nested AbsBean lists or IEnumeValue enums.
 */
package com.sdk.cloud.helper;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

import java.util.List;

public interface IAppParserHelper extends IAbsParserHelper {

    public String getBrowser();

    public long getShowDownloadTime();

    public String getWebUrl();

    public String getClassifyName();

    public String getIcon();

    public String getBimg();

    public String getSimg();

    public AbsBean getPlayInfo();

    public long getSize();

    public int getDownloadCount();

    boolean isSelectUser();

    //===================== 本地游戏部分
    public String getSId();

    public String getCrc32();

    public int getVersionCode();

    public String getVersionName();

    public String getLanguage();

    public int getStatus();

    public String getSign();

    public int getOta();

    public String getChannel();

    public String getMd5();

    public String getApk();

    // local&server
    public int getIsDownload();

    /**
     * These are the only setters declared here. They let callers write download type, state and
     * progress into the object, and progress pairs with getDownloadProgress.
     */
    public void setDownType(int downType);
    public void setDownState(int downState) ;
    public void setDownloadProgress(String downloadProgress);
    public String getDownloadProgress();
    //===================== 本地游戏部分

    public int getScore();

    public int getPlayStatus();
    //试玩状态
    public int getPlayConsumeType();
    public String getPlayConsumeTypeDesc();

    public int getPlayCount();

    public int getGameType();

    public String getSlogan();

    public String getTarget();

    List<AbsBean> getLabels();
    int getGiftNum();
    public String getUrl();
    String getDetailSafeTag();
    int getStrategyCount();
    String getDetailServicePhone();

    /**
     * These return the IEnumeValue enums rather than raw codes, so callers compare constants
     * instead of numbers.
     */
    IEnumeValue.LabelPosition getLabelPosition();
    IEnumeValue.LabelType getLabelType();


    //=================gift
    String getGiftContent();
    String getGiftDetailId();
    String getGiftCode();
    int getGiftTotalNum();
    /**
     * GiftState is the one IEnumeValue enum whose value lookup can return null, so an
     * implementation that relies on it may return null here.
     */
    IEnumeValue.GiftState getGiftState();
    int getGiftType();
    long getGiftDate();
    long getGiftExpireDate();

    public int getDisablePlayCoupon();

    public String getRecommendId();

    public String getSubjectId();

    public String getDetailClassId();

    public int getScreenOriention();

    public List<AbsBean> getScreens();

    public IEnumeValue.AnimType getAnimaType();

    public String getAppCreator();


    public boolean getMailRead();

    public long getMailTime();

    public String getPackageName();

    public int getDefaultTab();

}
