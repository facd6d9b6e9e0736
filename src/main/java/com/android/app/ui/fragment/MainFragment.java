/*
 * Hosts the main screen: a view pager that cannot be swiped, a bottom tab bar, and a toolbar whose
 * look and buttons follow the selected page. getParams reads the tab, type and from arguments.
 * initTab builds the tab list once and adds a tab-bar entry and a child fragment per tab, then
 * selects defaultTab. Each page change writes the new index into defaultTab, which
 * refreshTitleBar, hasCurrentTabInPageId and the toolbar click handlers read as the current page.
 * A local broadcast receiver lives from onCreateView to onDestroyView and hides, badges or jumps
 * to tabs. While the fragment is resumed, a background count query re-runs refreshTitleBar.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.R;
import com.android.app.contract.MainFragmentContract;
import com.android.app.delegate.ITabbarListener;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.CommActivity;
import com.android.app.ui.activity.LoginActivity;
import com.android.app.ui.activity.SearchActivity;
import com.android.app.ui.activity.SettingsActivity;
import com.android.app.ui.activity.WebActivity;
import com.android.app.ui.widgets.TabbarView;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.MailManager;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.widgets.MViewPager;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.ui.imps.ViewPagerLineFragmentImp;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页容器
 */
public class MainFragment extends ViewPagerLineFragmentImp<MainFragmentContract.MainPresenter>
        implements ITabbarListener, ToolbarView.OnBackClickListener {
    /**
     * These three indexes match the positions initTabs assigns only when both the cloud game page
     * and the download page are shown; other configurations put these pages at lower indexes.
     */
    public static final int MINI_GAME_POSITION = 3;
    public static final int CLOUD_GAME_POSITION = 2;
    public static final int MINE_POSITION = 4;
    /**
     * Passed to startActivityForResult in onBackClick and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 0x65;

    private ToolbarView mToolbarView;
    private TabbarView mTabView;
    /**
     * Built by initTabs. setupChildView adds each entry to the tab bar and the pager in the same
     * order, so a list index is also the tab-bar index and the pager position.
     */
    private List<TabBean> mTabList;
    /**
     * Set when the cloud game page is enabled and cleared by the close broadcast; it gates the
     * back-button branch and hasCloudGame().
     */
    private boolean hasCloudGame;
    private boolean hasUninstallCount;
    /**
     * Starts as the "tab" argument and is overwritten on every page change, so after setup it
     * holds the current page index.
     */
    private int defaultTab;
    private LocalBroadcastReceiver mLocalBroadcastReceiver = new LocalBroadcastReceiver();
    /**
     * Kept so refreshDownloadIcon can cancel a running query before it starts a new one.
     */
    private DbTask mTask;
    /**
     * Shared by the welfare and coupon broadcasts, so the mine badge is shown at most once until a
     * logout broadcast clears it.
     */
    private boolean isShowMineSign;
    /**
     * Read by the receiver so broadcasts are ignored once the view and its tab bar are gone.
     */
    private boolean isDestroyView;
    /**
     * 是否显示排行榜
     */
    private boolean isShowDownload = true;

    /**
     * Last scroll state given to refreshMineTooBarBackground; refreshTitleBar reuses it when the
     * -6005 page becomes current again.
     */
    private boolean isMineScrollTop = true;

    /**
     * Keys match the ones getParams reads back.
     */
    public static Bundle newArguments(int tab, int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putInt("tab", tab);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestroyView = false;
        // Registering here and unregistering in onDestroyView ties the receiver's lifetime to the
        // view that its handlers update.
        registerLoginBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Set before unregistering so any callback that still runs returns before it touches the
        // tab bar.
        isDestroyView = true;
        unRegisterLoginBroadcast();
        super.onDestroyView();
    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public void getParams() {
        // Without arguments, defaultTab stays 0 and mType and mFrom keep their current values.
        if (getArguments() == null) {
            return;
        }
        defaultTab = getArguments().getInt("tab", 0);
        // -6000 is the fallback when a key is absent.
        mType = getArguments().getInt("type", -6000);
        mFrom = getArguments().getInt("from", -6000);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void createPager() {
        // Returns early if the layout is not inflated yet; every lookup below needs it.
        if (getView() == null) {
            return;
        }
        mViewPager = (MViewPager) getView().findViewById(R.id.viewpager);
        // With scrolling off, pages change only through the tab bar or setCurrentPage.
        mViewPager.setNoScroll(true);
        mToolbarView = (ToolbarView) getView().findViewById(R.id.toolbar);
        mTabView = (TabbarView) getView().findViewById(R.id.tabbar);
        mTabView.setTabbarListener(this);
        // Initial toolbar with the notice and search icons; refreshTitleBar swaps these per page
        // later.
        mToolbarView.build(1, this);
        mToolbarView.setRes(R.color.color_fpsdk_background, R.drawable.ic_notice, R.color.color_fpsdk_title);
        mToolbarView.setOpt(true, -1, R.drawable.ic_search);
        mToolbarView.setDividerVisibility(View.GONE);
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public void initTab() {
        // Runs once per setup. The old list is dropped, a new list is built, tab views and pager
        // items are added, and the adapter is notified before setCurrentPage so the target page
        // exists.
        if (hasSetupTab) {
            return;
        }
        hasSetupTab = true;
        destroyTabs();
        initTabs();
        createTabView();
        notifyDataSetChanged();
        setCurrentPage(defaultTab);
        mTabView.select(defaultTab);
    }

    @Override
    public void setPresenter(MainFragmentContract.MainPresenter presenter) {
        mPresenter = presenter;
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
    public void onTabSelected(int tab) {
        // Ignores a reselect of the current tab and any index past the list; for example, tab 4
        // with a four-entry list is dropped.
        if (defaultTab == tab) {
            return;
        }
        if (mTabList == null) {
            return;
        }
        if (mTabList.size() <= tab) {
            return;
        }
        setCurrentPage(tab);
    }

    @Override
    public void onChildCreated(BaseFragment fragment, int position) {
        super.onChildCreated(fragment, position);
        // When the starting child is created, the page-change path runs once so the title bar and
        // child hooks also fire for the first page.
        if (position == defaultTab) {
            onPageChange(0, defaultTab);
        }
    }

    @Override
    public void onPageChange(int fromPage, int defaultTab) {
        super.onPageChange(fromPage, defaultTab);
        // The parameter shadows the field; it is stored first because refreshTitleBar and getItem
        // read the field.
        this.defaultTab = defaultTab;
        refreshTitleBar();
        BaseFragment fragment = getItem(this.defaultTab);
        // Each of these child types gets its own page-created hook; other child types get none.
        if (fragment instanceof CommListFragment) {
            ((CommListFragment) fragment).onPageCreated(getContext());
        } else if (fragment instanceof RankFragment) {
            ((RankFragment) fragment).onPageCreated(getContext());
        } else if (fragment instanceof CmGameFragment) {
            ((CmGameFragment) fragment).onPageCreated();
        }
        mTabView.select(this.defaultTab);
        TabBean tab = mTabView.getTab(this.defaultTab);
        if (tab == null) {
            return;
        }
        // A badge on the tab just opened is cleared once it has been visited.
        if (tab.getSign() > 0) {
            mTabView.hideSign(this.defaultTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerCountDbObserver();
        // Starts a fresh count query each time the fragment resumes; updateDbChange does the same
        // on database changes.
        refreshDownloadIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterCountDbObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from onBackClick opens the screen that the logged-in
        // branch opens directly.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            CommActivity.action(getContext(), CommActivity.class, -48018, getType());
        }
    }

    @Override
    public void updateDbChange() {
        super.updateDbChange();
        refreshDownloadIcon();
    }

    private void refreshDownloadIcon() {
        // The earlier task is cancelled so a stale result cannot run refreshTitleBar after the
        // newer one; onPostExecute checks isCancelled.
        if (mTask != null) {
            Util.cancelTask(mTask, true);
            mTask = null;
        }
        mTask = new DbTask();
        mTask.execute();
    }

    private void refreshTitleBar() {
        Activity context = getContext();
        if (context == null) {
            return;
        }
        // The title is set before the list checks; if the list is missing, getTitle gives "".
        mToolbarView.setTitle(getTitle());
        if (mTabList == null) {
            return;
        }
        if (mTabList.size() <= defaultTab) {
            return;
        }
        TabBean bean = mTabList.get(defaultTab);
        if (bean == null) {
            return;
        }
        // The page id decides the background and whether the toolbar layout shows; on the -6006
        // page it is hidden.
        if (bean.getTabPageId() == -6003) {
            mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fpsdk_background_white));
            mToolbarView.setToolbarLayoutVisibility(View.VISIBLE);
        } else if (bean.getTabPageId() == -6006) {
            mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fpsdk_background_windown));
            mToolbarView.setToolbarLayoutVisibility(View.GONE);
        } else if (bean.getTabPageId() == -6005) {
            // The mine page restores the stored scroll state with the same title and colors as
            // refreshMineTooBarBackground.
            if (isMineScrollTop) {
                mToolbarView.setTitle("");
                mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_d6d9e6));
            } else {
                mToolbarView.setTitle(getString(R.string.string_title_mine));
                mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fpsdk_title_white));
            }
            mToolbarView.setToolbarLayoutVisibility(View.VISIBLE);
        } else {
            mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fpsdk_background_windown));
            mToolbarView.setToolbarLayoutVisibility(View.VISIBLE);
        }
        // Only the mail icon slot is changed; the mail broadcast handler makes the same choice.
        if (MailManager.instance().getLocalUnreadCount() > 0) {
            mToolbarView.setRes(0, R.drawable.ic_mail_has_unread, 0);
        } else {
            mToolbarView.setRes(0, R.drawable.ic_mail_icon, 0);
        }
        // Every initTabs branch adds -6005 last, so the last index is always the mine page, which
        // gets the settings and weather buttons. Other pages get search and no second button.
        if (defaultTab == mTabList.size() - 1) {
            mToolbarView.setOpt(true, -1, R.drawable.ic_mine_settings);
            mToolbarView.setOpt2(true, R.drawable.ic_weather, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a web page and logs the click.
                    WebActivity.action(getActivity(), WebActivity.class, -60000, -48000, "http://weather.app.example", "新天气");
                    AppLogUtil.addClickViewLog(getActivity(), 2043, -48000, "-1", "-1", "-1", "-1");
                }
            });
        } else {
            mToolbarView.setOpt(true, -1, R.drawable.ic_search);
            mToolbarView.setOpt2(false, -1, null);
        }
    }

    /**
     * Called with the mine page's scroll state. It stores the state for refreshTitleBar and
     * recolors the toolbar whichever page is current.
     */
    public void refreshMineTooBarBackground(boolean isTop) {
        Activity context = getContext();
        if (context == null) {
            return;
        }
        isMineScrollTop = isTop;
        if (isTop) {
            mToolbarView.setTitle("");
            mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_d6d9e6));
        } else {
            mToolbarView.setTitle(getString(R.string.string_title_mine));
            mToolbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fpsdk_title_white));
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        // Example: with cloud and download on and SDK at least 21, the list is [-6002, -6003,
        // -6006, -6004, -6005] at indexes 0 to 4. With both off and SDK below 21, it is [-6002,
        // -6005]. Each bean gets its index and a selected flag of defaultTab == index.
        isShowDownload = InitConfigUtil.getInstance(getContext()).isShowDownload();
        mTabList = new ArrayList<>();
        if (SPUtil.isShowCloudGamePage(App.getInstance())) {
            hasCloudGame = true;
            mTabList.add(new TabBean(-6002, getString(R.string.string_title_recomend), R.drawable.bg_tab_recomend, R.color.color_tab_text_default, 0, defaultTab == 0));
            if (isShowDownload) {
                mTabList.add(new TabBean(-6003, getString(R.string.string_title_rank), R.drawable.bg_tab_rank, R.color.color_tab_text_default, 1, defaultTab == 1));
                mTabList.add(new TabBean(-6006, getString(R.string.string_title_cloud_game), R.drawable.bg_tab_cloud_game, R.color.color_tab_text_cloud_game, 2, defaultTab == 2, false));
                // Below LOLLIPOP, -6004 keeps its slot with the found title and icon, and
                // setupChildView gives it a CommListFragment.
                mTabList.add(new TabBean(-6004, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getString(R.string.string_title_small_game) : getString(R.string.string_title_found), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bg_tab_mini_game : R.drawable.bg_tab_found, R.color.color_tab_text_default, 3, defaultTab == 3));
                mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 4, defaultTab == 4));
            } else {
                // When download is off, SDK below 21 drops -6004 entirely and shifts -6005 down
                // one index.
                mTabList.add(new TabBean(-6006, getString(R.string.string_title_cloud_game), R.drawable.bg_tab_cloud_game, R.color.color_tab_text_cloud_game, 1, defaultTab == 1, false));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mTabList.add(new TabBean(-6004, getString(R.string.string_title_small_game), R.drawable.bg_tab_mini_game, R.color.color_tab_text_default, 2, defaultTab == 2));
                    mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 3, defaultTab == 3));
                } else {
                    mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 2, defaultTab == 2));
                }
            }
        } else {
            mTabList.add(new TabBean(-6002, getString(R.string.string_title_recomend), R.drawable.bg_tab_recomend, R.color.color_tab_text_default, 0, defaultTab == 0));
            if (isShowDownload) {
                mTabList.add(new TabBean(-6003, getString(R.string.string_title_rank), R.drawable.bg_tab_rank, R.color.color_tab_text_default, 1, defaultTab == 1));
                mTabList.add(new TabBean(-6004, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getString(R.string.string_title_small_game) : getString(R.string.string_title_found), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bg_tab_mini_game : R.drawable.bg_tab_found, R.color.color_tab_text_default, 2, defaultTab == 2));
                mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 3, defaultTab == 3));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mTabList.add(new TabBean(-6004, getString(R.string.string_title_small_game), R.drawable.bg_tab_mini_game, R.color.color_tab_text_default, 1, defaultTab == 1));
                    mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 2, defaultTab == 2));
                } else {
                    mTabList.add(new TabBean(-6005, getString(R.string.string_title_mine), R.drawable.bg_tab_mine, R.color.color_tab_text_default, 1, defaultTab == 1));
                }
            }
        }
    }

    public String getTitle() {
        // Returns "" when the list is not built or the index is out of range.
        if (mTabList == null || defaultTab >= mTabList.size()) {
            return "";
        }
        return mTabList.get(defaultTab).getTitle();
    }

    /**
     * 销毁tabs
     */
    private void destroyTabs() {
        if (mTabList != null) {
            mTabList.clear();
        }
        mTabList = null;
    }

    /**
     * 初始化tab
     */
    private void createTabView() {
        // Iterating in list order keeps the tab bar and pager positions the same as the list
        // indexes.
        if (mTabList == null || mTabList.size() <= 0) {
            return;
        }
        for (TabBean bean : mTabList) {
            setupChildView(bean);
        }
    }

    /**
     * Adds one tab-bar entry and one pager item per bean. The page id picks the child class. -6004
     * below LOLLIPOP and any unmatched id fall to CommListFragment.
     */
    private void setupChildView(TabBean bean) {
        if (bean == null) {
            return;
        }
        mTabView.add(bean);
        int id = bean.getTabPageId();
        if (id == -6002) {
            addItem(CommCloudGameFragment.class, CommCloudGameFragment.newArgument(id + "", getFrom(), id, 2, bean.isSelected()));
        } else if (id == -6003) {
            addItem(RankFragment.class, new Bundle());
        } else if (id == -6006) {
            addItem(CloudGameFragment2.class, CloudGameFragment2.newArgument(id + "", getFrom(), id, 2, bean.isSelected()));
        } else if (id == -6005) {
            addItem(MineFragment.class, MineFragment.newArgument(id + "", getFrom(), id, 2, bean.isSelected()));
        } else if (id == -6004 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addItem(CmGameFragment.class, CmGameFragment.newArgument(id + "", getFrom(), id));
        } else {
            addItem(CommListFragment.class, CommListFragment.newArgument(id + "", getFrom(), id, 2, bean.isSelected()));
        }
    }

    @Override
    public void onBackClick() {
        // On the cloud game page, while it is still enabled, the left button opens a web page.
        // Otherwise a logged-in user goes to the comm screen, and anyone else is sent to login for
        // a result.
        if (hasCloudGame && hasCurrentTabInPageId(-6006)) {
            //VIP特权
            WebActivity.action(getContext(), WebActivity.class, -60000, -6006, "http://pub.res.app.example/html/sw-privilege.html", "VIP特权");
        } else {
            if (UserManager.get().isLogin()) {
                CommActivity.action(getContext(), CommActivity.class, -48018, getType());
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("from", getType());
                intent.putExtra("type", -84001);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        }
    }

    @Override
    public void onOptClick() {
        // On the mine page this opens settings. Elsewhere it opens search, but only with a network
        // connection; otherwise the click does nothing.
        if (hasCurrentTabInPageId(-6005)) {
            SettingsActivity.action(getContext(), SettingsActivity.class, -66000, getType());
        } else {
            if (!NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
                return;
            }
            SearchActivity.action(getContext(), SearchActivity.class, -36000, getType());
        }
    }

    private boolean hasCloudGame() {
        // Becomes false after the close broadcast even though the hidden tab stays in mTabList.
        return hasCloudGame && hasTab(-6006);
    }

    private boolean hasCurrentTabInPageId(int tabPageId) {
        // Compares the current index's page id, with null and bounds checks, so it is false before
        // the list is built.
        return mTabList != null && mTabList.size() > defaultTab && mTabList.get(defaultTab) != null
                && mTabList.get(defaultTab).getTabPageId() == tabPageId;
    }

    private boolean hasTab(int tabPageId) {
        if (mTabList == null || mTabList.size() <= 0) {
            return false;
        }

        for (TabBean bean : mTabList) {
            if (bean != null && bean.getTabPageId() == tabPageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回最后一个匹配tab的下标，没有则为0
     */
    private int getTabIndex(int tabPageId) {
        // Example: for [-6002, -6006, -6004, -6005], getTabIndex(-6006) is 1. The -6006 callers
        // check hasTab or hasCloudGame() first, and -6005 is always in the list.
        int index = 0;
        if (mTabList == null || mTabList.size() <= 0) {
            return index;
        }

        for (int i = 0; i < mTabList.size(); i++) {
            TabBean bean = mTabList.get(i);
            if (bean != null && bean.getTabPageId() == tabPageId) {
                index = i;
            }
        }
        return index;
    }

    private void registerLoginBroadcast() {
        if (getContext() != null) {
            // The receiver compares each of these actions in turn.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("ACTION_LOCAL_BROADCAST_CLOUD_GAME_CLOSE");
            iFilter.addAction("ACTION_LOCAL_BROADCAST_CLOUD_GAME_SIGN");
            iFilter.addAction("ACTION_LOCAL_BROADCAST_ENTER_CLOUD_GAME");
            iFilter.addAction("LOCAL_BROADCAST_MAIL_UNREAD_CHANGED");
            iFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO");
            iFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO");
            iFilter.addAction("ACTION_LOCAL_BROADCAST_LOGOUT");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, iFilter);
        }

    }

    private void unRegisterLoginBroadcast() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Runs the DownloadTask count off the main thread. On the main thread it stores whether the
     * count is positive and refreshes the toolbar.
     */
    class DbTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return DownloadTask.getNoSelfUnInstallCount(App.getInstance().getApplicationContext());
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            hasUninstallCount = result > 0;
            refreshTitleBar();
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDestroyView) {
                return;
            }
            if (intent == null) {
                return;
            }
            // Only when the cloud tab exists: it hides that tab, clears the flag, returns to page
            // 0 and shows a toast.
            if ("ACTION_LOCAL_BROADCAST_CLOUD_GAME_CLOSE".equals(intent.getAction()) && hasTab(-6006)) {
                mTabView.hide(getTabIndex(-6006));
                hasCloudGame = false;
                setCurrentPage(0);
                ToastCompat.makeText(context, "云游戏已下线", Toast.LENGTH_SHORT).show();
            } else if ("ACTION_LOCAL_BROADCAST_CLOUD_GAME_SIGN".equals(intent.getAction())) {
                if (hasCloudGame()) {
                    // Raises the cloud tab badge count by one for each broadcast.
                    mTabView.showSign(getTabIndex(-6006), mTabView.getSign(getTabIndex(-6006)) + 1);
                }
            } else if ("ACTION_LOCAL_BROADCAST_ENTER_CLOUD_GAME".equals(intent.getAction())) {
                if (hasCloudGame()) {
                    setCurrentPage(getTabIndex(-6006));
                }
            } else if ("LOCAL_BROADCAST_MAIL_UNREAD_CHANGED".equals(intent.getAction())) {
                if (mToolbarView != null) {
                    // Reads the unread count again on each broadcast and only changes the mail
                    // icon.
                    boolean hasUread = MailManager.instance().getLocalUnreadCount() > 0 ? true : false;
                    if (hasUread) {
                        mToolbarView.setRes(0, R.drawable.ic_mail_has_unread, 0);
                    } else {
                        mToolbarView.setRes(0, R.drawable.ic_mail_icon, 0);
                    }
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO".equals(intent.getAction())) {
                boolean hasWelfareProp = NobleWelfareManager.get().hasWeekWelfare() || NobleWelfareManager.get().hasHolidayWelfare();
                // The welfare and coupon broadcasts share isShowMineSign, so whichever arrives
                // first shows the badge and the other is then skipped.
                if (hasWelfareProp && !isShowMineSign) {
                    mTabView.showSign(getTabIndex(-6005));
                    isShowMineSign = true;
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO".equals(intent.getAction())) {
                boolean hasAvailablePlayCoupon = UserManager.get().getHasAvailablePlayCoupon();
                if (hasAvailablePlayCoupon && !isShowMineSign) {
                    mTabView.showSign(getTabIndex(-6005));
                    isShowMineSign = true;
                }
            } else if ("ACTION_LOCAL_BROADCAST_LOGOUT".equals(intent.getAction())) {
                // Clears the mine badge and lets a later welfare or coupon broadcast show it
                // again.
                mTabView.hideSign(getTabIndex(-6005));
                isShowMineSign = false;
            }
        }
    }
}
