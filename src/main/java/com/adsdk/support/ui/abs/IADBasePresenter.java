package com.adsdk.support.ui.abs;

/**
 * Presenter of an ad screen: created with its view, destroyed with it.
 */
public interface IADBasePresenter {

    IADBasePresenter onCreate(Object view);

    void onDestory();
}
