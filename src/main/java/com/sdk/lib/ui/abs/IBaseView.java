package com.sdk.lib.ui.abs;

import android.app.Activity;

/**
 * View side of a screen, as its presenter sees it.
 */
public interface IBaseView<P> {

    void setPresenter(P presenter);

    Activity getContext();

    String getViewName();

    String getMId();

    int getType();

    int getFrom();

    int getAction();

    boolean isDestory();

    void destory();

    void startProgressView();

    void stopProgressView();
}
