/*
 * Base fragment for a pager with a line-style tab strip. initView runs createPager, initPager and
 * initTab in order. initPager builds a ViewPagerAdapterImp and, when a ScrollLineTabView exists,
 * styles it and binds tabs and pager through an IndicatorViewPager whose TabViewProvider builds
 * each tab view. Subclasses add pages with addTitle and addItem, then call notifyDataSetChanged. A
 * private Handler carries posted refreshes; destory clears and nulls it, and isDestory and
 * handleConnectionStateChanged treat that null as the destroyed mark.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.android.app.R;
import com.sdk.cloud.widgets.MViewPager;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.contract.ViewPagerContract;
import com.sdk.lib.ui.widgets.ScrollLineTabView;
import com.sdk.lib.ui.widgets.indicator.IndicatorTextStyle;
import com.sdk.lib.ui.widgets.indicator.IndicatorViewPager;
import com.sdk.lib.ui.widgets.indicator.LineScrollBar;
import com.sdk.lib.util.UiUtil;

public abstract class ViewPagerLineFragmentImp<T extends IBasePresenter> extends BaseFragment<T> implements ViewPagerAdapter.OnPageChangeListener, ViewPagerContract.ViewPagerView<T> {

    /**
     * Created with the fragment and bound to the constructing thread's looper; destory sets it to
     * null, after which getHandler returns null.
     */
    private Handler mHandler = new Handler();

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

    @Override
    public String getMId() {
        return "";
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destory() {

        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.removeViewPagerListener();
            mViewPagerAdapter.clearTitles();
        }

        if (mHandler != null) {
            // Removing every pending callback means a refresh posted by
            // handleConnectionStateChanged cannot run after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean isDestory() {
        return mHandler == null || isDetached();
    }

    @Override
    public void initPager() {

        if (mViewPager != null) {
            // Starts at 0; with a tab strip it is raised to 2 below.
            mViewPager.setOffscreenPageLimit(0);


            mViewPagerAdapter = new ViewPagerAdapterImp(mActivity, mViewPager, getChildFragmentManager());
            mViewPagerAdapter.setOnPageChangeListener(this);
        }

        if (mTabLayout != null) {
            // Tab text keeps size 15f whether selected or not and switches between two colour
            // resources; the line bar beneath is 20 dp wide, converted to pixels.
            mTabLayout.setOnTransitionListener(
                    new IndicatorTextStyle()
                            .setColorId(getContext(), R.color.color_fpsdk_title_system, R.color.color_fpsdk_title)
                            .setSize(15f, 15f));


            LineScrollBar     lineScrollBar = new LineScrollBar(getContext(), R.color.color_fpsdk_title_system, 4);
            int               lineWidth     = UiUtil.dip2px(getContext(), 20);
            lineScrollBar.setWidth(lineWidth);
            mTabLayout.setScrollBar(lineScrollBar);

            mViewPager.setOffscreenPageLimit(2);
            // With a tab strip the adapter reaches the pager through the indicator rather than by
            // setAdapter here; without one it is set directly.
            mTabLayoutIndicator = new IndicatorViewPager(mTabLayout, mViewPager);
            mTabLayoutIndicator.setAdapter(new TabViewProvider(mViewPagerAdapter));
        } else {
            if (mViewPager != null && mViewPagerAdapter != null) {
                mViewPager.setAdapter(mViewPagerAdapter);
            }
        }
    }

    @Override
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public PagerAdapter getAdapter() {
        return mViewPagerAdapter;
    }

    @Override
    public int getCurrentPage() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    @Override
    public void setCurrentPage(int page) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page);
        }

        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        // Switching pages releases all videos whenever a player is current, unless its
        // currentScreen equals 2.
        if (null != jzvd && jzvd.currentScreen != 2) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }

    protected void addTitle(Pair<String, Integer> title) {
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.addTitle(title);
        }
    }

    protected void addItem(Class clas, Bundle bundle) {
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.addItem(clas, bundle);
        }
    }

    protected BaseFragment getItem(int position) {
        // Positions at or past the page count return null instead of reaching the adapter.
        if (mViewPagerAdapter != null && (position < mViewPagerAdapter.getCount())) {
            return mViewPagerAdapter.getItem(position);
        }
        return null;
    }

    public void notifyDataSetChanged() {
        if (mViewPagerAdapter != null) {

            int size = mViewPagerAdapter.getCount();
            // With six or more pages the strip stops splitting its width evenly, and getViewForTab
            // then sizes each tab from its text; nothing here sets the flag back to true.
            if (size > 5 && mTabLayout != null) {
                //大于五个的，将平分策略改成false
                mTabLayout.setSplitAuto(false);
            }
            mViewPagerAdapter.notifyDataSetChanged();
        }

        if (mTabLayoutIndicator != null) {
            mTabLayoutIndicator.notifyDataSetChanged();
        }
    }

    protected IndicatorViewPager mTabLayoutIndicator;
    protected MViewPager         mViewPager;
    protected ScrollLineTabView  mTabLayout;
    protected ViewPagerAdapterImp mViewPagerAdapter;
    protected boolean             hasSetupTab = false;

    @Override
    public void onChildCreated(BaseFragment childFragment, int position) {

    }

    @Override
    public void handleConnectionStateChanged(int type, boolean isConnected) {
        // Posts refresh only while the handler exists and NetworkMonitor reports a connection; the
        // arguments are not read.
        if (getHandler() != null && NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void onPageChange(int oldPosition, int newPosition) {

    }

    private class TabViewProvider extends IndicatorViewPager.IndicatorTabAdapter {

        public TabViewProvider(ViewPagerAdapterImp mViewPagerAdapter) {
            super(mViewPagerAdapter);
        }

        @Override
        public View getViewForTab(int position,String title, View view, ViewGroup viewGroup) {
            // Reuses a passed view and inflates the tab layout only when none is given; the view
            // is then cast to TextView, so that layout's root must be a TextView.
            if (null == view) {
                LayoutInflater inflate = LayoutInflater.from(getContext());
                view = inflate.inflate(R.layout.layout_fpsdk_view_tabitem, viewGroup, false);
            }

            TextView mTip = (TextView) view;
            mTip.setText(title);
            boolean splitAuto = mTabLayout.isSplitAuto();
            if (!splitAuto) {
                //不平分时按文字宽度设置tab宽度
                int   textWidth = measureTextWidth(mTip);
                // Width is 1.3 times the measured text plus 10 dp converted by dip2px; e.g. 100 px
                // of text becomes 130 px before that padding is added.
                int   width     = (int) ((float) textWidth * 1.3f);
                width += UiUtil.dip2px(getContext(), 10);
                mTip.setWidth(width);
            }
            return view;
        }

        private int measureTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adds bounds.left to the width so glyphs that start right of the origin still fit.
            int textWidth = bounds.left + bounds.width();
            return textWidth;
        }
    }

    /**
     * Called from handleConnectionStateChanged through the handler when a connection is reported.
     */
    public abstract void refresh();
}
