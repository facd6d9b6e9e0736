/*
 * Builds a two-tab detail pager for one game. newArguments packs the arguments, getParams reads
 * them back, and initTab builds a profile tab and a gift tab. Each tab is backed by a
 * CommListFragment that receives the bean's id, the from value, the tab's page id, the bean and
 * the extra string. defaultTab is both the starting page and the current page, since every page
 * change overwrites it, so getTitle follows the visible tab. Many view callbacks are left empty,
 * and the getters expose the parsed type, from and bean.
 */
package com.android.app.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import com.android.app.R;
import com.android.app.contract.GameDetailContract;
import com.sdk.cloud.widgets.MViewPager;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.ui.imps.ViewPagerLineFragmentImp;
import com.sdk.lib.ui.widgets.ScrollLineTabView;

import java.util.ArrayList;
import java.util.List;

public class GameDetailFragment extends ViewPagerLineFragmentImp<GameDetailContract.GameDetailPresenter> implements GameDetailContract.GameDetailView {
    private List<TabBean> mTabList;
    private ArrayList<AbsBean> mList;
    private AbsBean mBean;
    private int defaultTab;
    private String mExtra;



    /**
     * The keys written here must match the ones getParams reads. The bean is stored as a
     * Parcelable and comes back through getParcelable.
     */
    public static Bundle newArguments(int tab,int type,int from,AbsBean bean,String extra){
        Bundle args=new Bundle();
        args.putInt("defaultTab",tab);
        args.putInt("type",type);
        args.putInt("from",from);
        args.putParcelable("info",bean);
        args.putString("extra",extra);
        return args;
    }

    public static GameDetailFragment newInstance(Bundle args){
        GameDetailFragment fragment=new GameDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(GameDetailContract.GameDetailPresenter pPresenter) {
        mPresenter=pPresenter;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pager;
    }


    @Override
    public void startLoading() {

    }

    @Override
    public void changeLoadingViewState(int pState) {

    }

    @Override
    public void getParams() {
        if(getArguments()==null){
            return;
        }
        this.defaultTab=getArguments().getInt("defaultTab",0);
        // Missing keys fall back to 0, -12000 and -6000. When there are no arguments at all, every
        // field keeps its earlier value.
        this.mType=getArguments().getInt("type",-12000);
        this.mFrom=getArguments().getInt("from",-6000);
        this.mBean=getArguments().getParcelable("info");
        this.mExtra=getArguments().getString("extra");

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showMsg(String pMsg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void createPager() {
        // This needs getView() to be non-null, so it can only run once the layout exists. Each
        // side gets a quarter of the screen width as padding: on a 1080 px wide screen that is 270
        // px per side, which leaves the middle 540 px for the tabs.
        mViewPager=(MViewPager)getView().findViewById(R.id.viewpager);
        mTabLayout=(ScrollLineTabView)getView().findViewById(R.id.toolbar);
        View tabDivider=getView().findViewById(R.id.toolbar_divider);
        tabDivider.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics=mTabLayout.getContext().getResources().getDisplayMetrics();
        int minWidth=displayMetrics.widthPixels/4;
        mTabLayout.setPadding(minWidth,0,minWidth,0);
    }

    @Override
    public void initTab() {
        // hasSetupTab makes this run only once. The order matters: old tabs are dropped, the list
        // is rebuilt, and only then are the children added.
        if(hasSetupTab){
            return;
        }
        hasSetupTab=true;
        destroyTabs();
        initTabs();
        setUpTab();
    }

    private void initTabs() {

        mTabList=new ArrayList<>();
        mTabLayout.setVisibility(View.VISIBLE);
        String tab_title=getResources().getString(R.string.string_fpsdk_title_appdetail_tab_profile);
        // Only the profile tab gets the true flag, and setupChildView passes it on to its child
        // through isSelected().
        TabBean baseTab=new TabBean(-12001, tab_title, 0, 0,true,mBean.getId());
        mTabList.add(baseTab);
        tab_title=getResources().getString(R.string.string_fpsdk_title_appdetail_tab_gift);
        TabBean giftTab=new TabBean(-12002, tab_title,0,1,false,mBean.getId());
        mTabList.add(giftTab);

    }


    @Override
    public void setData(AbsBean pBean) {

    }

    /**
     * Children and titles must be added before notifyDataSetChanged so that the adapter sees both
     * pages before the pager jumps to defaultTab.
     */
    public void setUpTab() {
        createTabView();
        notifyDataSetChanged();
        setCurrentPage(defaultTab);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public AbsBean getInfo() {
        return mBean;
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
    public void stopProgressView() {

    }

    @Override
    public void onChildCreated(BaseFragment fragment, int pPosition) {
        super.onChildCreated(fragment, pPosition);
        // Calling onPageChange by hand when the starting child is created gives that page the same
        // white background and onPageCreated setup as a page the user switches to.
        if(pPosition==defaultTab){
            onPageChange(0,defaultTab);
        }
    }

    @Override
    public void stopLoading(int pError) {

    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public void onPageChange(int pPosition, int pPage) {
        super.onPageChange(pPosition, pPage);
        // This overwrites the starting tab with the visible one. The instanceof check skips the
        // setup for any page that is not a CommListFragment.
        defaultTab=pPage;
        BaseFragment fragment=getItem(defaultTab);
        if(fragment instanceof CommListFragment){
            ((CommListFragment) fragment).setRecyclerBackground(R.color.color_fpsdk_background_white);
            ((CommListFragment) fragment).onPageCreated(getContext());
        }
    }

    public String getTitle(){
        // The title is empty before the tabs exist or when the index is past the end. For example,
        // page 1 of the two tabs returns the gift title.
        if(mTabList!=null && defaultTab<mTabList.size()){
            return mTabList.get(defaultTab).getTitle();
        }
        return "";
    }

    private void destroyTabs(){
        if(mTabList!=null){
            mTabList.clear();
        }
        // The list is cleared and then set to null, so createTabView's null and size check skips
        // any stale list.
        mTabList=null;
    }



    private void createTabView() {
        if(mTabList!=null && mTabList.size()>0){
            for(TabBean base:mTabList){
                setupChildView(base);
            }
        }
    }


    private void setupChildView(TabBean pData) {
        if(pData==null)return;
        int tabId=pData.getTabPageId();
        addTitle(new Pair<>(pData.getTitle(), tabId));
        String id=pData.getId();
        // The empty-string concatenation turns a null id into the text "null" instead of passing
        // null to the child.
        addItem(CommListFragment.class,
                CommListFragment.newArgument(""+id, getFrom(),tabId,2,mBean,mExtra,pData.isSelected()));
    }
}
