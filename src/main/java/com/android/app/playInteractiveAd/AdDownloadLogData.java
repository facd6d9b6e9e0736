/*
 * Adapts a download-log listener from the lib SDK to the ad SDK's download-log interface by
 * forwarding each getter to the wrapped listener. Most getters pass a value straight through under
 * another name. The position joins a page name, looked up from the page id, with the raw position.
 * The ad type is fixed at zero, and toString joins the values for logging.
 */
package com.android.app.playInteractiveAd;

import com.adsdk.support.log.delegate.IADDownloadLogListener;
import com.sdk.lib.log.delegate.IDownloadLogListener;

public class AdDownloadLogData implements IADDownloadLogListener {
    /**
     * Every getter reads from this listener, so constructing with null makes each getter throw
     * NullPointerException.
     */
    private IDownloadLogListener mIDownloadLogListener;

    public AdDownloadLogData(IDownloadLogListener iDownloadLogListener) {
        this.mIDownloadLogListener = iDownloadLogListener;
    }

    @Override
    public String toString() {
        return "AdDownId = " + getADDownId() + ","
                + "AdDownDetailId = " + getADDownDetailId() + ","
                + "AdDownVersionCode = " + getADDownVersionCode() + ","
                + "AdDownPackageName = " + getADDownPackageName() + ","
                + "AdDownCrc32 = " + getADDownCrc32() + ","
                + "AdDownMD5 = " + getADDownMD5() + ","
                + "AdDownPageId = " + getADDownPageId() + ","
                + "AdDownFromId = " + getADDownFromId() + ","
                + "AdDownSubjectId = " + getADDownSubjectId() + ","
                + "AdDownPosition = " + getADDownPosition();
    }

    @Override
    public String getADDownId() {
        return mIDownloadLogListener.getDownGameId();
    }

    @Override
    public String getADDownDetailId() {
        return mIDownloadLogListener.getDownsId();
    }

    @Override
    public int getADDownVersionCode() {
        return mIDownloadLogListener.getDownVersionCode();
    }

    @Override
    public String getADDownPackageName() {
        return mIDownloadLogListener.getDownPackageName();
    }

    @Override
    public String getADDownCrc32() {
        return mIDownloadLogListener.getDownCrc32();
    }

    @Override
    public String getADDownMD5() {
        return mIDownloadLogListener.getMd5();
    }

    @Override
    public long getADDownPageId() {
        return mIDownloadLogListener.getDownPageId();
    }

    @Override
    public long getADDownFromId() {
        return mIDownloadLogListener.getDownFromId();
    }

    @Override
    public String getADDownSubjectId() {
        return mIDownloadLogListener.getDownSubjectId();
    }

    @Override
    public String getADDownPosition() {
        // The long page id is narrowed to int before the name lookup. For example, page id -6002
        // with position 3 gives "home_3", and an id the map does not know gives a string starting
        // "other_".
        return PlayAdInteractiveViewTypeName.getViewTypeName((int) mIDownloadLogListener.getDownPageId()) + "_" + mIDownloadLogListener.getDownPosition();
    }

    @Override
    public int getADIsUpdate() {
        // Reports the wrapped listener's download state as the update flag, unchanged.
        return mIDownloadLogListener.getDownState();
    }

    @Override
    public int getADDownAdType() {
        // Constant zero whatever the wrapped listener holds.
        return 0;
    }
}
