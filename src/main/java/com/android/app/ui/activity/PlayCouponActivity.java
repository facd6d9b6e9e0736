/*
 * Lists play coupons fetched from a server endpoint and lets a logged-in user claim them. initData
 * and the loading view's refresh both call requestCouponList, which shows the loading state,
 * refills mList in place and notifies the adapter that initView created. Subclasses reshape the
 * page by overriding getTitleRes, getListUrl, createAdapter, onCouponsLoaded and onClick. A click
 * on a view tagged with a coupon either sends a guest to login or posts a claim. On success the
 * coupon's remaining count drops by one, its row is redrawn and the coupon the server returns is
 * added to UserManager's available coupons.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.adapter.PlayCouponAdapter;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.constant.HttpConstant;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;

/**
 * Claimable play coupons (page -48016). Claiming needs a login; a claimed coupon joins the user's
 * available coupons. MinePlayCouponActivity shows the user's own coupons with the same list.
 */
public class PlayCouponActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.OnBackClickListener, OnRefreshListener {

    private LoadingView mLoadingView;
    /**
     * The adapter actually attached to the RecyclerView; whatever createAdapter returned.
     */
    private RecyclerView.Adapter<?> mListAdapter;
    /**
     * Typed reference used after a claim to find and redraw the coupon's row; only this class's
     * createAdapter assigns it.
     */
    private PlayCouponAdapter mAdapter;
    /**
     * One list instance is handed to the adapter and is cleared and refilled in place, never
     * replaced, so the adapter always sees the current data.
     */
    private final ArrayList<PlayCouponInfo> mList = new ArrayList<>();

    /**
     * Page type -48016 goes in the extras; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void action(Context context, int from) {
        Intent intent = new Intent(context, PlayCouponActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", -48016);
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
        toolbarView.setTitle(getTitleRes());
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to mList once, here; later loads only change the list's contents.
        mListAdapter = createAdapter(mList);
        recyclerView.setAdapter(mListAdapter);
    }

    protected int getTitleRes() {
        return R.string.string_title_play_coupon;
    }

    protected String getListUrl() {
        return HttpConstant.API_PLAY_COUPON_LIST;
    }

    /**
     * The list's adapter; its buttons click through to onClick.
     */
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<PlayCouponInfo> list) {
        mAdapter = new PlayCouponAdapter(this, list);
        mAdapter.setOnClickListener(this);
        return mAdapter;
    }

    /**
     * Hook run after a successful load with a non-null list, receiving the server's list; it does
     * nothing here.
     */
    protected void onCouponsLoaded(ArrayList<PlayCouponInfo> list) {
    }

    @Override
    public void initData() {
        requestCouponList();
    }

    private void requestCouponList() {
        // The loading view is put into state 1 before every request, including refreshes. onError
        // sets state 2, and onSuccess chooses between the empty message and state 0.
        mLoadingView.setState(1);
        addCompositeDisposable(
                EasyHttpEx.post(getListUrl())
                        .execute(new SimpleCallBack<ArrayList<PlayCouponInfo>>() {
                            @Override
                            public void onError(ApiException e) {
                                mLoadingView.setState(2);
                            }

                            @Override
                            public void onSuccess(ArrayList<PlayCouponInfo> list) {
                                // The list is cleared even when the body is null. For example, 3
                                // shown coupons followed by a null response leave 0 rows and the
                                // empty message.
                                mList.clear();
                                if (list != null) {
                                    mList.addAll(list);
                                    onCouponsLoaded(list);
                                }
                                // A full redraw is used because the whole contents may have
                                // changed.
                                mListAdapter.notifyDataSetChanged();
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
     * Dialog shown while a claim request runs.
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(PlayCouponActivity.this);
            dialog.setMessage(getString(R.string.string_play_coupon_get_loading));
            return dialog;
        }
    };

    /**
     * The "get" button carries its coupon as the tag.
     */
    @Override
    public void onClick(View v) {
        // Only views tagged with a PlayCouponInfo count; the tag is how the adapter says which
        // coupon was clicked.
        if (!(v.getTag() instanceof PlayCouponInfo)) {
            return;
        }
        if (!UserManager.get().isLogin()) {
            // A guest is sent to login and nothing is claimed; the click has to be repeated after
            // logging in.
            LoginActivity.action(this, mType, -84001);
            return;
        }
        final PlayCouponInfo couponInfo = (PlayCouponInfo) v.getTag();
        addCompositeDisposable(
                EasyHttpEx.post(HttpConstant.API_GET_PLAY_COUPON)
                        .params(HttpConstant.PARAMS_PLAY_COUPON_ID, couponInfo.getId())
                        .execute(new ProgressDialogCallBack<PlayCouponInfo>(mProgressDialog, true, false) {
                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                                // The server's own message is shown only when the code is
                                // STATUS_TOAST_MESSAGE and the message is non-empty; any other
                                // failure shows the generic string.
                                if (e.getCode() == HttpConstant.STATUS_TOAST_MESSAGE && !TextUtils.isEmpty(e.getMessage())) {
                                    ToastCompat.makeText(PlayCouponActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastCompat.makeText(PlayCouponActivity.this, R.string.string_play_coupon_get_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(PlayCouponInfo playCouponInfo) {
                                ToastCompat.makeText(PlayCouponActivity.this, R.string.string_play_coupon_get_success, Toast.LENGTH_SHORT).show();
                                // The count is updated locally instead of reloading the list, so a
                                // remaining count of 5 shows as 4 after one claim.
                                couponInfo.setRemainCount(couponInfo.getRemainCount() - 1);
                                // A negative position skips the redraw, for example when a refresh
                                // has replaced the list objects since the click.
                                int position = mAdapter.getItemPosition(couponInfo);
                                if (position >= 0) {
                                    mAdapter.notifyItemChanged(position);
                                }
                                // The coupon returned by the server, not the list entry, is what
                                // joins the user's available coupons.
                                UserManager.get().addAvailablePlayCoupon(playCouponInfo);
                            }

                            @Override
                            public void onCompleted() {
                                // The callback's own completion handling runs only while the
                                // activity is alive.
                                if (!isDestroy()) {
                                    super.onCompleted();
                                }
                            }
                        })
        );
    }

    @Override
    public void onRefresh() {
        requestCouponList();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * This page has no toolbar option, so there is nothing to do.
     */
    @Override
    public void onOptClick() {
    }
}
