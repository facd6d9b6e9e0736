/*
 * Base view and presenter pair for transition activities. The view adds getInfo, which returns an
 * AbsBean, and the presenter adds nothing to IBasePresenter.
 */
package com.android.app.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class AbsTransitionActivityContract {


    public interface MainView<T> extends IBaseView<T> {

        AbsBean getInfo();
    }

    public interface MainPresenter<T> extends IBasePresenter<T> {


    }
}
