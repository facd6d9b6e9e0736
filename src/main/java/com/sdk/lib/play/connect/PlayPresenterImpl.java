/*
 * Drives a cloud play session between a PlayView and a PlayModel. loadData and connect request a
 * device, connectHert sends keep-alive beats, disConnect closes the session, and getInfoById
 * fetches game details. Each request kind has a busy flag that is set before the call and cleared
 * in its callback, so repeated calls are dropped until a reply arrives. The padCode, userId and
 * playId from the last play reply are kept here and sent back by getParams, so heartbeat and
 * disconnect do nothing until a connect has produced a playId. attachView must run first, since
 * every path uses view, activity and model.
 */
package com.sdk.lib.play.connect;

import android.app.Activity;
import android.text.TextUtils;

import com.android.app.bean.QueueInfo;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.AppdetailProfileParser;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.play.bean.PlayBean;
import com.sdk.lib.play.bean.PlayParser;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.play.model.PlayModel;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.model.IModel;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

public class PlayPresenterImpl implements PlayContract.PlayPresenter {
    /**
     * Local codes that choose which fields getParams adds; the model itself receives
     * view.getType() as its action.
     */
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_DISCONNECT = 2;
    private static final int ACTION_HEART = 3;
    private static final int ACTION_GAME_INFO = 4;

    /**
     * These fields start empty, so TextUtils.isEmpty(playId) blocks heartbeat and disconnect until
     * a play reply supplies an id.
     */
    private String padCode = "";  // 上一次返回的信息
    private String userId = "";  // 上一次返回的信息
    private String playId = "";  // 上一次返回的信息
    /**
     * Set by connect and sent as PARAMS_QUEUE_PLAY_ID only when non-empty; nothing here resets it,
     * so later loadData calls reuse it.
     */
    private String queueId;
    private boolean loading;

    private boolean heartBusy;
    private boolean disconnecting;
    private boolean infoLoading;
    private Activity activity;
    private PlayContract.PlayView view;
    private IModel model;

    @Override
    public IBasePresenter onCreate(Object view) {
        return attachView((PlayContract.PlayView) view);
    }

    /**
     * view is stored first because getContext and setPresenter are called on it. The model is
     * created before the view is handed this presenter.
     */
    public PlayPresenterImpl attachView(PlayContract.PlayView view) {
        this.view = view;
        activity = this.view.getContext();
        model = createModel();
        this.view.setPresenter(this);
        return this;
    }

    @Override
    public String getName() {
        return view.getViewName();
    }

    @Override
    public void loadData(boolean showLoading) {
        // A second call while a play request is pending returns at once; handlePlayResult clears
        // the flag.
        if (loading) {
            return;
        }
        loading = true;
        model.connectPlayDevice(activity, view.getType(), new OnDataResponseListener() {
            @Override
            public void onResponse(int code, int type, Object bean) {
                onBeanResponse(code, type, (AbsBean) bean);
            }

            public void onBeanResponse(int code, int type, AbsBean bean) {
                handlePlayResult(code, bean);
            }

            @Override
            public RequestParams getParam() {
                return getParams(ACTION_PLAY);
            }
        });
    }

    @Override
    public void getInfoById() {
        // Drops repeat calls until handleGameInfoResult clears infoLoading.
        if (infoLoading) {
            return;
        }
        infoLoading = true;
        // 连接App详情，获取最新的信息
        model.loadAppdetailProfile(activity, RequestCodeHelper.getRequestActionGameDetail(), new OnDataResponseListener() {

            @Override
            public void onResponse(int code, int type, Object bean) {
                onBeanResponse(code, type, (AbsBean) bean);
            }

            public void onBeanResponse(int code, int type, AbsBean bean) {
                // 连接App详情，获取最新的信息
                handleGameInfoResult(code, bean);
            }

            @Override
            public RequestParams getParam() {
                return getParams(ACTION_GAME_INFO);
            }
        });
    }

    @Override
    public void connect(String queueId) {
        // The id is stored before loadData so that getParams(ACTION_PLAY) includes it. If a
        // request is already loading, only the id changes and no new request is sent.
        this.queueId = queueId;
        loadData(false);
    }

    @Override
    public void disConnect() {
        // Returns silently when offline, when no playId exists yet, or while an earlier disconnect
        // is still pending.
        if (!NetworkMonitor.getInstance(view.getContext()).isNetworkConnected()) {
            return;
        }
        if (TextUtils.isEmpty(playId)) {
            return;
        }
        if (disconnecting) {
            return;
        }
        disconnecting = true;
        model.disconnectDevice(activity, view.getType(), new OnDataResponseListener() {
            @Override
            public void onResponse(int code, int type, Object bean) {
                // The flag is cleared whatever code or bean arrives; the reply is not inspected.
                disconnecting = false;
            }

            @Override
            public RequestParams getParam() {
                return getParams(ACTION_DISCONNECT);
            }
        });
    }

    @Override
    public void connectHert() {
        // Uses the same three guards as disConnect, so beats stop while offline and never overlap.
        if (!NetworkMonitor.getInstance(view.getContext()).isNetworkConnected()) {
            return;
        }
        if (TextUtils.isEmpty(playId)) {
            return;
        }
        if (heartBusy) {
            return;
        }
        heartBusy = true;
        model.connectHert(activity, view.getType(), new OnDataResponseListener() {
            @Override
            public void onResponse(int code, int type, Object bean) {
                heartBusy = false;
            }

            @Override
            public RequestParams getParam() {
                return getParams(ACTION_HEART);
            }
        });
    }

    @Override
    public IModel createModel() {
        return new PlayModel();
    }

    private void handlePlayResult(int code, AbsBean beanInfo) {
        // loading is cleared first, so a new connect is possible after a failure or after the view
        // is destroyed.
        loading = false;
        // Code 1 is the only transport result treated as usable. A destroyed view receives no
        // dialog or data on any path.
        if (code == 1 && beanInfo instanceof PlayParser && !isDestory()) {
            PlayParser parser = (PlayParser) beanInfo;
            // When checkStatus accepts the reply, only status 0 counts as success. If info is not
            // a PlayBean the three id fields keep their earlier values, so the empty check below
            // sees the previous playId.
            if (LoginStatusChecker.checkStatus(view.getContext(), parser.getStatus(), parser.getMsg())) {
                if (parser.getStatus() == 0) {
                    // 连接成功等情况下的处理
                    AbsBean info = parser.getInfo();
                    if (info instanceof PlayBean) {
                        PlayBean bean = (PlayBean) info;
                        padCode = bean.getPadCode();
                        userId = bean.getUserId();
                        playId = bean.getPlayId();
                    }
                    if (TextUtils.isEmpty(playId)) {
                        handleFailure(beanInfo);
                    } else {
                        view.setData(info);
                    }
                }
                else {
                    handleFailure(beanInfo);
                }
            } else if (parser.getStatus() == 2) {
                // 排队中，显示排队信息
                AbsBean info = parser.getInfo();
                if (info instanceof PlayBean) {
                    PlayBean bean = (PlayBean) info;
                    userId = bean.getUserId();
                    view.showWaitDialog(bean.getWaitCount(), bean.getNextTime());
                } else {
                    handleFailure(beanInfo);
                }
            } else {
                handleFailure(beanInfo);
            }
        } else if (!isDestory()) {
            // A code other than 1, or a reply that is not a PlayParser, goes to handleFailure,
            // which shows the generic error for a non-PlayParser bean.
            handleFailure(beanInfo);
        }
    }

    private void handleGameInfoResult(int code, AbsBean beanInfo) {
        infoLoading = false;
        // On success the view gets the parsed detail info rather than the parser; any other result
        // shows the generic connect error.
        if (code == 1 && beanInfo instanceof AppdetailProfileParser && !isDestory()) {
            AppdetailProfileParser parser = (AppdetailProfileParser) beanInfo;
            if (LoginStatusChecker.checkStatus(view.getContext(), parser.getStatus(), parser.getMsg())) {
                beanInfo = parser.getInfo();
                view.onGameInfoGot(beanInfo);
            } else {
                showConnectError();
            }
        } else if (!isDestory()) {
            showConnectError();
        }
    }

    private void showConnectError() {
        // When the view has a Handler the dialog is posted 300 ms later, otherwise it is shown at
        // once; code -1 with an empty message marks an error that has no server status.
        if (view.getHandler() != null) {
            view.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.showConnectErrorDialog(-1, "", false, false, null);
                }
            }, 300);
        } else {
            view.showConnectErrorDialog(-1, "", false, false, null);
        }
    }

    /**
     * Parameters are final so the delayed Runnable can capture them; the 300 ms delay matches
     * showConnectError.
     */
    private void showConnectErrorDialog2(final int code, final String msg,
                                         final boolean isRequestActivity, final boolean isVipPlay, final QueueInfo queueInfo) {
        if (view.getHandler() != null) {
            view.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.showConnectErrorDialog(code, msg,
                            isRequestActivity, isVipPlay, queueInfo);
                }
            }, 300);
        } else {
            view.showConnectErrorDialog(code, msg, isRequestActivity, isVipPlay, queueInfo);
        }
    }

    /**
     * The dialog flags come from the nested PlayBean when there is one, otherwise false, false and
     * a null QueueInfo; the server status and message are passed through.
     */
    private void handleFailure(AbsBean beanInfo) {
        if (beanInfo instanceof PlayParser) {
            PlayParser parser = (PlayParser) beanInfo;
            beanInfo = parser.getInfo();
            QueueInfo queueInfo = null;
            boolean isRequestActivity = false;
            boolean isVipPlay = false;
            if (beanInfo instanceof PlayBean) {
                PlayBean bean = (PlayBean) beanInfo;
                isRequestActivity = bean.isRequestActivity();
                isVipPlay = bean.isVipPlay();
                queueInfo = bean.getQueueInfo();
            }
            showConnectErrorDialog2(parser.getStatus(), parser.getMsg(), isRequestActivity, isVipPlay, queueInfo);
        } else {
            showConnectError();
        }
    }

    @Override
    public void onDestory() {
        // Resets three busy flags but leaves infoLoading as it is.
        loading = false;
        heartBusy = false;
        disconnecting = false;
    }

    @Override
    public boolean isDestory() {
        // A null view counts as destroyed, which guards callbacks that arrive after detaching.
        return view == null || view.isDestory();
    }

    @Override
    public RequestParams getParams(int action) {
        // Every request starts from the common headers. CUID is added only when non-empty, while
        // UUID is always the last userId, which is empty before any reply.
        RequestParams params = new RequestParams().fillHeaders(activity);
        if (!TextUtils.isEmpty(view.getCuid())) {
            params.putExtra(RequestParams.PARAMS_CUID, view.getCuid());
        }

        params.putExtra(RequestParams.PARAMS_UUID, userId);//设备上一次返回的信息
        params.putExtra(RequestParams.PARAMS_APPID, view.getMId());
        // 连接设备
        if (action == ACTION_PLAY) {
            params.putExtra(RequestParams.PARAMS_PADCODE, "");
            params.putExtra(RequestParams.PARAMS_PADTYPE, "0");
            // The online time is the current time plus view.getTime(), sent as a String; for
            // example 1000 plus 600 gives "1600".
            params.putExtra(RequestParams.PARAMS_ONLINETIME, (Util.getCurrentTime()  + view.getTime()) + "");
            // Sends the int 1 when the package is installed and the String "0" otherwise.
            params.putExtra(RequestParams.PARAMS_PACKAGESTATE, SystemUtil.isInstalledApk(view.getContext(), view.getPkg()) ? 1 : "0");
            params.putExtra(RequestParams.PARAMS_USERTYPE, view.getUserType());
            params.putExtra(RequestParams.PARAMS_REQUEST_PLAY_TIME, 1);
            params.putExtra(RequestParams.PARAMS_IS_SUPPORT_QUEUE, true);
            if (!TextUtils.isEmpty(queueId)){
                params.putExtra(RequestParams.PARAMS_QUEUE_PLAY_ID, queueId);
            }
        } else if (action == ACTION_HEART) {
            // 心跳
            params.putExtra(RequestParams.PARAMS_PLAY_ID, playId);//设备上一次返回的信息
            params.putExtra(RequestParams.PARAMS_PADCODE, padCode);//设备上一次返回的信息
            params.putExtra(RequestParams.PARAMS_PADTYPE, "0");
            params.putExtra(RequestParams.PARAMS_ONLINETIME, (Util.getCurrentTime() + view.getTime()) + "");
            params.putExtra(RequestParams.PARAMS_USERTYPE, view.getUserType());
        } else if (action == ACTION_DISCONNECT) {
            // 断开连接
            params.putExtra(RequestParams.PARAMS_PLAY_ID, playId);//设备上一次返回的信息
            params.putExtra(RequestParams.PARAMS_PADCODE, padCode);//设备上一次返回的信息
            params.putExtra(RequestParams.PARAMS_STATUS, "1");//转态1为关闭
        } else if (action == ACTION_GAME_INFO) {
            // The game info request carries the app id twice, as PARAMS_APPID above and as
            // PARAMS_GAMEID.
            params.putExtra(RequestParams.PARAMS_GAMEID, view.getMId());
        }
        return params;
    }

    public void savePlayState(int playId) {
        // Stores the given int under the key "play" in the SPUtil store for the view's context.
        SPUtil.getInstance(view.getContext()).save("play", playId);
    }

}
