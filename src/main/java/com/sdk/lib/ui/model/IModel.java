/*
 * Declares the calls a presenter makes on its data source, each keyed by an int action. Most
 * report their result through an OnDataResponseListener; loadDataAsync instead returns the
 * Response itself, and cancle takes only the context and the action.
 */
package com.sdk.lib.ui.model;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

/**
 * Data source of a presenter: remote loads by request code, local loads and the play-device calls.
 */
public interface IModel {

    void connectDevice(Context context, int action, OnDataResponseListener listener);

    void connectPlayDevice(Context context, int action, OnDataResponseListener listener);

    void loadAppdetailProfile(Context context, int action, OnDataResponseListener listener);

    void getGameInfoById(Context context, int action, OnDataResponseListener listener);

    void disconnectDevice(Context context, int action, OnDataResponseListener listener);

    void connectHert(Context context, int action, OnDataResponseListener listener);

    void changeRunstaus(Context context, int action, OnDataResponseListener listener);

    void loadDataByPage(Context context, int action, OnDataResponseListener listener);

    /**
     * Overload that also takes a jsonParserClass; it is a raw Class, so the compiler checks no
     * type on it.
     */
    void loadDataByPage(Context context, Class jsonParserClass, int action, OnDataResponseListener listener);

    /**
     * The only call that hands back a Response directly instead of through a listener, and the
     * only one declared to throw IOException.
     */
    Response loadDataAsync(Context context, int action, RequestParams params) throws IOException;

    void loadDataSwitcher(Context context, int action, OnDataResponseListener listener);

    void loadLocalData(Context context, int action, Handler handler, OnDataResponseListener listener);

    void cancle(Context context, int action);
}
