/*
 * Declares the try-play screen's presenter and view contract. PlayPresenter also carries
 * IADBasePresenter's onCreate and onDestory. It loads data, likes and floor app info, handles the
 * connect and disconnect calls, and builds request parameters through getParams. PlayView is the
 * side it drives: start and stop of playback, loading, progress and the traffic monitor, error and
 * message display, and getters for the ids, package, orientation and stream settings. Only
 * signatures are declared, so any order of calls comes from the implementations.
 */
package com.adsdk.support.play.contract;

import android.app.Activity;
import android.os.Handler;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.ui.abs.IADBasePresenter;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.model.IADModel;

/**
 * Contract between the try-play screens and their presenter.
 */
public interface ADPlayContract {

    interface PlayPresenter extends IADBasePresenter {

        void loadLike();

        void like();

        void loadFloorAppInfo(String floorId);

        void connectHert();

        boolean isDestory();

        void disConnect();

        IADModel createModel();

        void loadData(boolean isLoading);

        RequestParams getParams(int requestType);
    }

    interface PlayView {

        Activity getContext();

        ADAppBean getInfo();

        /**
         * The presenter arrives as Object, so an implementation must cast it to the presenter type
         * it works with.
         */
        void setPresenter(Object presenter);

        void setData(ADAbsBean data);

        void checkNet();

        void doDownload();

        void doFinish();

        void doPlay();

        void finishView();

        void requestError(String error);

        void changeLikeState(ADAbsBean bean);

        void showLikeAdError(String msg);

        /**
         * showMsg is overloaded: this one takes a string resource id, the next one ready-made
         * text.
         */
        void showMsg(int resId);

        void showMsg(String msg);

        void showConnectErrorDialog(int type, int code, String msg);

        void initLike();

        void initPlayInfo();

        void startPlay();

        void stopPlay();

        void startLoading();

        void stopLoading(int type);

        void startProgressView();

        void stopProgressView();

        void startTrafficMonitor();

        void stopTrafficMonitor();

        boolean isDestory();

        boolean isPlayTimeEnd();

        boolean isAudio(ADPlayConfigBean bean);

        int getEncodeType(ADPlayConfigBean bean);

        int getResolution(ADPlayConfigBean bean);

        int getBitrate(ADPlayConfigBean bean);

        int getFps(ADPlayConfigBean bean);

        int getGop(ADPlayConfigBean bean);

        int getCurrentQuality();

        int getOrientation();

        int getType();

        int getFrom();

        int getAction();

        long getTime();

        String getCuid();

        String getMId();

        String getPkg();

        String getPadCode();

        String getViewName();

        Handler getHandler();
    }
}
