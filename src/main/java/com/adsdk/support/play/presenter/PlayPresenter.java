/*
 * Drives a remote play session for a view. loadData asks the model to connect a play device, and a
 * successful reply stores the pad code, user id and play id that later heartbeat and disconnect
 * requests send. Likes, the initial like state and floor app info go through the model the same
 * way. Each request's listener builds its parameters with getParams and a request type code.
 * Boolean guards stop a second tap from repeating a pending request, and the reply clears the
 * guard. Replies are checked for success, server status and a destroyed view before the view is
 * updated or shown an error.
 */
package com.adsdk.support.play.presenter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.adsdk.frame.R;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.frame.parser.ADEntityParser;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.response.OnADDataResponseListener;
import com.adsdk.support.net.response.ResponseChecker;
import com.adsdk.support.play.bean.ADPlayBean;
import com.adsdk.support.play.bean.ADPlayOptBean;
import com.adsdk.support.play.bean.ADPlayOptParser;
import com.adsdk.support.play.bean.ADPlayParser;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.ui.abs.IADBasePresenter;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.model.IADModel;
import com.adsdk.support.util.DeviceInfoUtils;
import com.adsdk.support.util.KeyboardUtil;
import com.ishunwan.player.core.SWPlayEngine;

public class PlayPresenter implements ADPlayContract.PlayPresenter {
    private ADPlayContract.PlayView playView;
    private Activity activity;
    private IADModel model;
    /*** 防止多次点击造成多次加载数据 */
    private boolean dataLoading;
    /*** 防止多次点击造成多次加载数据 */
    private boolean likeLoading;
    /*** 防止多次点击造成多次加载数据 */
    private boolean hertConnecting;
    /*** 防止多次点击造成多次加载数据 */
    private boolean disconnecting;
    /*** 防止多次点击造成多次加载数据 */
    private boolean liking;
    /*** 连接广告后需要保存并传递到后面请求中 */
    private String padCode = "";
    /*** 连接广告后需要保存并传递到后面请求中 */
    private String userId = "";
    /*** 连接广告后需要保存并传递到后面请求中 */
    private String playId = "";
    /**
     * Set by loadFloorAppInfo and read only by request type 7 in getParams.
     */
    private String detailId = "";

    @Override
    public IADBasePresenter onCreate(Object view) {
        // The cast throws ClassCastException if the object is not a PlayView.
        return attachView((ADPlayContract.PlayView) view);
    }

    public PlayPresenter attachView(ADPlayContract.PlayView view) {
        // The view is stored first because activity is read from it. The presenter registers
        // itself with the view last, once the model exists.
        this.playView = view;
        this.activity = this.playView.getContext();
        model = createModel();
        this.playView.setPresenter(this);
        return this;
    }

    @Override
    public void onDestory() {
        // Clears three of the guards and cancels the model's requests for the activity. Nothing is
        // cancelled if attachView has not set the model or activity.
        dataLoading = false;
        hertConnecting = false;
        disconnecting = false;
        if (model != null && activity != null) {
            model.cancleAll(activity);
        }
    }

    @Override
    public void loadLike() {
        // With no network the view is asked to check the network, and no request is sent and no
        // guard changes.
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            playView.checkNet();
            return;
        }
        if (likeLoading) {
            return;
        }
        likeLoading = true;
        model.initLike(activity, playView.getType(), new OnADDataResponseListener() {
            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                ADAbsBean parser = (ADAbsBean) result;
                // The guard is cleared before handling, so a later call can start even when the
                // handler shows an error.
                likeLoading = false;
                handleLikeResponse(what, parser);
            }

            @Override
            public RequestParams getParam() {
                return getParams(6);
            }
        });
    }

    @Override
    public void like() {
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            playView.checkNet();
            return;
        }
        if (liking) {
            return;
        }
        // Same guard pattern as loadLike, but with its own flag, so a like and a like-state load
        // can be pending at the same time.
        liking = true;
        model.likePlay(activity, playView.getType(), new OnADDataResponseListener() {
            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                ADAbsBean parser = (ADAbsBean) result;
                liking = false;
                handleLikeResponse(what, parser);
            }

            @Override
            public RequestParams getParam() {
                return getParams(5);
            }
        });
    }

    @Override
    public void loadFloorAppInfo(String floorId) {
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            playView.checkNet();
            return;
        }
        // Stored before the request so that getParams(7) sends this floor id. There is no guard
        // here, so each call sends its own request.
        detailId = floorId;
        model.loadFloorAppInfo(activity, floorId, playView.getType(), new OnADDataResponseListener() {
            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                ADAbsBean parser = (ADAbsBean) result;
                handleDataResponse(what, parser);
            }

            @Override
            public RequestParams getParam() {
                return getParams(7);
            }
        });
    }

    @Override
    public void connectHert() {
        // Unlike the other calls, a missing network returns without any message. An empty playId
        // means no device has connected yet, so nothing is sent.
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            return;
        }
        if (TextUtils.isEmpty(playId)) {
            return;
        }
        if (hertConnecting) {
            return;
        }
        hertConnecting = true;
        model.connectHert(activity, playView.getType(), new OnADDataResponseListener() {
            @Override
            public RequestParams getParam() {
                return getParams(3);
            }

            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                // Cleared on any reply without looking at it, so heartbeat failures are never
                // reported.
                hertConnecting = false;
            }
        });
    }

    @Override
    public boolean isDestory() {
        // Callbacks test this before touching the view, because replies can arrive after the view
        // is gone.
        return playView == null || playView.isDestory();
    }

    @Override
    public void disConnect() {
        // Without a network the view is closed at once. With a network but no playId, the call
        // returns and leaves the view open.
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            playView.finishView();
            return;
        }
        if (TextUtils.isEmpty(playId)) {
            return;
        }
        if (disconnecting) {
            return;
        }
        disconnecting = true;
        model.disconnectDevice(activity, playView.getType(), new OnADDataResponseListener() {
            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                disconnecting = false;
            }

            @Override
            public RequestParams getParam() {
                return getParams(2);
            }
        });
    }

    @Override
    public IADModel createModel() {
        return new com.adsdk.support.play.model.PlayModel();
    }

    @Override
    public void loadData(boolean isLoading) {
        // No network shows the no-network hint and closes the view, because play cannot start.
        if (!NetworkManager.getInstance(playView.getContext()).isNetworkAvailable()) {
            playView.showMsg(R.string.string_adsdk_hint_error_nonet);
            playView.finishView();
            return;
        }
        if (dataLoading) {
            return;
        }
        // handlePlayResponse clears this on every reply, before any other check.
        dataLoading = true;
        model.connectPlayDevice(activity, playView.getType(), new OnADDataResponseListener() {
            @Override
            public void onResponse(int what, int type, String msg, Object result) {
                handlePlayResponse(what, (ADAbsBean) result);
            }

            @Override
            public RequestParams getParam() {
                return getParams(1);
            }
        });
    }

    @Override
    public RequestParams getParams(int requestType) {
        // Every type gets the common fields: cuid only when the view has one, uuid from the stored
        // userId (empty before the first connect), the app id, and Build.HARDWARE. Type 1 is used
        // for connect, 2 for disconnect, 3 for heartbeat and 7 for floor info. Type 4 adds the
        // game id, and types 5 and 6 add nothing more.
        RequestParams params = new RequestParams().init(activity);
        if (!TextUtils.isEmpty(playView.getCuid())) {
            params.put(RequestParams.PARAMS_CUID, (Object) playView.getCuid());
        }
        params.put(RequestParams.PARAMS_UUID, (Object) userId);
        params.put(RequestParams.PARAMS_APPID, (Object) playView.getMId());
        params.put("deviceHardware", (Object) Build.HARDWARE);
        if (requestType == 1) {
            params.put(RequestParams.PARAMS_PADCODE, (Object) "");
            params.put(RequestParams.PARAMS_PADTYPE, (Object) "0");
            // Online time is built from KeyboardUtil.getCurrentTime() and the view's time, and is
            // sent as a string.
            params.put(RequestParams.PARAMS_ONLINETIME, (Object) ("" + (KeyboardUtil.getCurrentTime() + playView.getTime())));
            // An installed package sends the integer 1; otherwise the string "0" is sent.
            params.put(RequestParams.PARAMS_PACKAGESTATE, DeviceInfoUtils.isInstalledApk(playView.getContext(), playView.getPkg()) ? 1 : "0");
            params.put(RequestParams.PARAMS_USERTYPE, 0);
            params.put(RequestParams.PARAMS_REQUEST_PLAY_TIME, 1);
            // Throwable is caught so that any error or linkage failure from the player engine only
            // leaves rtmpSupport out and does not abort building the parameters.
            try {
                if (SWPlayEngine.hasRTMPSupport()) {
                    params.put("rtmpSupport", (Object) "1");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (requestType == 3) {
            // Heartbeat and disconnect reuse the playId and padCode saved by handlePlayResponse.
            params.put(RequestParams.PARAMS_PLAY_ID, (Object) playId);
            params.put(RequestParams.PARAMS_PADCODE, (Object) padCode);
            params.put(RequestParams.PARAMS_PADTYPE, (Object) "0");
            params.put(RequestParams.PARAMS_ONLINETIME, (Object) ("" + (KeyboardUtil.getCurrentTime() + playView.getTime())));
            params.put(RequestParams.PARAMS_USERTYPE, 0);
        } else if (requestType == 2) {
            params.put(RequestParams.PARAMS_PLAY_ID, (Object) playId);
            params.put(RequestParams.PARAMS_PADCODE, (Object) padCode);
            params.put(RequestParams.PARAMS_STATUS, (Object) "1");
        } else if (requestType == 4) {
            params.put(RequestParams.PARAMS_GAMEID, (Object) playView.getMId());
        } else if (requestType == 7) {
            params.put(RequestParams.PARAMS_DETAIL_ID, (Object) detailId);
        }
        return params;
    }

    private void handleDataResponse(int what, ADAbsBean result) {
        // Only what == 1 with an ADEntityParser counts as a reply. Anything else shows the network
        // hint, unless the view is destroyed, in which case nothing is shown.
        if (what == 1 && result instanceof ADEntityParser && !isDestory()) {
            ADEntityParser eparser = (ADEntityParser) result;
            if (ResponseChecker.checkStatus(playView.getContext(), eparser.getStatus(), eparser.getMsg())) {
                if (eparser.getInfo() instanceof ADDataParser) {
                    ADDataParser parser = (ADDataParser) eparser.getInfo();
                    // A data parser with a null or empty list is reported as a content error and
                    // never reaches setData.
                    if (parser.getInfos() != null && parser.getInfos().size() > 0) {
                        playView.setData(parser);
                    } else {
                        playView.requestError("广告内容实体错误");
                    }
                } else {
                    playView.requestError("广告解析实体错误");
                }
            } else {
                playView.requestError(eparser.getMsg());
            }
        } else if (!isDestory()) {
            playView.requestError("请检查网络");
        }

    }

    private void handleLikeResponse(int what, ADAbsBean result) {
        // If the status is accepted but info is not an ADPlayOptBean, nothing is updated and no
        // error is shown.
        if (what == 1 && result != null && result instanceof ADPlayOptParser && !isDestory()) {
            ADPlayOptParser parser = (ADPlayOptParser) result;
            if (ResponseChecker.checkStatus(playView.getContext(), parser.getStatus(), parser.getMsg())) {
                ADAbsBean info = parser.getInfo();
                if (info != null && info instanceof ADPlayOptBean) {
                    playView.changeLikeState(info);
                }
            } else {
                playView.showLikeAdError(parser.getMsg());
            }
        } else if (!isDestory()) {
            playView.showLikeAdError("请检查网络");
        }

    }

    private void handlePlayResponse(int what, ADAbsBean result) {
        // Cleared first, so a failed, rejected or late reply still lets loadData run again.
        dataLoading = false;
        if (what == 1 && result != null && result instanceof ADPlayParser && !isDestory()) {
            ADPlayParser parser = (ADPlayParser) result;
            if (ResponseChecker.checkStatus(playView.getContext(), parser.getStatus(), parser.getMsg())) {
                ADAbsBean info = parser.getInfo();
                // The ids are overwritten only when info is an ADPlayBean. Otherwise the values
                // from an earlier connect remain and decide the check below.
                if (info != null && info instanceof ADPlayBean) {
                    ADPlayBean pinfo = (ADPlayBean) info;
                    padCode = pinfo.getPadCode();
                    userId = pinfo.getUserId();
                    playId = pinfo.getPlayId();
                }
                // An accepted status without a play id still counts as a failure and opens the
                // error dialog with the server's status and message.
                if (TextUtils.isEmpty(playId)) {
                    showConnectError(parser.getStatus(), parser.getMsg());
                } else {
                    playView.setData(info);
                }
            } else {
                showConnectError(parser.getStatus(), parser.getMsg());
            }
        } else if (!isDestory()) {
            // Code 4 is passed here, and showConnectError maps it to dialog kind 4.
            showConnectError(4, "连接错误");
        }
    }

    private void showConnectError(int code, String msg) {
        // Status 403 selects dialog kind 2 and any other code selects kind 4. For example, 403
        // passes (2, 403, msg) and 500 passes (4, 500, msg).
        playView.showConnectErrorDialog(code == 403 ? 2 : 4, code, msg);
    }


}
