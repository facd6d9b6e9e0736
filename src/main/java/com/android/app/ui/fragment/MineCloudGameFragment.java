/*
 * Shows a two-tab pager of cloud-game lists, one page per tab, inside the screen's own tab strip
 * and pager views. getParams reads the type and source codes from the arguments, and createPager
 * finds the two views. initPager then fills titles and pages from a fixed tab list and refreshes
 * the pager once. Changing the page tells a CommListFragment page that it was created.
 */
package com.android.app.ui.fragment;

import android.util.Pair;
import android.view.View;

import com.android.app.R;
import com.android.app.contract.RankFragmentContract;
import com.sdk.cloud.widgets.MViewPager;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.ui.imps.ViewPagerLineFragmentImp;
import com.sdk.lib.ui.widgets.ScrollLineTabView;

import java.util.ArrayList;
import java.util.List;

public class MineCloudGameFragment extends ViewPagerLineFragmentImp<RankFragmentContract.MainPresenter> {

    private List<TabBean> mTabList;

    @Override
    protected void getParams() {
        // Without arguments, mType and mFrom keep whatever values the base class holds; with
        // arguments, a missing key falls back to the default given here.
        if (getArguments() == null) return;
        mType = getArguments().getInt("type", -48013);
        mFrom = getArguments().getInt("from", -48000);
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine_cloud_game;
    }

    @Override
    public void createPager() {
        // The fragment's view must exist already, since both widgets are found inside it; with no
        // view, the pager fields are left unset.
        View view = getView();
        if (view == null) return;
        mTabLayout = (ScrollLineTabView) view.findViewById(R.id.toolbar);
        mViewPager = (MViewPager) view.findViewById(R.id.viewpager);
    }

    @Override
    public void initTab() {
    }

    @Override
    public void initPager() {
        super.initPager();
        mTabList = new ArrayList<>();
        // Only the first tab is marked selected, and that flag is passed on into its page's
        // arguments.
        mTabList.add(new TabBean(-48014, "购买过", 0,0, 0, true));
        mTabList.add(new TabBean(-48015, "已下线", 0,0, 0, false));
        for (TabBean bean : mTabList) {
            // Each tab's page id is used twice, as the title's paired value and as a page
            // argument, which ties each title to its page.
            final int tabPageId = bean.getTabPageId();
            addTitle(new Pair<String, Integer>(bean.getTitle(), tabPageId));
            addItem(CommCloudGameFragment.class,  CommCloudGameFragment.newArgument(bean.getId(),
                    getFrom(), tabPageId, 2, bean.isSelected()));
        }
        // Called once after both tabs are added, not once per tab.
        notifyDataSetChanged();
    }

    @Override
    public void onPageChange(int oldPage, int newPage) {
        super.onPageChange(oldPage, newPage);
        BaseFragment fragment = getItem(newPage);
        // Other page types are ignored; a page index with no matching fragment fails the
        // instanceof check and does nothing.
        if (fragment instanceof CommListFragment) {
            ((CommListFragment)fragment).onPageCreated(getContext());
        }
    }
    @Override
    public void refresh() {

    }
    @Override
    public int getType() {
        return mType;
    }
    @Override
    public int getFrom() {
        return mFrom;
    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public void setPresenter(RankFragmentContract.MainPresenter presenter) {
        mPresenter = presenter;
    }
}
