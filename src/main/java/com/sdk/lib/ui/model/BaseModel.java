/*
 * Gives every IModel verb a default, so a subclass overrides only the requests it needs. The
 * listener-based verbs all have empty bodies, loadDataAsync returns null, and cancle is the one
 * verb that forwards, to HttpModel.
 */
package com.sdk.lib.ui.model;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.abs.HttpModel;

import java.io.IOException;

/**
 * Model base: requests go through HttpModel; each IModel verb does nothing until a subclass
 * overrides it.
 */
public class BaseModel extends HttpModel implements IModel {

    /**
     * The listener is never called here, so a caller waiting on this or any other empty verb gets
     * no response until a subclass overrides it.
     */
    @Override
    public void connectDevice(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void connectPlayDevice(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void loadAppdetailProfile(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void getGameInfoById(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void disconnectDevice(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void connectHert(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void changeRunstaus(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void loadDataByPage(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void loadDataByPage(Context context, Class jsonParserClass, int action, OnDataResponseListener listener) {
    }

    @Override
    public Response loadDataAsync(Context context, int action, RequestParams params) throws IOException {
        // No request is made, so a caller of this default gets null instead of a Response and has
        // to handle that.
        return null;
    }

    @Override
    public void loadDataSwitcher(Context context, int action, OnDataResponseListener listener) {
    }

    @Override
    public void loadLocalData(Context context, int action, Handler handler, OnDataResponseListener listener) {
    }

    @Override
    public void cancle(Context context, int action) {
        // Forwards to HttpModel, so an override that skips super also skips that class's handling
        // of the action.
        super.cancle(context, action);
    }
}
