/*
 * Pairs a game detail view with its presenter, each typed by the other. The presenter takes each
 * response as a method, a code and a bean, and the view offers calls for data, loading state,
 * emptiness and messages.
 */
package com.android.app.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class GameDetailContract {


    public interface GameDetailView extends AbsTransitionActivityContract.MainView<GameDetailPresenter> {

        void setData(AbsBean bean);

        void startLoading();

        void stopLoading(int code);

        void changeLoadingViewState(int state);

        boolean isEmpty();

        void showMsg(String msg);
    }

    public interface GameDetailPresenter<T> extends IBasePresenter<GameDetailView> {

        void handleResponse(int method,int code,AbsBean bean);
    }
}
