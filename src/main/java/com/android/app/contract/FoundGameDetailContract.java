/*
 * Pairs a found-game detail view, which refreshes data or shows messages, with a presenter that
 * receives each response as a method, a code and a bean.
 */
package com.android.app.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class FoundGameDetailContract {


    public interface MainView extends AbsTransitionActivityContract.MainView<MainPresenter> {

        void refreshGameData();

        void showMsg(String msg);
    }

    public interface MainPresenter<T> extends IBasePresenter<MainView> {

        void handleResponse(int method, int code, AbsBean bean);
    }
}
