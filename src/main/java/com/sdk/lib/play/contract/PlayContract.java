/*
 * Declares the view and presenter interfaces for the cloud play screen. PlayView exposes screen
 * state such as pad code, package, quality and orientation, works out stream settings from a
 * PlayConfigBean, and drives dialogs, loading, traffic monitoring and finishing. PlayPresenter
 * builds request parameters, fetches info and opens or closes the connection. Each interface names
 * the other through IBaseView<PlayPresenter> and IBasePresenter<PlayView>, so an implementation of
 * one is written against the other.
 */
package com.sdk.lib.play.contract;

import android.app.Dialog;
import android.os.Handler;

import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.QueueInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.play.bean.PlayConfigBean;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class PlayContract {

    public interface PlayView extends IBaseView<PlayPresenter> {

        String getCuid();

        long getTime();

        Handler getHandler();

        String getPadCode();

        String getPkg();

        /**
         * The stream settings from here to getGop take the PlayConfigBean from the caller instead
         * of reading one stored on the view, so one view can answer for more than one config.
         */
        int getResolution(PlayConfigBean playConfigBean);

        int getFps(PlayConfigBean playConfigBean);

        int getBitrate(PlayConfigBean playConfigBean);

        boolean isAudio(PlayConfigBean playConfigBean);

        int getEncodeType(PlayConfigBean playConfigBean);

        void getGameInfoById();

        int getGop(PlayConfigBean playConfigBean);

        void onGameInfoGot(AbsBean bean);

        int getChangedQuality();

        int getCurrentQuality();

        int getOrientation();

        AppBean getInfo();

        void setData(AbsBean bean);

        void setFullScreenConfiguration(boolean isFullScreen);

        void playOnKeyDown(int keyCode);

        void finishView();

        void changeQuality(int quality);

        void startPlay();

        void stopPlay();

        void startLoading();

        void stopLoading(int delayLoading);

        void checkNet();

        void addCrashLog(int waitCount, String eventName);

        void changeToHD();

        void enterMQServiceWrapper();

        boolean isPlayTimeEnd();

        String getErrorMessage();

        void showMsg(int txt);

        void showMsg(String txt);

        void showWaitDialog(int time, int waitCount);

        void stopTrafficMonitor();

        void startTrafficMonitor();

        void toPlayFeedback();

        void showRenewDialog();

        void doDownload();

        void doFinish();

        /**
         * PlayAdDialog hides its cloud game button when this returns true and no queue info is
         * given.
         */
        boolean isFromCloudGame();

        void toCloudGame();

        /**
         * PlayAdDialog passes its own underlying dialog here when the ad image is tapped, so the
         * view gets the open dialog along with the event.
         */
        void clickPlayAd(Dialog dialog);

        void showUserTypeDialog();

        int getUserType();

        void checkShowTouchView();

        /**
         * Takes an error code and message, plus flags for closing the connect dialog and
         * finishing, and the queue info in effect.
         */
        void showConnectErrorDialog(int code, String message, boolean dismissConnectDialog,
                                    boolean isFinish, QueueInfo queueInfo);

        void playQueueConsume(AppBean appBean, PlayConsumeCommodityInfo commodityInfo);

        void submitRenew(Dialog renewDialog, PlayConsumeCommodityInfo commodityInfo);

        void doPlay(int from);

        int getConfigQualityLevel();

        String getPlayUserId();

        /**
         * PlayAdDialog calls this in place of toCloudGame when it was built with queue info,
         * passing its own dialog and that queue info.
         */
        void playQueue(Dialog dialog, QueueInfo queueInfo);
    }

    public interface PlayPresenter<T> extends IBasePresenter<PlayView> {

        void connectHert();

        RequestParams getParams(int actionNum);

        void getInfoById();

        void connect(String localAddress);

        void disConnect();
    }
}
