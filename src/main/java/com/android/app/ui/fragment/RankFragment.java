/*
 * Shows ranking lists as a tabbed pager. createPager binds the views and hands this fragment to a
 * new RankPresenterImp, whose data arrives in setData. setData turns each SubjectBean into a
 * TabBean, adds one CommListFragment child per tab and opens defaultTab. Each page switch updates
 * defaultTab, tells the child page it was shown and logs an open-view event. refresh and the
 * loading view's retry reload only while no tabs exist.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.android.app.R;
import com.android.app.contract.RankFragmentContract;
import com.android.app.imps.RankPresenterImp;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.widgets.MViewPager;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.imps.ViewPagerLineFragmentImp;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.ui.widgets.ScrollLineTabView;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends ViewPagerLineFragmentImp<RankFragmentContract.MainPresenter> implements
        RankFragmentContract.MainView, OnRefreshListener {

    /**
     * A null or empty list means no data has loaded yet; isEmpty, refresh and onPageCreated all
     * rely on this.
     */
    private List<TabBean> mTabList;
    protected LoadingView loading;
    /**
     * Starts as the "tab" argument, then onPageChange keeps it equal to the current page; getTitle
     * and initTabs read it.
     */
    private int defaultTab;

    /**
     * The keys must match those read back in getParams; note that the first parameter is stored
     * under "tab".
     */
    public static Bundle newArguments(int defaultTab, int from, int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("type", type);
        arguments.putInt("tab", defaultTab);
        return arguments;
    }

    @Override
    public void refresh() {
        // Tabs already loaded means nothing to retry, so a refresh only reloads when the list is
        // empty.
        if(!isEmpty()){
            return;
        }
        if (getPresenter() != null) {
            getPresenter().loadData(false);
        }
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public void getParams() {
        if (getArguments() == null) {
            return;
        }
        // Defaults apply when a key is absent, for example when the fragment was built without
        // newArguments.
        defaultTab = getArguments().getInt("tab", 0);
        mType = getArguments().getInt("type", -6003);
        mFrom = getArguments().getInt("from", -6000);
    }

    @Override
    public void createPager() {
        // Needs getView() to be non-null, so this only works once the layout has been inflated.
        mViewPager = (MViewPager) getView().findViewById(R.id.viewpager);
        mTabLayout = (ScrollLineTabView) getView().findViewById(R.id.toolbar);
        loading=(LoadingView)getView().findViewById(R.id.loading);
        loading.setOnRefreshListener(this);
        new RankPresenterImp(getContext()).onCreate(this);
    }

    @Override
    public void initTab() {
        if (hasSetupTab) {
            return;
        }
        // Only records the flag; the tabs are built later by setUpTab once setData has data.
        hasSetupTab = true;
    }

    /**
     * Called from setData after mTabList is rebuilt: it adds the children, notifies the pager,
     * then opens defaultTab.
     */
    public void setUpTab(){

        createTabView();

        notifyDataSetChanged();

        setCurrentPage(defaultTab);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rank;
    }

    @Override
    public void setPresenter(RankFragmentContract.MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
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
        return RequestCodeHelper.getRequestActionRankClassify();
    }

    @Override
    public void onChildCreated(BaseFragment fragment, int index) {
        super.onChildCreated(fragment, index);

        // No swipe happens for the first page, so when the default tab's child is created this
        // fires onPageChange itself; with defaultTab 2, tab 2 gets its page callback and view log.
        if(index == defaultTab){
            onPageChange(0, defaultTab);
        }
    }

    @Override
    public void onPageChange(int oldTab, int curTab) {
        super.onPageChange(oldTab, curTab);

        defaultTab = curTab;
        BaseFragment fragment = getItem(defaultTab);
        if(fragment instanceof CommListFragment){
            ((CommListFragment) fragment).onPageCreated(getContext());
        }

        // If mTabList is null or curTab is past its end, get throws; the catch prints the trace
        // and the page change still completes.
        try {
            TabBean info = mTabList.get(curTab);
            AppLogUtil.addOpenViewLog(getContext(), info.getTabPageId(), getFrom(), "-1", info.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        // With 3 tabs and defaultTab 3 this returns "" rather than throwing.
        if(mTabList == null || defaultTab >= mTabList.size()){
            return "";
        }
        return mTabList.get(defaultTab).getTitle();
    }

    private void destroyTabs(){
        if(mTabList != null){
            mTabList.clear();
        }
        mTabList = null;
    }

    private void createTabView() {
        if(mTabList != null && mTabList.size() > 0){
            for(TabBean bean : mTabList){
                setupChildView(bean);
            }
        }
    }

    private void setupChildView(TabBean tabbean) {
        if(tabbean == null){
            return;
        }

        // The tab's page id serves both as the title's integer and as the child's page argument.
        int from = tabbean.getTabPageId();

        addTitle(new Pair<String, Integer>(tabbean.getTitle(), from));

        addItem(CommListFragment.class, CommListFragment.newArgument(tabbean.getId(), getFrom(), from, 2, tabbean.isSelected()));
    }

    /**
     * Called by an enclosing page: it loads data if no tabs exist, then logs a view of whichever
     * tab the pager currently shows.
     */
    public void onPageCreated(Activity context) {

        if(!isAdded()){
            return;
        }

        if (isEmpty()) {
            getPresenter().loadData(false);
        }

        try {
            int curTab = mViewPager.getCurrentItem();
            if(mTabList != null && mTabList.size() > curTab){
                TabBean info = mTabList.get(curTab);
                AppLogUtil.addOpenViewLog(getContext(), info.getTabPageId(), getFrom(), "-1", info.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData(List<AbsBean> infos) {

        // Null or empty results are ignored, so tabs already on screen stay as they are.
        if(infos != null && infos.size() > 0){
            destroyTabs();
            initTabs(infos);
            setUpTab();
        }
    }

    private void initTabs(List<AbsBean> infos) {
        mTabList = new ArrayList<>();
        for(int i=0; i<infos.size(); i++){
            AbsBean info = infos.get(i);
            // Example: infos [Subject, other, Subject] with defaultTab 1 gives two tabs, and the
            // one built from infos index 2 is marked selected.
            if(info instanceof SubjectBean){
                // The selected flag compares defaultTab with the position in mTabList, so skipped
                // non-SubjectBean entries do not shift it.
                mTabList.add(new TabBean(-6003, info.getTitle(), 0, 0, 0, defaultTab==mTabList.size(), info.getId()));
            }
        }
    }

    @Override
    public void startLoading() {
        // Puts the loading view into state 1; stopLoading passes the presenter's state through
        // unchanged.
        loading.setState(1);
    }

    @Override
    public void stopLoading(int state) {
        loading.setState(state);
    }

    @Override
    public boolean isEmpty() {
        return mTabList == null || mTabList.size() == 0;
    }

    @Override
    public void onRefresh() {
        // The loading view's retry goes through refresh, so it too does nothing once tabs exist.
        refresh();
    }
}
