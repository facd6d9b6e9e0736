/*
 * Each side is typed to the other. The view is a ViewPagerView of this presenter, and the
 * presenter is an IBasePresenter of this view.
 */
package com.android.app.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.contract.ViewPagerContract;

import java.util.List;

/**
 * The view/presenter pair of the rank tabs.
 */
public class RankFragmentContract {

    public interface MainView extends ViewPagerContract.ViewPagerView<MainPresenter> {

        void setData(List<AbsBean> infos);

        void startLoading();

        /**
         * state tells the view how loading ended.
         */
        void stopLoading(int state);

        boolean isEmpty();
    }

    public interface MainPresenter extends IBasePresenter<MainView> {
    }
}
