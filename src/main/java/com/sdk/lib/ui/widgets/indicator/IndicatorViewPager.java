/*
 * Wires a ScrollLineTabView and a ViewPager together both ways: the constructor routes tab clicks
 * to setCurrentItem and pager scrolling to the tab row. setAdapter installs the pager adapter and
 * then builds the tabs. notifyDataSetChanged rebuilds them and has to be called again when the
 * pages change, since no observer on the pager adapter is registered here.
 */
package com.sdk.lib.ui.widgets.indicator;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.widgets.ScrollLineTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a tab row to a ViewPager: the tabs come from the adapter's page titles, a tab click turns
 * the page, and paging moves the tab line.
 */
public class IndicatorViewPager {

    /**
     * Makes the view of each tab from the pager adapter's titles.
     */
    public abstract static class IndicatorTabAdapter {

        private final ViewPagerAdapter pagerAdapter;

        public IndicatorTabAdapter(ViewPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }

        public ViewPagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        /**
         * convertView is the tab view made earlier for that position, or null; container is the
         * ScrollLineTabView.
         */
        public abstract View getViewForTab(int position, String title, View convertView, android.view.ViewGroup container);
    }

    private final ScrollLineTabView tabView;
    private final ViewPager viewPager;
    private IndicatorTabAdapter adapter;
    private final List<View> tabViews = new ArrayList<>();

    public IndicatorViewPager(ScrollLineTabView tabView, final ViewPager viewPager) {
        this.tabView = tabView;
        this.viewPager = viewPager;
        tabView.setOnTabClickListener(new ScrollLineTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.tabView.onPageScrolled(position, positionOffset);
            }
        });
    }

    public void setAdapter(IndicatorTabAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Does nothing until setAdapter has been called.
        if (adapter == null) {
            return;
        }
        ViewPagerAdapter pagerAdapter = adapter.getPagerAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The previous tab at the same index is offered for reuse; tabViews is replaced only
            // after the loop, so these lookups read the old list.
            View convert = i < tabViews.size() ? tabViews.get(i) : null;
            CharSequence title = pagerAdapter.getPageTitle(i);
            // A null page title becomes an empty string.
            views.add(adapter.getViewForTab(i, title == null ? "" : title.toString(), convert, tabView));
        }
        tabViews.clear();
        tabViews.addAll(views);
        tabView.setTabs(views);
        // Offset 0 marks the pager's current page and puts the line under it after the rebuild.
        tabView.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
