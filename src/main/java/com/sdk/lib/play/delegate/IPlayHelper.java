/*
 * Read-only accessors for one play session, added on top of IAbsParserHelper: identifiers, VIP
 * flags, timing values, report times and queue info.
 */
package com.sdk.lib.play.delegate;

import com.android.app.bean.QueueInfo;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public interface IPlayHelper extends IAbsParserHelper {
    String getPlay();

    boolean isVipPlay();

    String getPadCode();

    String getPlayId();

    boolean isShowVipEgg();

    String getPackageName();

    int getTryPlayTime();

    int getWaitCount();

    int getNextTime();

    String getUserId();

    int getRenewTipsTime();

    int getRenewKeepTime();

    boolean isRequestActivity();

    /**
     * Returns an array, so callers must check its length before indexing.
     */
    int[] getPlayReportTime();

    QueueInfo getQueueInfo();
}
