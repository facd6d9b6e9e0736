/*
 * Shows the user's profile header, VIP growth progress and two pages of welfare lists, each page a
 * NobleWelfareFragment built with a different argument. initView sets up the toolbar, the
 * ViewPager and its tab bar, then registers a local broadcast receiver. initData fills the header
 * from UserManager, draws the VIP state through initVipData and asks NobleWelfareManager to check
 * for welfare. The receiver reruns initVipData on a VIP-info action and rebuilds the tab views on
 * a welfare-info action, so the tab dots re-read the manager's flags. onDestroy unregisters the
 * receiver.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.contract.CommActivityContract;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.android.app.ui.fragment.NobleWelfareFragment;
import com.android.app.ui.widgets.ToolbarView;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.widgets.ScrollLineTabView;
import com.sdk.lib.ui.widgets.indicator.IndicatorViewPager;
import com.sdk.lib.ui.widgets.indicator.LineScrollBar;
import com.sdk.lib.ui.widgets.indicator.IndicatorTextStyle;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class NobleWelfareActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements View.OnClickListener, CommActivityContract.MainView<CommActivityContract.MainPresenter>, ToolbarView.OnBackClickListener {
    private ImageView mUserIcon;
    private ImageView mUserIconMarker;
    private TextView userName;
    private TextView mGrowthDifference;
    private ProgressBar mGrowthProgress;
    private TextView mUserRecharge;
    private ImageView mFirstPayIv;
    private ScrollLineTabView mTabBarView;
    private ViewPager mViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    private NobleWelfareAdapter mAdapter;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;
    private FrameLayout mUserRechagely;

    /**
     * Starts this screen with from and type stored as intent extras under those same names; no
     * task flags are added, so the context should be able to start an activity on its own.
     */
    public static void action(Context context, int from, int type) {
        Intent intent = new Intent(context, NobleWelfareActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_noble_welfare;
    }

    @Override
    public void initView() {
        // The status bar is put in non-light mode with false before the toolbar gets its dark
        // background colour and white back icon.
        BarTextColorUtils.StatusBarLightMode(this, false);

        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(R.string.string_mine_welfare);
        toolbarView.setRes(R.color.color_313135, R.drawable.ic_back_white, R.color.color_fpsdk_title_white);
        toolbarView.setDividerVisibility(View.GONE);
        // The toolbar's option slot shows the level-description text; tapping it reaches
        // onOptClick, which opens VipLevelExplainActivity.
        toolbarView.setOpt(false, R.string.string_mine_noble_welfare_level_desc, -1);
        toolbarView.setOptTextColor(R.color.color_adsdk_title_white);

        mUserIcon = findViewById(R.id.user_iv);
        mUserIconMarker = findViewById(R.id.user_mask_iv);
        userName = findViewById(R.id.user_name_title);
        mGrowthDifference = findViewById(R.id.growth_difference);
        mGrowthProgress = findViewById(R.id.growth_progress);
        mUserRecharge = findViewById(R.id.user_recharge);
        mFirstPayIv = findViewById(R.id.first_pay_iv);
        mTabBarView = findViewById(R.id.tab_bar);
        mViewPager = findViewById(R.id.viewpager);
        mUserRechagely = findViewById(R.id.mine_user_recharge_ly);

        // Page order matters: position 0 is the argument-101 fragment and position 1 the
        // argument-102 fragment, and NobleWelfareIndicatorAdapter picks each tab's dot in the same
        // order (0 uses the weekly flag, 1 the holiday flag).
        mAdapter = new NobleWelfareAdapter(this, mViewPager, getSupportFragmentManager());
        mAdapter.addItem(NobleWelfareFragment.class, NobleWelfareFragment.newArgs(101), getString(R.string.string_mine_week_noble_welfare));
        mAdapter.addItem(NobleWelfareFragment.class, NobleWelfareFragment.newArgs(102), getString(R.string.string_mine_festival_noble_welfare));
        mViewPager.setAdapter(mAdapter);

        //----------------tab bar--------------------
        IndicatorTextStyle indicatorTextStyle = new IndicatorTextStyle();
        // The style gets two colours, two typefaces and two equal sizes, so switching tabs changes
        // colour and weight but not text size.
        mTabBarView.setOnTransitionListener(indicatorTextStyle.setColorId(this, R.color.color_fpsdk_title, R.color.color_fpsdk_summary).setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT).setSize(16, 16));
        // The indicator line is 3dp tall and 20dp wide, both converted to pixels for the device
        // density.
        LineScrollBar lineScrollBar = new LineScrollBar(this, R.color.color_E6B074, UiUtil.dip2px(this, 3));
        lineScrollBar.setWidth(UiUtil.dip2px(this, 20));
        mTabBarView.setScrollBar(lineScrollBar);

        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mIndicatorViewPager = new IndicatorViewPager(mTabBarView, mViewPager);
        mIndicatorViewPager.setAdapter(new NobleWelfareIndicatorAdapter(this, mAdapter));

        // Registered only after mIndicatorViewPager exists, because the receiver calls into it;
        // onDestroy removes the receiver again.
        registerLoginBroadcast();
    }

    @Override
    public void initData() {
        // Logged-out users get the default avatar and name. Logged-in users keep whatever avatar
        // the layout shows when the icon URL is empty, and get a default nickname when theirs is
        // empty.
        if (!UserManager.get().isLogin()) {
            mUserIcon.setImageResource(R.drawable.ic_mine_user_header);
            userName.setText(getString(R.string.string_mine_user_name_default));
        } else {
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            if (!TextUtils.isEmpty(loginInfo.getIconUrl())) {
                ImageLoadUtil.getInstance(NobleWelfareActivity.this).loadImageOval(loginInfo.getIconUrl(), mUserIcon);
            }

            if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                userName.setText(loginInfo.getNickName());
            } else {
                userName.setText(R.string.string_default_nick_name);
            }
        }

        // The recharge area opens PayActivity through onClick.
        mUserRechagely.setOnClickListener(this);

        initVipData();
        NobleWelfareManager.get().requestWelfareExist();
    }

    /**
     * Redraws the VIP part of the header from UserManager's cached VipInfo; it runs from initData
     * and again on each VIP-info broadcast. With no VipInfo the marker is hidden, the gap text
     * shows 100 and progress is 0. Otherwise vipState 0 hides the marker, state 2 shows it with
     * the invalid-level images and texts, and any other state shows it with the normal level
     * images.
     */
    private void initVipData() {
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo == null) {
            mUserIconMarker.setVisibility(View.GONE);
            mGrowthDifference.setText(getString(R.string.string_mine_growth_difference_value, 100));
            mGrowthProgress.setProgress(0);
        } else {
            TypedArray typedArray;
            if (vipInfo.getVipState() == 0) {
                mUserIconMarker.setVisibility(View.GONE);
                typedArray = getResources().obtainTypedArray(R.array.vip_level);
                // When a first-pay reward is available the button shows the first-pay text,
                // background, white text and badge image; otherwise it shows the upgrade text in
                // dark gold and hides the badge.
                if (vipInfo.getHasFirstPayReward()) {
                    mUserRecharge.setText(R.string.string_cloud_game_first_pay);
                    mUserRecharge.setBackgroundResource(R.drawable.bg_first_pay_btn);
                    mUserRecharge.setTextColor(Color.WHITE);
                    mFirstPayIv.setVisibility(View.VISIBLE);
                } else {
                    mUserRecharge.setText(R.string.string_mine_upgrade);
                    mUserRecharge.setBackgroundResource(R.drawable.bg_vip_open_btn);
                    mUserRecharge.setTextColor(getResources().getColor(R.color.color_vip_gold_dark));
                    mFirstPayIv.setVisibility(View.GONE);
                }

                mGrowthDifference.setText(getString(R.string.string_mine_growth_difference_value, vipInfo.getUpgradeGrowValue()));
                mGrowthProgress.setProgressDrawable(ContextCompat.getDrawable(NobleWelfareActivity.this, R.drawable.bg_growth_progress));
            } else if (vipInfo.getVipState() == 2) {
                mUserIconMarker.setVisibility(View.VISIBLE);
                typedArray = getResources().obtainTypedArray(R.array.vip_level_invalid);
                mUserRecharge.setText(R.string.string_mine_activation);

                mGrowthDifference.setText(R.string.string_mine_vip_invalid_desc);
                mGrowthProgress.setProgressDrawable(ContextCompat.getDrawable(NobleWelfareActivity.this, R.drawable.bg_growth_progress_invalid));
            } else {
                mUserIconMarker.setVisibility(View.VISIBLE);
                typedArray = getResources().obtainTypedArray(R.array.vip_level);
                if (vipInfo.getHasFirstPayReward()) {
                    mUserRecharge.setText(R.string.string_cloud_game_first_pay);
                    mUserRecharge.setBackgroundResource(R.drawable.bg_first_pay_btn);
                    mUserRecharge.setTextColor(Color.WHITE);
                    mFirstPayIv.setVisibility(View.VISIBLE);
                } else {
                    mUserRecharge.setText(R.string.string_mine_upgrade);
                    mUserRecharge.setBackgroundResource(R.drawable.bg_vip_open_btn);
                    mUserRecharge.setTextColor(getResources().getColor(R.color.color_vip_gold_dark));
                    mFirstPayIv.setVisibility(View.GONE);
                }

                mGrowthDifference.setText(getString(R.string.string_mine_growth_difference_value, vipInfo.getUpgradeGrowValue()));
                mGrowthProgress.setProgressDrawable(ContextCompat.getDrawable(NobleWelfareActivity.this, R.drawable.bg_growth_progress));
            }

            // Picks the marker image by VIP level from the chosen array. A level at or past the
            // end uses the last entry, so level 9 with 6 entries shows entry 5. A negative level
            // leaves the current image unchanged.
            int length = typedArray.length();
            if (vipInfo.getVipLevel() >= length) {
                mUserIconMarker.setImageResource(typedArray.getResourceId(length - 1, 0));
            } else {
                if (vipInfo.getVipLevel() >= 0) {
                    mUserIconMarker.setImageResource(typedArray.getResourceId(vipInfo.getVipLevel(), 0));
                }
            }
            // Every branch above assigns typedArray, so it is always set here; it must be recycled
            // once the resource ids have been read.
            typedArray.recycle();

            // Progress is the share of growth already earned out of earned plus still needed:
            // growValue 30 and upgrade value 70 give 30 / 100 * 100 = 30. When both are 0 the
            // guard keeps the result at 0 instead of dividing by zero. The int cast truncates, so
            // 66.7 shows as 66.
            int growValue = vipInfo.getGrowValue();
            int value = growValue + vipInfo.getUpgradeGrowValue();
            double result = 0;
            if (value != 0) {
                result = growValue * 1.00 / value * 100;
            }

            mGrowthProgress.setProgress((int) result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver so broadcasts no longer reach the views of a destroyed activity.
        unRegisterLoginBroadcast();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
        VipLevelExplainActivity.action(this, getType(), -48023);
    }

    private void registerLoginBroadcast() {
        // getContext comes from the base activity; with no context the receiver is neither created
        // nor registered.
        if (this.getContext() == null) {
            return;
        }

        // The receiver is created once and reused, so unRegisterLoginBroadcast removes the same
        // instance that was registered.
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }

        // Both actions go through LocalBroadcastManager, so only senders inside this app process
        // reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO");
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(mLocalBroadcastReceiver, intentFilter);
    }

    private void unRegisterLoginBroadcast() {
        Activity activity = getContext();
        if (activity == null) {
            return;
        }

        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * The presenter is ignored; this screen reads its data directly from the managers.
     */
    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the recharge area has this listener, set in initData.
            case R.id.mine_user_recharge_ly: {
                PayActivity.action(this, getType(), -90001);
                break;
            }
        }
    }

     /**
      * Tab titles come from the titles passed to addItem, in the order the pages were added.
      */
     private class NobleWelfareAdapter extends ViewPagerAdapter {

        NobleWelfareAdapter(Activity activity, ViewPager pager, FragmentManager fm) {
            super(activity, pager, fm);
        }

        @Override
        protected String getPageTitleHandler(int position) {
            return tabs.get(position).title;
        }
    }

    /**
     * Builds each tab from a layout holding the title text and a dot. The dot follows
     * NobleWelfareManager's weekly flag for tab 0 and its holiday flag for tab 1.
     */
    private class NobleWelfareIndicatorAdapter extends IndicatorViewPager.IndicatorTabAdapter {

        private final LayoutInflater inflater;

        NobleWelfareIndicatorAdapter(Context context, ViewPagerAdapter pagerAdapter) {
            super(pagerAdapter);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getViewForTab(int position, String title, View convertView, ViewGroup container) {
            // Reuses the view handed back by the indicator and inflates a new one only when none
            // is given.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_fpsdk_view_sign_tabitem, container, false);
            }

            TextView textView = convertView.findViewById(R.id.tab_text);
            textView.setText(title);

            TextView tipView = convertView.findViewById(R.id.sign);
            // Positions other than 0 and 1 keep the dot's current visibility; initView adds only
            // two pages.
            if (position == 0) {
                if (NobleWelfareManager.get().hasWeekWelfare()) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                if (NobleWelfareManager.get().hasHolidayWelfare()) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null) {
                return;
            }

            // The VIP action redraws the header in place. The welfare action rebuilds the tab
            // views so getViewForTab reads the manager's flags again. Any other action is ignored.
            String action = data.getAction();
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(action)) {
                initVipData();
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO".equals(action)) {
                if (mIndicatorViewPager != null) {
                    mIndicatorViewPager.notifyDataSetChanged();
                }
            }
        }
    }
}
