/*
 * Keeps one FragmentInfo per tab and creates each fragment on first getItem from its class name
 * and arguments, caching it in the info. It registers itself as the pager's page-change listener
 * when built and tracks the selected position to report both pages. removeViewPagerListener undoes
 * that registration. Titles come from getPageTitleHandler, which subclasses may override.
 */
package com.sdk.lib.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, one per added class with its arguments and title. Page changes are told to
 * the listener as (old page, new page).
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    public interface OnPageChangeListener {
        void onPageChange(int oldPosition, int newPosition);
    }

    protected Activity mActivity;
    protected ViewPager mViewPager;
    /**
     * List order is page order; tabs are only ever appended.
     */
    protected List<FragmentInfo> tabs = new ArrayList<>();
    private OnPageChangeListener listener;
    /**
     * Starts at 0, so the first change reports 0 as the old page.
     */
    private int currentPosition;

    public ViewPagerAdapter(Activity activity, ViewPager viewPager, FragmentManager manager) {
        super(manager);
        mActivity = activity;
        mViewPager = viewPager;
        // The pager keeps a reference to this adapter until removeViewPagerListener is called.
        viewPager.addOnPageChangeListener(this);
    }

    public void addItem(Class clazz, Bundle args) {
        addItem(clazz, args, null);
    }

    public void addItem(Class clazz, Bundle args, String title) {
        FragmentInfo info = new FragmentInfo();
        info.fragmentClass = clazz;
        info.args = args;
        info.title = title;
        tabs.add(info);
        // Notifying after each add lets the pager see the new count at once.
        notifyDataSetChanged();
    }

    @Override
    public BaseFragment getItem(int position) {
        FragmentInfo info = tabs.get(position);
        if (info.fragment == null) {
            // Fragment.instantiate needs a public no-argument constructor. The cast fails for a
            // class that is not a BaseFragment. The cached fragment is handed back whenever the
            // pager asks for this page again.
            info.fragment = (BaseFragment) Fragment.instantiate(mActivity, info.fragmentClass.getName(), info.args);
        }
        return info.fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageTitleHandler(position);
    }

    protected String getPageTitleHandler(int position) {
        // Null for a tab added without a title.
        return tabs.get(position).title;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void removeViewPagerListener() {
        mViewPager.removeOnPageChangeListener(this);
        // The listener is also cleared, so no page change is reported afterwards.
        listener = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old position is saved before it is overwritten, so the listener gets both pages.
        int old = currentPosition;
        currentPosition = position;
        if (listener != null) {
            listener.onPageChange(old, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
