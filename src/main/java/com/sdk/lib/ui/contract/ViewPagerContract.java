/*
 * Pairs the view and presenter interfaces of a paged screen. The view builds the pager and its
 * tabs, exposes the ViewPager, its adapter and the current page, and is told through
 * onChildCreated when the child fragment at a page position is created.
 */
package com.sdk.lib.ui.contract;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.ui.BaseFragment;

/**
 * View and presenter of a paged screen (tabs over a ViewPager of fragments).
 */
public class ViewPagerContract {

    public interface ViewPagerView<T> extends IBaseView<T> {
        void createPager();

        void initPager();

        void initTab();

        ViewPager getViewPager();

        PagerAdapter getAdapter();

        int getCurrentPage();

        void setCurrentPage(int page);

        void onChildCreated(BaseFragment childFragment, int position);
    }

    public interface ViewPagerPresenter<T> extends IBasePresenter<ViewPagerView> {
    }
}
