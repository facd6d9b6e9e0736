/*
 * Parser contract for play session data: string identifiers, VIP flags, a wait count, several
 * integer timing values, an array of report times and a flag for requesting an activity.
 */
package com.adsdk.support.play.delegate;

import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

/**
 * 播放器解析及上报接口
 */
public interface IADPlayHelper extends IADAbsParserHelper {
    public String getPlay();

    public String getPlayId();

    public String getPackageName();

    public String getUserId();

    public boolean isVipPlay();

    public int getWaitCount();

    public boolean isShowVipEgg();

    public int getRenewTipsTime();

    public int[] getPlayReportTime();

    public int getTryPlayTime();

    public int getRenewKeepTime();

    public String getPadCode();

    public int getNextTime();

    public boolean isRequestActivity();

}
