package com.android.app.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.List;

/**
 * The fragment twin of AbsTransitionActivityContract; groups the view/presenter pair only.
 */
public class AbsTranstionFragmentContract {

    public interface MainView<T> extends IBaseView<T> {

        void setData(List<AbsBean> infos);
    }

    public interface MainPresenter<T> extends IBasePresenter<T> {
    }
}
