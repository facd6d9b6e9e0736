/*
 * Callback contract for a player's download button and play tracking: two methods set up and later
 * reformat the button from an app bean, one starts a download, and three report play start with a
 * sid, play end with a duration, and free-form messages.
 */
package com.adsdk.support.play.delegate;

import android.content.Context;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.widgets.ADDownloadView;
import com.adsdk.support.ui.abs.bean.ADAbsBean;

public interface IADPlayDownloadListener {
    /**
     * 初始化下载按钮
     */
    void initDownloadBtnState(Context context, ADAppBean mAppBean, ADDownloadView mDownloadView);

    /**
     * 格式化下载按钮
     */
    void formatDownloadBtnState(Context context, ADAppBean mAppBean, ADDownloadView mDownloadView);

    /**
     * 下载
     */
    void download(Context context, ADAppBean mBean);

    void onPlayStart(ADAbsBean adBean, long sid);

    void onPlayEnd(ADAbsBean adBean, long duration);

    void onPlayMessage(ADAbsBean adBean, String msg);
}
