/*
 * Shows a list of welfare items and lets the user claim them. The type argument picks the
 * endpoints: 101 uses the weekly list and claim calls, and any other value uses the holiday ones.
 * The list loads on the first page start, on a pull to refresh, and when a local VIP-info
 * broadcast reports a higher level than the one last seen. A click on a receive button checks the
 * VIP state and the item's state, and only state 1 sends a claim. A successful claim replaces that
 * row and asks the managers to fetch their data again. The adapter holds the same list instance,
 * so every change updates it in place and then sends a matching notification.
 */
package com.android.app.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.adapter.NobleWelfareAdapter;
import com.android.app.bean.NobleWelfareListInfo;
import com.android.app.bean.VipInfo;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.android.app.util.ToastCompat;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.Util;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 贵族福利
 */

public class NobleWelfareFragment extends BaseFragment<ListContract.ListPresenter>implements View.OnClickListener, OnRefreshListener {

    /**
     * Argument key read by getParams; newArgs writes it.
     */
    public static final String EXTRA_NOBLE_WELFARE_TYPE = "extra_noble_welfare_type";
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private LinearLayout mTipLinearLayout;
    private TextView mTipTextView;
    /**
     * Final because the adapter keeps this same instance; swapping in a new list would leave the
     * adapter showing the old one.
     */
    private final List<NobleWelfareListInfo> mNobleWelfareInfoList = new ArrayList<>();
    private NobleWelfareAdapter mAdapter;
    /**
     * Set before a list request and cleared in either callback, so a refresh or broadcast during a
     * request is dropped rather than sent twice.
     */
    private boolean mRequesting;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;
    /**
     * -1 until a VIP level is known, so the first broadcast carrying any level of 0 or more
     * triggers a reload.
     */
    private int mCurrentVipLevel = -1;
    private int mType;

    public static Bundle newArgs(int type){
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_NOBLE_WELFARE_TYPE, type);
        return arg;
    }

    @Override
    protected void getParams() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 101, the weekly type; with no arguments at all mType stays 0 and
            // the holiday endpoints are used.
            mType =  args.getInt(EXTRA_NOBLE_WELFARE_TYPE, 101);
        }
    }

    @Override
    public void  handleConnectionStateChanged(int state, boolean connected){

    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.noble_welfare_recyclerView);
        mLoadingView = (LoadingView) getView().findViewById(R.id.loadingView);
        mTipLinearLayout = (LinearLayout) getView().findViewById(R.id.week_welfare_tips);
        mTipTextView = (TextView) getView().findViewById(R.id.week_welfare_tips_tv);

        mLoadingView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The type is passed to the adapter too, so both the rows and the endpoints follow the
        // same type.
        mAdapter = new NobleWelfareAdapter(getContext(), mNobleWelfareInfoList, mType);
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Paired with unRegisterLoginBroadcast in onDestroyView, so each created view registers
        // the receiver once.
        registerLoginBroadcast();

        // Starting level for the receiver's comparison; without VIP info it stays -1.
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null) mCurrentVipLevel = vipInfo.getVipLevel();
    }
    /**
     * Makes onPageStarted load the list only the first time; later loads come only from onRefresh
     * or the broadcast receiver.
     */
    private boolean alreadyRequest = false;
    @Override
    protected void onPageStarted() {
        super.onPageStarted();
        FileLogger.debug(getClass(), "onPageStarted");
        if (!alreadyRequest) {
            alreadyRequest = true;
            requestNobleWelfare();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterLoginBroadcast();
    }

    @Override
    public void onRefresh() {
        requestNobleWelfare();
    }

    private void requestNobleWelfare(){
        if (mRequesting) return;
        // The loading state is shown only while the loading view is on screen, and the tip bar is
        // hidden so that a tip from an earlier week is not left showing.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setState(1);
            mTipLinearLayout.setVisibility(View.GONE);
        }
        mRequesting = true;
        EasyHttpEx.post(mType == 101 ? "weekWelfareList" :"holidayWelfareList")
                .execute(new CallBackProxy<ApiResult<List<NobleWelfareListInfo>>, List<NobleWelfareListInfo>>(
                        new SimpleCallBack<List<NobleWelfareListInfo>>() {
                            @Override
                            public void onError(ApiException e) {
                                FileLogger.error(getClass(), "exception = " + e.getMessage());
                                // Results that arrive after the fragment left its activity are
                                // dropped, so views and resources are never used without a host.
                                if (isAdded() && !isDetached()) {
                                    mRequesting = false;
                                    mLoadingView.showState(2, getString(R.string.string_mine_no_welfare), "");
                                }
                            }

                            @Override
                            public void onSuccess(List<NobleWelfareListInfo> nobleWelfares) {
                                if (isAdded() && !isDetached()) {
                                    mRequesting = false;
                                    // A null list and an empty list both show the no-welfare
                                    // state, and the rows already loaded are left in place.
                                    if (nobleWelfares == null || nobleWelfares.size() == 0) {
                                        mLoadingView.showState(2,
                                                getResources().getString(R.string.string_mine_no_welfare), "");
                                    } else {
                                        mLoadingView.setState(0);
                                        // Old rows are removed as a range first, then new ones are
                                        // notified as inserted. For example, 3 old and 5 new rows
                                        // gives removed 0..2, then inserted 0..4.
                                        if (mNobleWelfareInfoList.size() > 0) {
                                            int size = mNobleWelfareInfoList.size();
                                            mNobleWelfareInfoList.clear();
                                            mAdapter.notifyItemRangeRemoved(0, size);
                                        }
                                        // The tip appears only for the weekly type and is built
                                        // from the first item's times.
                                        if (mType == 101 && nobleWelfares.size() > 0)
                                            setWelfareTip(nobleWelfares.get(0));
                                        mNobleWelfareInfoList.addAll(nobleWelfares);
                                        mAdapter.notifyItemRangeInserted(0, nobleWelfares.size());
                                    }
                                }
                            }
                        }) {});

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.noble_welfare_receive){
            // The adapter is expected to tag each receive button with its row's item; a button
            // without a tag does nothing after the VIP check.
            NobleWelfareListInfo info = (NobleWelfareListInfo)view.getTag();
            VipInfo vipInfo = UserManager.get().getVipInfo();
            // VIP state 2 blocks every claim, whatever the item's state.
            if (vipInfo != null && vipInfo.getVipState() == 2) {
                ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            if (info != null) {
                // Only state 1 sends a claim. States 0, 2, 3, -1 and -2 each show a toast, 3 and
                // -2 share one message, and 2 includes the level name. Any other state does
                // nothing.
                if (info.getState() == 1) {
                    getNobleWelfare(info.getWelfareId());
                } else if (info.getState() == 0) {
                    ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_no_open, Toast.LENGTH_SHORT).show();
                } else if (info.getState() == 2) {
                    ToastCompat.makeText(getContext(), getString(R.string.string_mine_get_welfare_upgrade, info.getLevelName()), Toast.LENGTH_SHORT).show();
                } else if (info.getState() == 3) {
                    ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_next_week, Toast.LENGTH_SHORT).show();
                } else if (info.getState() == -1) {
                    ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_ready, Toast.LENGTH_SHORT).show();
                } else if (info.getState() == -2) {
                    ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_next_week, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void setWelfareTip(NobleWelfareListInfo info){
       // Begin and end times are strings of epoch milliseconds. The day index is treated as
       // starting at 1, so index 1 picks entry 0 of the week array.
       int beginIndex =  Util.getWeekIndex(Long.parseLong(info.getBeginTime()));
       int endIndex = Util.getWeekIndex(Long.parseLong(info.getEndTime()));
        String txtBegin = getResources().getStringArray(R.array.week)[beginIndex - 1];
        String txtEnd = getResources().getStringArray(R.array.week)[endIndex - 1];
        // One formatter is reused for every step by changing its pattern. "H" gives the hour with
        // no leading zero, so 09:30 becomes 9.
        SimpleDateFormat sdf = new SimpleDateFormat("H", Locale.getDefault());

        int beginTime = Integer.parseInt(sdf.format(new Date(Long.parseLong(info.getBeginTime()))));
        sdf.applyPattern("HH:mm");
        String endTimeMinuteHour = sdf.format(new Date(Long.parseLong(info.getEndTime())));
        String endTime = "24";
        // An end time of exactly 23:59 is shown as hour 24, so that time reads as the end of the
        // day. An end of 18:00 is shown as 18.
        if (!endTimeMinuteHour.equals("23:59")) {
            sdf.applyPattern("H");
            endTime = sdf.format(new Date(Long.parseLong(info.getEndTime())));
        }
        String txt = getString(R.string.string_mine_welfare_tip, txtBegin + beginTime, txtEnd + endTime);
        mTipLinearLayout.setVisibility(View.VISIBLE);
        mTipTextView.setText(txt);

    }
    /**
     * Claims one item through the type's endpoint, showing the progress dialog that
     * mProgressDialog supplies while the request runs.
     */
    private void getNobleWelfare(final String welfareId){

        EasyHttpEx.post(mType == 101 ? "getWeekWelfare" : "getHolidayWelfare")
                .params("welfareId", welfareId)
                .execute(new ProgressDialogCallBack<NobleWelfareListInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Error code 407 also reloads the list, so the rows show the server's
                        // latest states; the error message is shown as a toast in every case.
                        if (e.getCode() == 407) {
                            requestNobleWelfare();
                        }
                        ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(NobleWelfareListInfo info) {
                        // A response counts as success only if it echoes the requested id. The
                        // first row with that id is replaced with the returned item, and only that
                        // row is notified.
                        if (info != null && info.getWelfareId().equals(welfareId)) {
                            ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_success, Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < mNobleWelfareInfoList.size(); i++) {
                                if (mNobleWelfareInfoList.get(i).getWelfareId().equals(welfareId)) {
                                    mNobleWelfareInfoList.set(i, info);
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            // A claim can change welfare availability, VIP info and the coupon
                            // list, so all three are requested again.
                            NobleWelfareManager.get().requestWelfareExist();
                            UserManager.get().requestVipInfo();
                            UserManager.get().requestMinePlayCouponList();
                        } else
                            ToastCompat.makeText(getContext(), R.string.string_mine_get_welfare_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                        // The base completion handling is skipped once the activity is gone or
                        // finishing.
                        if (getActivity() != null && !getActivity().isFinishing())
                            super.onCompleted();
                    }
                });


    }
    /**
     * Builds the claim dialog on demand, and returns null when there is no activity or it is
     * finishing.
     */
    protected IProgressDialog mProgressDialog = () -> {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.string_play_coupon_get_loading));
        return progressDialog;
    };
    /**
     * Reacts only to the VIP-info update action. A reload happens only if the new level is
     * strictly higher than mCurrentVipLevel, which is raised first, so a repeated broadcast at the
     * same level does nothing.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Reloads only when the level rises above the last level seen.
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(action)) {
                VipInfo vipInfo = UserManager.get().getVipInfo();
                if (vipInfo != null && vipInfo.getVipLevel() > mCurrentVipLevel) {
                    mCurrentVipLevel = vipInfo.getVipLevel();
                    requestNobleWelfare();
                }
            }
        }
    }

    /**
     * The receiver object is created once and reused on later registrations; with no context
     * nothing is registered.
     */
    private void registerLoginBroadcast() {
        if (getContext() == null) {
            return;
        }
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mLocalBroadcastReceiver, intentFilter);
    }

    /**
     * A null context or a receiver that was never created means there is nothing to unregister.
     */
    private void unRegisterLoginBroadcast() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(mLocalBroadcastReceiver);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_noble_welfare;
    }
}
