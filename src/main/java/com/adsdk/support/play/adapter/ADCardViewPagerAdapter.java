/*
 * PagerAdapter that pages ADFloorPlayFragment instances from a fixed list using the framework
 * FragmentManager. instantiateItem and destroyItem only queue attach, add and detach steps on one
 * shared transaction, created when first needed. finishUpdate commits that transaction and runs it
 * at once. Pages are detached rather than removed, so their fragments stay in the manager and a
 * later attach reuses them.
 */
package com.adsdk.support.play.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.support.play.ui.ADFloorPlayFragment;

import java.util.List;

/**
 * Pages of the floor page: one framework fragment per card.
 */
public class ADCardViewPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<ADFloorPlayFragment> fragments;
    private FragmentTransaction transaction;

    public ADCardViewPagerAdapter(FragmentManager fragmentManager, List<ADFloorPlayFragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = fragments.get(position);
        // A fragment that was already added or detached is only attached again. A new one is added
        // to the container with the tag "adsdk_card_" plus its position, for example
        // "adsdk_card_2".
        if (fragment.isAdded() || fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment, "adsdk_card_" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw when state has already been saved, but the
            // change can then be lost on restore. The field is cleared so the next update starts a
            // fresh transaction. Executing the pending work at once gives the fragments their
            // views before isViewFromObject is asked.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares the page view with the fragment's root view by identity; getView is null until
        // the fragment has made its view.
        return ((Fragment) object).getView() == view;
    }
}
