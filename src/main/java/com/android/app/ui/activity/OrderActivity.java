/*
 * Shows the user's orders as two swipeable tabs: an OrderFragment filtered by a payState request
 * parameter and a ConsumeOrderFragment with no arguments. initView builds the pager adapter,
 * styles the tab bar and joins it to the pager through IndicatorViewPager. OrderIndicatorAdapter
 * then creates each tab view and sizes it to fit its title. The back button finishes the activity.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.ui.fragment.ConsumeOrderFragment;
import com.android.app.ui.fragment.OrderFragment;
import com.android.app.ui.widgets.ToolbarView;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.widgets.ScrollLineTabView;
import com.sdk.lib.ui.widgets.indicator.IndicatorViewPager;
import com.sdk.lib.ui.widgets.indicator.LineScrollBar;
import com.sdk.lib.ui.widgets.indicator.IndicatorTextStyle;
import com.sdk.lib.util.UiUtil;
import com.zhouyou.http.model.HttpParams;

public class OrderActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>, ToolbarView.OnBackClickListener {

    private ViewPager mViewPager;
    private ScrollLineTabView mTabBar;
    private ToolbarView mToolbarView;
    private OrderAdapter mAdapter;

    private IndicatorViewPager mTabLayoutIndicator;

    /**
     * The caller supplies the intent flags, so a caller outside an activity task can pass
     * FLAG_ACTIVITY_NEW_TASK, as PaySuccessActivity does.
     */
    public static void action(Context context, int type, int from, int flag) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mTabBar = findViewById(R.id.tab_bar);
        mToolbarView = findViewById(R.id.toolbar);
        mToolbarView.build(2, this);
        mToolbarView.setTitle(R.string.string_title_mine_order);
        mToolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
        mToolbarView.setDividerVisibility(View.GONE);

        mAdapter = new OrderAdapter(this, mViewPager, getSupportFragmentManager());
        // The first tab's fragment receives its request parameters as a bundle built by
        // OrderFragment.orderArgs, here a single payState value of "2".
        HttpParams httpParams = new HttpParams();
        httpParams.put("payState", "2");
        Bundle bundle = OrderFragment.orderArgs(httpParams);
        mAdapter.addItem(OrderFragment.class, bundle, "充值订单");
        mAdapter.addItem(ConsumeOrderFragment.class, null, "消费订单");
        mViewPager.setAdapter(mAdapter);
        // Both states use size 15, so only the colour changes between selected and unselected
        // tabs.
        IndicatorTextStyle indicatorTextStyle = new IndicatorTextStyle();
        mTabBar.setOnTransitionListener(indicatorTextStyle.setColorId(this, R.color.color_fpsdk_title_system, R.color.color_fpsdk_title).setSize(15, 15));
        LineScrollBar barDrawable = new LineScrollBar(this, R.color.color_fpsdk_title_system, 4);
        barDrawable.setWidth(UiUtil.dip2px(this, 20));
        mTabBar.setScrollBar(barDrawable);
        // With two pages, a limit of 2 keeps both order lists alive across tab switches.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayoutIndicator = new IndicatorViewPager(mTabBar, mViewPager);
        mTabLayoutIndicator.setAdapter(new OrderIndicatorAdapter(this, mAdapter));
    }

    @Override
    public void onOptClick() {
    }


    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        // Stores the presenter in the mPresenter field inherited from the base activity.
        this.mPresenter = mPresenter;
    }

    private class OrderAdapter extends ViewPagerAdapter {

        OrderAdapter(Activity activity, ViewPager pager, FragmentManager fm) {
            super(activity, pager, fm);
        }

        @Override
        protected String getPageTitleHandler(int position) {
            return tabs.get(position).title;
        }
    }

    private class OrderIndicatorAdapter extends IndicatorViewPager.IndicatorTabAdapter {

        private final LayoutInflater inflater;

        OrderIndicatorAdapter(Context context, ViewPagerAdapter pagerAdapter) {
            super(pagerAdapter);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getViewForTab(int position, String title, View convertView, ViewGroup container) {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_fpsdk_view_tabitem, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(title);
            textView.setWidth((int) (getTextWidth(textView)*1.3f) + UiUtil.dip2px(container.getContext(), 10));
            return convertView;
        }

        /**
         * Measures the text's drawn bounds with the view's own Paint, so font size and typeface
         * are taken into account. bounds.left is added to the width to get the right edge measured
         * from the drawing origin. A null view measures 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.left + bounds.width();
        }
    }

}
