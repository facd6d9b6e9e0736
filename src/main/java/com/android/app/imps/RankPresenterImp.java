/*
 * Binds to the rank view in onCreate. Each loadData then asks a RemoteDataModel for the view's
 * action, and the result comes back in onResponse. A request flag keeps loads to one at a time.
 * onResponse clears the flag, updates the view's data only for a good status, and, unless the view
 * is gone, ends the loading state with the final status. Nothing loads until the view calls
 * loadData.
 */
package com.android.app.imps;

import android.content.Context;

import com.android.app.contract.RankFragmentContract;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.model.IModel;

/**
 * Loads the rank tabs (the view's action) from the server and hands them to the view.
 */
public class RankPresenterImp implements RankFragmentContract.MainPresenter, OnDataResponseListener<AbsBean> {
    private Context mContext;
    private RankFragmentContract.MainView mView;
    private IModel mModel;
    private boolean isRequesting;

    public RankPresenterImp(Context context) {
        mContext = context;
    }

    @Override
    public IBasePresenter onCreate(RankFragmentContract.MainView view) {
        mView = view;
        mView.setPresenter(this);
        mModel = createModel();
        return this;
    }

    @Override
    public String getName() {
        return mView.getViewName();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // A second call while a request runs is dropped, whether it is a refresh or not; isRefresh
        // is not used.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mView.startLoading();
        mModel.loadDataByPage(mContext, mView.getAction(), this);
    }

    @Override
    public IModel createModel() {
        return new RemoteDataModel();
    }

    @Override
    public void onDestory() {
        // Clearing the flag here lets a later loadData start again even if the cancelled request
        // never answers.
        isRequesting = false;
        mModel.cancle(mContext, mView.getAction());
    }

    @Override
    public boolean isDestory() {
        return mView == null || mView.isDestory();
    }

    @Override
    public RequestParams getParam() {
        return new RequestParams().fillHeaders(mContext);
    }

    @Override
    public void onResponse(int status, int action, AbsBean parser) {
        // The flag is cleared before the destroyed check, so it never stays set.
        isRequesting = false;
        if (isDestory()) {
            return;
        }
        if (status == 1 && parser instanceof EntityParser) {
            EntityParser entityParser = (EntityParser) parser;
            // The body's status replaces the transport status, so stopLoading sees the parsed one.
            // For example, 1 from the network with an error status in the body reports the error.
            status = entityParser.getStatus();
            if (LoginStatusChecker.checkStatus(mContext, status, entityParser.getMsg())) {
                mView.setData(entityParser.getInfos());
            }
        }
        mView.stopLoading(status);
    }
}
