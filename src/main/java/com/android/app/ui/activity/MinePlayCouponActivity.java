package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.app.R;
import com.android.app.adapter.MinePlayCouponAdapter;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.constant.HttpConstant;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;

/**
 * "My play coupons" (page -48017): the user's coupons; a usable one leads to the cloud game tab.
 */
public class MinePlayCouponActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.OnBackClickListener, OnRefreshListener {

    private LoadingView mLoadingView;
    private MinePlayCouponAdapter mAdapter;
    private final ArrayList<PlayCouponInfo> mList = new ArrayList<>();

    public static void action(Context context, int from) {
        Intent intent = new Intent(context, MinePlayCouponActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", -48017);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_play_coupon;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        toolbarView.setTitle(R.string.string_title_mine_play_coupon);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MinePlayCouponAdapter(this, mList);
        mAdapter.setOnClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        requestCouponList();
    }

    private void requestCouponList() {
        mLoadingView.setState(1);
        addCompositeDisposable(
                EasyHttpEx.post(HttpConstant.API_MINE_PLAY_COUPON_LIST)
                        .execute(new SimpleCallBack<ArrayList<PlayCouponInfo>>() {
                            @Override
                            public void onError(ApiException e) {
                                mLoadingView.setState(2);
                            }

                            @Override
                            public void onSuccess(ArrayList<PlayCouponInfo> list) {
                                mList.clear();
                                if (list != null) {
                                    mList.addAll(list);
                                    UserManager.get().updateAvailablePlayCouponList(list);
                                }
                                mAdapter.notifyDataSetChanged();
                                if (mList.isEmpty()) {
                                    mLoadingView.showState(2, getString(R.string.string_play_coupon_empty), "");
                                } else {
                                    mLoadingView.setState(0);
                                }
                            }
                        })
        );
    }

    /**
     * "Use" on a usable coupon: coupons are spent on the cloud game tab.
     */
    @Override
    public void onClick(View v) {
        MainActivity.action(this, MainActivity.class, -6000, mType, 2, false);
        finish();
    }

    @Override
    public void onRefresh() {
        requestCouponList();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
    }
}
