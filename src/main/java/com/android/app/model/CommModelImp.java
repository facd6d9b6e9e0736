package com.android.app.model;

import android.content.Context;

import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.lib.net.response.OnDataResponseListener;

/**
 * Loads the single-shot server data of the main and play screens: the notices and the play-exit ad.
 */
public class CommModelImp extends RemoteDataModel {

    public void getNotification(Context context, OnDataResponseListener listener) {
        post(context, RequestCodeHelper.getRequestActionGetPayNotification(), RequestCodeHelper.REQUEST_ACTION_GET_NOTIFICATION, listener);
    }

    public void getPlayDialogAd(Context context, OnDataResponseListener listener) {
        post(context, RequestCodeHelper.getRequestActionGetExitAdInfo(), RequestCodeHelper.REQUEST_ACTION_GET_PLAY_DIALOG_AD, listener);
    }
}
