/*
 * Shows the user's VIP level header above two tabs: level privileges and the VIP explanation. The
 * header has the level name, a growth-value progress arc, a hint line and a button that reads
 * upgrade, renew or login. initView builds the toolbar, the tab indicator and the pager, binds the
 * header views and registers a local broadcast receiver. initData then fills the header through
 * setUpVipInfo. The receiver reruns setUpVipInfo on each login or VIP-info-update broadcast until
 * onDestroy unregisters it. setUpVipInfo branches on login state, on whether VipInfo exists, on
 * the expiry state and on whether the top level is reached.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.VipInfo;
import com.android.app.contract.CommActivityContract;
import com.android.app.manager.UserManager;
import com.android.app.ui.fragment.VipExplainFragment;
import com.android.app.ui.fragment.VipLevelFragment;
import com.android.app.ui.widgets.ArcProgressView;
import com.android.app.ui.widgets.ToolbarView;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.widgets.ScrollLineTabView;
import com.sdk.lib.ui.widgets.indicator.IndicatorTextStyle;
import com.sdk.lib.ui.widgets.indicator.IndicatorViewPager;
import com.sdk.lib.ui.widgets.indicator.LineScrollBar;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.UiUtil;

public class VipLevelExplainActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements View.OnClickListener
        , CommActivityContract.MainView<CommActivityContract.MainPresenter>
        , ToolbarView.OnBackClickListener {
    private TextView mVipLevelNameTv;
    private TextView mUpgradeGrowValueTv;
    private TextView mUpgradeTv;
    private ImageView mExpireIv;
    private ArcProgressView mVipGrowValueView;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
     * context. So an Activity is passed to the other overload, which adds no flag, and only other
     * contexts such as a service or the application get the flag. The cast makes the Activity
     * overload resolve, so there is no recursion.
     */
    public static void action(Context context, int from, int type) {
        if (context instanceof Activity) {
            action(((Activity) context), from, type);
            return;
        }
        Intent intent = new Intent(context, VipLevelExplainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts the same two extras as the Context overload and starts the screen in the caller's task.
     */
    public static void action(Activity activity, int from, int type) {
        Intent intent = new Intent(activity, VipLevelExplainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vip_level_explain;
    }

    @Override
    public void initView() {
        BarTextColorUtils.StatusBarLightMode(this, false);
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(R.string.vip_level_explain);
        toolbarView.setRes(R.color.color_313135, R.drawable.ic_back_white_no_padding_left, R.color.color_fpsdk_title_white);
        toolbarView.setDividerVisibility(View.GONE);

        ScrollLineTabView tabView = findViewById(R.id.tab_bar);
        // Sets the text style for the two tab states: two colour ids, the same 15 size for both,
        // and a bold versus default typeface.
        tabView.setOnTransitionListener(new IndicatorTextStyle()
                .setColorId(this, R.color.color_fpsdk_title, R.color.color_fpsdk_summary_message)
                .setSize(15f, 15f)
                .setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT)
        );
        LineScrollBar scrollBar = new LineScrollBar(this, R.color.color_E6B074, 6);
        // The 20dp width keeps the underline a short fixed bar rather than the full tab width.
        scrollBar.setWidth(UiUtil.dip2px(this, 20));
        tabView.setScrollBar(scrollBar);
        ViewPager pager = findViewById(R.id.view_pager);
        // Tabs are indexed in the order of addItem: 0 is VipLevelFragment and 1 is
        // VipExplainFragment. The title strings stored here are what
        // PageAdapter.getPageTitleHandler returns and what IndicatorAdapter draws on each tab.
        PageAdapter pageAdapter = new PageAdapter(this, pager, getSupportFragmentManager());
        pageAdapter.addItem(VipLevelFragment.class, null, "等级特权");
        pageAdapter.addItem(VipExplainFragment.class, null, "贵族说明");
        pager.setAdapter(pageAdapter);
        // IndicatorViewPager ties the tab strip to the pager so that taps and swipes stay in step.
        // Its tab views come from IndicatorAdapter, which reads the titles from pageAdapter.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabView, pager);
        indicatorViewPager.setAdapter(new IndicatorAdapter(this, pageAdapter));

        mVipLevelNameTv = findViewById(R.id.vip_level_name);
        mUpgradeGrowValueTv = findViewById(R.id.upgrade_grow_value);
        mUpgradeTv = findViewById(R.id.upgrade);
        mExpireIv = findViewById(R.id.vip_expire_icon);
        mVipGrowValueView = findViewById(R.id.vip_grow_value_view);

        mUpgradeTv.setOnClickListener(this);

        // Registered here and released in onDestroy, so header refreshes arrive only while this
        // screen exists.
        registerLocalBroadcast();
    }

    @Override
    public void initData() {
        setUpVipInfo();
    }

    @Override
    public void onOptClick() {

    }

    @Override
    public void onClick(View v) {
        // The click routes on the login state at click time, not on the label that setUpVipInfo
        // last set. A logged-in user goes to PayActivity, and a logged-out user goes to
        // LoginActivity.
        int id = v.getId();
        if (id == R.id.upgrade) {
            if (UserManager.get().isLogin()) {
                PayActivity.action(this, mType, -90001);
            } else {
                LoginActivity.action(this, mType, -84001);
            }
        }
    }

    @Override
    public void setPresenter(CommActivityContract.MainPresenter presenter) {

    }

    /**
     * Every branch below writes all five header views, including the button label, its drawable
     * and the expiry icon. This matters because the method reruns on broadcasts, and a view left
     * untouched would keep stale output from an earlier branch.
     */
    private void setUpVipInfo() {
        if (UserManager.get().isLogin()) {
            VipInfo vipInfo = UserManager.get().getVipInfo();
            if (vipInfo != null) {
                mVipLevelNameTv.setText(vipInfo.getVipLevelName());
                // The next-level threshold is the current growth plus the growth still needed. For
                // example, 300 current and 200 needed give 500, so the progress is 300 / 500 =
                // 0.6. The > 0 guard avoids dividing by zero when both values are 0, and the arc
                // then stays at 0.
                int nextLevelGrownValue = vipInfo.getGrowValue() + vipInfo.getUpgradeGrowValue();
                float progress = 0;
                if (nextLevelGrownValue > 0) {
                    progress = vipInfo.getGrowValue() * 1F / nextLevelGrownValue;
                }
                mVipGrowValueView.setProgress(progress);
                mVipGrowValueView.setCurrentTitle(("成长值\n" + vipInfo.getGrowValue()));

                // A positive level that needs no more growth is treated as the top level. The
                // start label is cleared and the end label shows the current level name. Level 0
                // with 0 needed still takes the else path.
                if (vipInfo.getVipLevel() > 0 && vipInfo.getUpgradeGrowValue() == 0) {
                    mVipGrowValueView.setStartTitle("");
                    mVipGrowValueView.setEndTitle(vipInfo.getVipLevelName());
                } else {
                    mVipGrowValueView.setStartTitle(vipInfo.getVipLevelName());
                    // Without a next-level name the end label is blank. Otherwise it is that name
                    // with the threshold on a second line, such as 500 from the example above.
                    if (TextUtils.isEmpty(vipInfo.getUpgradeLevelName())) {
                        mVipGrowValueView.setEndTitle("");
                    } else {
                        mVipGrowValueView.setEndTitle(vipInfo.getUpgradeLevelName() + "\n" + nextLevelGrownValue);
                    }
                }

                // Expiry takes precedence over the max-level text. The arc still shows growth, but
                // the hint asks the user to pay, the button becomes an activate action with no
                // icon, and the expiry badge appears.
                if (vipInfo.getVipState() == 2) { //过期处理
                    mUpgradeGrowValueTv.setText(R.string.vip_expire_please_pay);
                    mUpgradeTv.setText(R.string.vip_active);
                    mUpgradeTv.setCompoundDrawables(null, null, null, null);
                    mExpireIv.setVisibility(View.VISIBLE);
                } else {
                    if (vipInfo.getVipLevel() > 0 && vipInfo.getUpgradeGrowValue() == 0) {
                        mUpgradeGrowValueTv.setText(getString(R.string.vip_achieve_max_level));
                    } else {
                        mUpgradeGrowValueTv.setText(getString(R.string.vip_upgrade_need_grow_value, vipInfo.getUpgradeGrowValue()));
                    }
                    // setCompoundDrawables draws with the drawable's own bounds. Without this
                    // setBounds call, a freshly loaded drawable has empty bounds and the 15dp icon
                    // would not appear.
                    Drawable upgradeDrawable = getResources().getDrawable(R.drawable.ic_levelup);
                    int size = UiUtil.dip2px(this, 15);
                    upgradeDrawable.setBounds(0, 0, size, size);
                    mUpgradeTv.setText(R.string.vip_upgrade);
                    mUpgradeTv.setCompoundDrawables(null, null, upgradeDrawable, null);
                    mExpireIv.setVisibility(View.GONE);
                }
            } else {
                // The user is logged in but no VipInfo is cached. The header is reset to "-" and
                // empty text, but the upgrade label and icon stay so that the button still leads
                // to payment.
                mVipLevelNameTv.setText("-");
                mUpgradeGrowValueTv.setText("");
                mVipGrowValueView.setProgress(0);
                mVipGrowValueView.setCurrentTitle("");
                mVipGrowValueView.setStartTitle("");
                mVipGrowValueView.setEndTitle("");
                Drawable upgradeDrawable = getResources().getDrawable(R.drawable.ic_levelup);
                int size = UiUtil.dip2px(this, 15);
                upgradeDrawable.setBounds(0, 0, size, size);
                mUpgradeTv.setText(R.string.vip_upgrade);
                mUpgradeTv.setCompoundDrawables(null, null, upgradeDrawable, null);
                mExpireIv.setVisibility(View.GONE);
            }
        } else {
            // When logged out the header is reset the same way, and the button turns into a login
            // prompt without an icon.
            mVipLevelNameTv.setText("-");
            mUpgradeGrowValueTv.setText("");
            mVipGrowValueView.setProgress(0);
            mVipGrowValueView.setCurrentTitle("");
            mVipGrowValueView.setStartTitle("");
            mVipGrowValueView.setEndTitle("");
            mUpgradeTv.setText(R.string.string_go_login);
            mUpgradeTv.setCompoundDrawables(null, null, null, null);
            mExpireIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView. If the receiver is not removed,
        // LocalBroadcastManager keeps a reference to this activity.
        unRegisterLocalBroadcast();
    }

    private void registerLocalBroadcast() {
        // The receiver is created once and reused. Registering twice only repeats the add for the
        // same instance.
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, filter);
    }

    private void unRegisterLocalBroadcast() {
        // The null check covers the case where the activity is destroyed before initView ever
        // registered the receiver.
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Builds one TextView per tab from the page titles. Each tab is sized to its own text rather
     * than given an equal share of the strip.
     */
    private class IndicatorAdapter extends IndicatorViewPager.IndicatorTabAdapter {
        private final LayoutInflater inflater;

        IndicatorAdapter(Context context, ViewPagerAdapter adapters) {
            super(adapters);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getViewForTab(int position, String title, View convertView, ViewGroup container) {
            // Inflates only when the indicator offers no recycled view. A recycled view is
            // re-titled and re-measured below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_fpsdk_view_tabitem, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(title);
            // The tab width is the measured text width scaled by 1.3 plus 10dp of padding. For
            // example, 60px of text gives 78px plus the pixel value of 10dp.
            int width = ((int) (getTextWidth(textView) * 1.3f)) + UiUtil.dip2px(container.getContext(), 10);
            textView.setWidth(width);
            return convertView;
        }

        /**
         * Measures the rendered text with the view's own Paint, so the font size and typeface set
         * on the tab are taken into account. A null view yields 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            int width = 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adding left to the width gives the right edge of the glyph bounds, so any left
            // bearing offset is counted as well.
            width = bounds.left + bounds.width();
            return width;
        }
    }

    /**
     * Titles come from the base adapter's tabs list, which holds the entries added through addItem
     * in initView.
     */
    private class PageAdapter extends ViewPagerAdapter {
        PageAdapter(Activity activity, ViewPager pager, FragmentManager fm) {
            super(activity, pager, fm);
        }

        @Override
        protected String getPageTitleHandler(int position) {
            return tabs.get(position).title;
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity is marked destroyed are ignored, so the
            // method does not touch views of a finished screen.
            if (isDestroy()) {
                return;
            }
            if (intent == null) {
                return;
            }
            // Both actions lead to the same full refresh, because each one can change the login
            // state or the cached VipInfo that setUpVipInfo reads.
            if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(intent.getAction())) {
                setUpVipInfo();
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(intent.getAction())) {
                setUpVipInfo();
            }
        }
    }
}
