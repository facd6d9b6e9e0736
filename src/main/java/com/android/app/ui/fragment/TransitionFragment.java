/*
 * Base for full-screen page fragments. The newArgument factories build a Bundle that getParams
 * reads back into mType, mFrom, mId and mInfo. The getters expose these values to the presenter
 * contract, and getAction derives the request action from the type.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.android.app.contract.AbsTranstionFragmentContract;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseFragment;

public abstract class TransitionFragment<T extends IBasePresenter> extends BaseFragment<T>
        implements AbsTranstionFragmentContract.MainView<T>{


    public static Bundle newArgument(int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * The bean is stored as a Parcelable under "info", which getParams reads back into mInfo.
     */
    public static Bundle newArgument(int from, int type, AbsBean info) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putParcelable("info", info);
        return bundle;
    }

    @Override
    protected void getParams() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Missing keys fall back to Bundle defaults, 0 or null; neither factory writes "id", so
        // mId stays null unless a caller adds it.
        mType = bundle.getInt("type");
        mFrom = bundle.getInt("from");
        mId = bundle.getString("id");
        mInfo = bundle.getParcelable("info");
    }

    @Override
    protected void initView() {
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(T mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getMId() {
        return mId;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getFrom() {
        return mFrom;
    }

    @Override
    public void handleConnectionStateChanged(int state, boolean isConnected) {
    }

    @Override
    public boolean isDestory() {
        // Reports the fragment as destroyed once it is detached.
        return isDetached();
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public int getAction() {
        // The action follows from the page type, so subclasses only need to set mType.
        return RequestCodeHelper.getActionByPage(getType());
    }
}
