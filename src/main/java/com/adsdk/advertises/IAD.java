/*
 * Contract for an ad view: callers set data, take its View, and forward exposure, per-position
 * video calls and teardown.
 */
package com.adsdk.advertises;

import android.view.View;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

public interface IAD {
    View getView();

    void setData(int pageId, int fromId, String position, ADAbsBean data);

    void handleADGuide();

    void playVideo(int pos);

    void pauseVideo(int pos);

    void stopVideo(int pos);

    void onADExprosed();

    void onDestory();
}
