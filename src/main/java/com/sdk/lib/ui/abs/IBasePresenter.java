package com.sdk.lib.ui.abs;

import com.sdk.lib.ui.model.IModel;

/**
 * Presenter side of a screen: bound to its view in onCreate, loads through the model it creates.
 */
public interface IBasePresenter<V> {

    IBasePresenter onCreate(V view);

    String getName();

    void loadData(boolean isRefresh);

    IModel createModel();

    void onDestory();

    boolean isDestory();
}
