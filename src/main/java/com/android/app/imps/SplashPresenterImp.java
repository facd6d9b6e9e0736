/*
 * Binds to the splash view and starts one load from a RemoteDataModel right in onCreate, so the
 * view gets setData soon after it is bound. onResponse hands the view the parsed infos on success
 * and null on any failure. Unless the view is already destroyed, each answer ends in exactly one
 * setData call.
 */
package com.android.app.imps;

import android.content.Context;

import com.android.app.contract.SplashFragmentContract;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.model.IModel;

/**
 * Loads the splash content (the view's action) as soon as the view is bound; a failed load hands the view null.
 */
public class SplashPresenterImp implements SplashFragmentContract.MainPresenter<SplashFragmentContract.MainView>,
        OnDataResponseListener<AbsBean> {
    private Context mContext;
    private SplashFragmentContract.MainView mView;
    private IModel mModel;

    public SplashPresenterImp(Context context) {
        mContext = context;
    }

    @Override
    public IBasePresenter onCreate(SplashFragmentContract.MainView view) {
        mView = view;
        mView.setPresenter(this);
        mModel = createModel();
        // The view is stored before loading because loadData reads its action.
        loadData(false);
        return this;
    }

    @Override
    public String getName() {
        return mView.getViewName();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // There is no in-flight flag here, so each call starts a new request.
        mModel.loadDataByPage(mContext, mView.getAction(), this);
    }

    @Override
    public IModel createModel() {
        return new RemoteDataModel();
    }

    @Override
    public void onDestory() {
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
        if (isDestory()) {
            return;
        }
        // Success needs a transport status of 1, an EntityParser, and a passing login check. For
        // example, status 1 with a failing check still hands the view null.
        if (status == 1 && parser instanceof EntityParser && LoginStatusChecker.checkStatus(mContext,
                ((EntityParser) parser).getStatus(), ((EntityParser) parser).getMsg())) {
            mView.setData(parser.getInfos());
        } else {
            mView.setData(null);
        }
    }
}
