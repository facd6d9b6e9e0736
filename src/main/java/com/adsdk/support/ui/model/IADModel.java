package com.adsdk.support.ui.model;

import android.app.Activity;
import android.content.Context;

import com.adsdk.support.net.response.OnADDataResponseListener;

/**
 * Requests of the ad SDK to the ad server and the play server; each answers its listener on the
 * main thread.
 */
@SuppressWarnings("rawtypes")
public interface IADModel {

    void loadDataByPage(Context context, String action, String adPosition, OnADDataResponseListener listener);

    void loadDataByPage(Context context, String action, OnADDataResponseListener listener);

    void cancleAll(Context context);

    void initLike(Activity activity, int type, OnADDataResponseListener listener);

    void likePlay(Activity activity, int type, OnADDataResponseListener listener);

    void loadFloorAppInfo(Activity activity, String floorId, int type, OnADDataResponseListener listener);

    void connectHert(Activity activity, int type, OnADDataResponseListener listener);

    void disconnectDevice(Activity activity, int type, OnADDataResponseListener listener);

    void connectPlayDevice(Activity activity, int type, OnADDataResponseListener listener);
}
