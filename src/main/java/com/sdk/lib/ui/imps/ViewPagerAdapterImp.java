/*
 * Keeps the tab titles for a ViewPagerAdapter and supplies each page's title from them; only the
 * String half of each pair is read here.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import com.sdk.lib.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapterImp extends ViewPagerAdapter {

    public void setTitles(List<Pair<String, Integer>> titles) {
        this.titles = titles;
    }

    public void addTitle(Pair<String, Integer> title) {
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        this.titles.add(title);
    }

    public void clearTitles() {
        if (this.titles != null) {
            this.titles.clear();
        }
    }

    private List<Pair<String, Integer>> titles = new ArrayList<>();

    public ViewPagerAdapterImp(Activity context, ViewPager viewPager, FragmentManager manager) {
        super(context, viewPager, manager);
    }

    @Override
    protected String getPageTitleHandler(int position) {
        // Positions wrap around the list, e.g. position 4 with three titles gives the second
        // title; the list must be non-empty whenever a title is requested.
        return titles.get(position % titles.size()).first;
    }
}
