/*
 * Base fragment that hosts pages in a ViewPager. initView calls createPager, initPager and initTab
 * in that order, so subclasses must create the pager before initPager attaches a
 * ViewPagerAdapterImp and registers this fragment for page changes. onDestroy runs destory before
 * the base teardown, detaching the adapter's listener and dropping its titles. Network changes are
 * passed on only to an empty list page that is on screen.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.contract.ViewPagerContract;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewPagerFragmentImp<T> extends BaseFragment<ViewPagerContract.ViewPagerPresenter> implements ViewPagerAdapter.OnPageChangeListener, ViewPagerContract.ViewPagerView {
    @Override
    public void setPresenter(Object presenter) {
        // The presenter must be a ViewPagerPresenter; anything else fails the cast with
        // ClassCastException.
        setTypedPresenter((ViewPagerContract.ViewPagerPresenter) presenter);
    }

    @Override
    protected void initView() {
        createPager();
        initPager();
        initTab();
    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    protected View rootView;
    protected ViewPagerAdapterImp pagerAdapter;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    public void setTypedPresenter(ViewPagerContract.ViewPagerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destory() {
        if (pagerAdapter != null) {
            pagerAdapter.removeViewPagerListener();
            pagerAdapter.clearTitles();
        }

        tabTimes.clear();
    }

    @Override
    public boolean isDestory() {
        // Reports destroyed only through isDetached; destory itself sets no flag.
        return isDetached();
    }

    @Override
    public void initPager() {
        // Does nothing when createPager left viewPager null, and pagerAdapter then stays null as
        // well; the other methods check for both.
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(0);
            pagerAdapter = new ViewPagerAdapterImp(mActivity, viewPager, getChildFragmentManager());
            pagerAdapter.setOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public PagerAdapter getAdapter() {
        return pagerAdapter;
    }

    @Override
    public int getCurrentPage() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    @Override
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onChildCreated(BaseFragment childFragment, int position) {

    }

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }

    @Override
    public void handleConnectionStateChanged(int state, boolean isConnected) {
        // Ignored unless the fragment is resumed and the adapter holds at least one page.
        if (!isResume() || pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }

        BaseFragment currentFragment = pagerAdapter.getItem(getCurrentPage());
        if (currentFragment != null && currentFragment instanceof ListFragmentImp) {
            boolean isEmpty = ((ListFragmentImp) currentFragment).isEmpty();
            if (isEmpty) {
                // The passed state is not reused; the current state is read again from
                // NetworkMonitor, and pages that already hold data are left alone.
                currentFragment.handleConnectionStateChanged(NetworkMonitor.getInstance(getContext()).getNetworkState(), NetworkMonitor.getInstance(getContext()).isNetworkConnected());
            }
        }
    }

    private Map<TabLayout.Tab, Long> tabTimes = new HashMap<>();
    protected boolean hasSetupTab = false;
    @Override
    public void onPageChange(int oldPosition, int newPosition) {

    }
}
