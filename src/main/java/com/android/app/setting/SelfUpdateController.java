/*
 * Runs one self-update check per call. checkSelfUpdate starts a paged RemoteDataModel load for the
 * self-update action, gives it the common request headers through getParam, and turns the reply
 * into exactly one listener callback. A reply counts as success only with status 1, an
 * EntityParser result and a passing LoginStatusChecker check on its status and message.
 */
package com.android.app.setting;

import android.content.Context;

import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.List;

/**
 * Asks the server for the app's latest version ("upgrade"). The listener gets the first item of the reply (the
 * new version's AppBean), or null when there is none; a failed request gives onGetDataFail.
 */
public class SelfUpdateController {

    public interface OnSelfUpdateListener {
        void onGetDataSuccess(AbsBean data);

        void onGetDataFail();
    }

    private final Context mContext;

    public SelfUpdateController(Context context) {
        mContext = context;
    }

    /**
     * Each call builds its own RemoteDataModel and response listener; the controller keeps no
     * state besides the context.
     */
    public void checkSelfUpdate(final OnSelfUpdateListener listener) {
        new RemoteDataModel().loadDataByPage(mContext, RequestCodeHelper.getRequestActionGetSelfupdate(),
                new OnDataResponseListener<AbsBean>() {
                    @Override
                    public RequestParams getParam() {
                        return new RequestParams().fillHeaders(mContext);
                    }

                    @Override
                    public void onResponse(int status, int action, AbsBean parser) {
                        // The instanceof test also guards the casts. A status other than 1, or a
                        // result that is not an EntityParser, goes to onGetDataFail without the
                        // login status check being made.
                        if (status == 1 && parser instanceof EntityParser && LoginStatusChecker.checkStatus(mContext,
                                ((EntityParser) parser).getStatus(), ((EntityParser) parser).getMsg())) {
                            List<AbsBean> infos = parser.getInfos();
                            // An empty or missing info list still counts as success and passes
                            // null, so the listener has to tell "no new version" apart from a
                            // failure.
                            listener.onGetDataSuccess(infos != null && infos.size() > 0 ? infos.get(0) : null);
                        } else {
                            listener.onGetDataFail();
                        }
                    }
                });
    }
}
