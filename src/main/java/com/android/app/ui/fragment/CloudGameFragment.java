/*
 * Fragment that shows a cloud game list under a header reflecting the user's VIP membership, and
 * decides whether a tapped game may be played. onCreateView registers a local broadcast receiver
 * and onDestroyView removes it. initView binds the header, shows the cached VIP info from App,
 * then refreshes it from the server. A tap on a play item stores the tapped AppBean in mAppBean,
 * and the asynchronous VIP request later uses it to start play or to show a membership dialog.
 * mCurVipInfo holds the info last shown, so setupVipInfo can skip updates that change nothing.
 */
package com.android.app.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.BecomeVipDialog;
import com.android.app.dialog.VipExpireDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.ui.activity.PayActivity;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.delegate.OnAdapterItemClickListener;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 云游戏fragment
 */
public class CloudGameFragment extends CommListFragment implements View.OnClickListener, OnAdapterItemClickListener {

    /**
     * Formats the VIP deadline; setupVipInfo passes getDeadline() to new Date, so the deadline is
     * read as epoch milliseconds.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * onClick reads its state to pick a log code, and setupVipInfo compares against it to skip
     * repeats. Logout sets it to null so the next info is always rendered.
     */
    private VipInfo mCurVipInfo;

    private ImageView mUserIconIv;
    private ImageView mUserIconMaskIv;
    private TextView mTitleTv;
    private TextView mVipOpenTv;
    private TextView mVipTimeTv;

    /**
     * One instance is kept so that unregisterReceiver in onDestroyView removes the same object
     * registered in onCreateView.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver = new LocalBroadcastReceiver();
    /**
     * Last tapped item. startVipPlay and both dialogs read it only after the VIP request returns,
     * so a newer tap made before the response replaces the item that gets played.
     */
    private AppBean mAppBean;
    /**
     * Lets the receiver ignore broadcasts once the header views belong to a destroyed view.
     */
    private boolean isDestroyView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routes adapter item taps to onItemClick.
        mAdapter.setOnAdapterItemClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_cloud_game;
    }

    @Override
    public void initView() {
        super.initView();
        View rootView = getView();

        if (rootView != null) {
            mUserIconIv = (ImageView) rootView.findViewById(R.id.profile_image);
            mUserIconMaskIv = (ImageView) rootView.findViewById(R.id.profile_image_mask);
            mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
            mVipOpenTv = (TextView) rootView.findViewById(R.id.vip_open_tv);
            mVipTimeTv = (TextView) rootView.findViewById(R.id.vip_time_tv);

            // Starts the header in the no-VIP state; setupVipInfo overwrites it when cached info
            // exists.
            mTitleTv.setText(R.string.string_cloud_game_no_vip);
            mVipOpenTv.setText(R.string.string_cloud_game_become_vip);
            mVipOpenTv.setOnClickListener(this);
            mVipOpenTv.setVisibility(View.VISIBLE);

            // The cached App value gives an immediate header, and initVipState then fetches fresh
            // data. setupVipInfo ignores a null value, so a missing cache leaves the defaults.
            setupVipInfo(App.getInstance().getVipInfo());
            initVipState();
        }
    }

    /**
     * Acts only for logged-in users: a silent refresh (isPlay false, so no dialogs and no error
     * toast) plus an avatar load when the URL is non-empty. Called from initView and on the login
     * broadcast.
     */
    private void initVipState() {
        if (App.getInstance().isLogin()) {
            requestVipInfo(false);
            String iconUrl = App.getInstance().getUserLoginInfo().getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoadUtil.getInstance(getContext()).loadImageOval(iconUrl, mUserIconIv);
            }
        }
    }

    @Override
    public void onItemClick(View itemView) {
        if (itemView.getId() == R.id.vip_play) {

            // Logged-out users get the become-VIP dialog at once, with no network call. A
            // logged-in tap sends the play request only when the tag is an AppBean; any other tag
            // clears mAppBean and nothing else happens.
            if (!App.getInstance().isLogin()) {
                Object obj = itemView.getTag();
                mAppBean = obj instanceof AppBean ? (AppBean) obj : null;
                showBecomeVipDialog();
            } else {
                Object obj = itemView.getTag();
                if (obj instanceof AppBean) {
                    mAppBean = (AppBean) obj;
                    requestVipInfo(true);
                } else {
                    mAppBean = null;
                }
            }

            // The click log is written whatever the login state, but only for AppBean tags.
            Object obj = itemView.getTag();
            if (obj instanceof AppBean) {
                AppBean appBean = (AppBean) obj;
                // "-1" stands in when there is no play info, the same placeholder onClick logs for
                // every field.
                String tagId = "-1";
                if (appBean.getPlayInfo() != null) {
                    tagId = appBean.getPlayInfo().getId();
                }
                AppLogUtil.addClickViewLog(App.getInstance(), 2015, mType, appBean.getId(),
                        appBean.getSId(), tagId, appBean.getSubjectId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens PayActivity, then logs a code chosen from the shown state. State 0 or no info logs
        // 2016, state 2 logs 2017, and state 1 logs nothing. Right after logout mCurVipInfo is
        // null, so 2016 is logged.
        if (v.getId() == R.id.vip_open_tv) {
            PayActivity.action(getActivity(), mType, -90001);

            if (mCurVipInfo != null) {
                switch (mCurVipInfo.getVipState()) {
                    case 0:
                        AppLogUtil.addClickViewLog(App.getInstance(), 2016, mType, "-1", "-1", "-1", "-1");
                        break;
                    case 2:
                        AppLogUtil.addClickViewLog(App.getInstance(), 2017, mType, "-1", "-1", "-1", "-1");
                        break;
                    default:
                        break;
                }
            } else {
                AppLogUtil.addClickViewLog(App.getInstance(), 2016, mType, "-1", "-1", "-1", "-1");
            }
        }
    }

    @Override
    public void stopLoading(int error) {
        super.stopLoading(error);

        // On error 412 from the base loader, sends the close broadcast (only while a Context
        // exists) and always stores false through SPUtil.setShowCloudGamePage.
        if (error == 412) {
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_CLOSE"));
            }

            SPUtil.setShowCloudGamePage(App.getInstance(), false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is cleared before registering so the receiver handles broadcasts for this new
        // view.
        isDestroyView = false;
        registerLoginBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The flag is set before unregistering, so a broadcast delivered meanwhile is ignored.
        isDestroyView = true;
        unRegisterLoginBroadcast();
        super.onDestroyView();
    }

    private void requestVipInfo(final boolean isPlay) {
        // isPlay is passed as the callback's show-progress flag, so the loading dialog appears
        // only for play requests.
        EasyHttpEx.post("vipInfo")
                .execute(new ProgressDialogCallBack<VipInfo>(mProgressDialog, isPlay, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);

                        // Only play requests report failure. Background refreshes fail silently
                        // and keep the current header.
                        if (isPlay) {
                            Toast.makeText(getActivity(), R.string.string_fpsdk_hint_error_vip_info, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(VipInfo vipInfo) {
                        if (isPlay) {
                            // Play decision: state 0 shows the become-VIP dialog, 1 starts play, 2
                            // shows the expire dialog, and any other state does nothing.
                            switch (vipInfo.getVipState()) {
                                case 0:
                                    showBecomeVipDialog();
                                    break;
                                case 1:
                                    startVipPlay();
                                    break;
                                case 2:
                                    showVipExpireDialog();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Runs for every successful request: the App cache and the header are both
                        // updated.
                        App.getInstance().updateVipInfo(vipInfo);
                        setupVipInfo(vipInfo);
                    }
                });
    }

    /**
     * Builds a new ProgressDialog from mActivity each time the callback asks for one.
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage(mActivity.getString(R.string.string_fpsdk_title_loading_loading));
            return progressDialog;
        }
    };

    /**
     * Null is ignored. If the state and deadline both equal mCurVipInfo, it returns without
     * touching views. Example: a first call with state 1 stores the info and renders the deadline;
     * an identical second call returns early. An unknown state is stored but leaves the views
     * unchanged.
     */
    private void setupVipInfo(VipInfo vipInfo) {
        if (vipInfo != null) {
            if (mCurVipInfo == null) {
                mCurVipInfo = vipInfo;
            } else {
                if (mCurVipInfo.getVipState() == vipInfo.getVipState()
                        && mCurVipInfo.getDeadline() == vipInfo.getDeadline()) {
                    return;
                } else {
                    mCurVipInfo = vipInfo;
                }
            }

            switch (vipInfo.getVipState()) {
                case 0:
                    mTitleTv.setText(R.string.string_cloud_game_no_vip);
                    mVipOpenTv.setText(R.string.string_cloud_game_become_vip);
                    mVipOpenTv.setVisibility(View.VISIBLE);
                    mVipTimeTv.setVisibility(View.GONE);
                    mUserIconMaskIv.setVisibility(View.GONE);
                    break;
                case 1:
                    mTitleTv.setText(R.string.string_cloud_game_vip_deadline);
                    mVipOpenTv.setVisibility(View.GONE);
                    // The deadline is formatted with mDateFormat, for example as 2024-01-05
                    // 08:30:00.
                    mVipTimeTv.setText(mDateFormat.format(new Date(vipInfo.getDeadline())));
                    mVipTimeTv.setVisibility(View.VISIBLE);
                    mUserIconMaskIv.setVisibility(View.VISIBLE);
                    mUserIconMaskIv.setImageResource(R.drawable.ic_user_vip_bg_gold);
                    break;
                case 2:
                    mTitleTv.setText(R.string.string_cloud_game_vip_expire);
                    mVipOpenTv.setText(R.string.string_cloud_game_renewal_fee);
                    mVipOpenTv.setVisibility(View.VISIBLE);
                    mVipTimeTv.setVisibility(View.GONE);
                    mUserIconMaskIv.setVisibility(View.VISIBLE);
                    mUserIconMaskIv.setImageResource(R.drawable.ic_user_vip_bg_silver);
                    break;
                default:
                    break;
            }
        }
    }

    private void startVipPlay() {
        // mAppBean is set by the last tap on an item. If it is still null, show the data
        // error instead of playing.
        if (mAppBean == null) {
            Toast.makeText(getActivity(), R.string.string_fpsdk_hint_error_play_data_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Play runs only when the item's play info is present; otherwise the same data-error toast
        // is shown.
        PlayGameBean playInfo = (PlayGameBean) mAppBean.getPlayInfo();
        if (playInfo != null) {
            PlayLib.getInstance().play(getActivity(), "", mAppBean, getType());
        } else {
            Toast.makeText(getActivity(), R.string.string_fpsdk_hint_error_play_data_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showBecomeVipDialog() {
        // mAppBean goes to the dialog with the tapped item; it is null when the tag was not an
        // AppBean.
        new BecomeVipDialog(getContext(), mType, -24016, mAppBean).show();
    }

    private void showVipExpireDialog() {
        new VipExpireDialog(getContext(), mType, -24017, mAppBean).show();
    }

    /**
     * Subscribes to the login, logout, VIP-paid and avatar-change actions. With no Context nothing
     * is registered.
     */
    private void registerLoginBroadcast() {
        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
            intentFilter.addAction("ACTION_LOCAL_BROADCAST_LOGOUT");
            intentFilter.addAction("ACTION_LOCAL_BROADCAST_VIP_PAY_OK");
            intentFilter.addAction("ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Needs a Context just as registration does; without one the receiver stays registered.
     */
    private void unRegisterLoginBroadcast() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * A refresh is triggered on any connection change while the network is connected, without
     * checking login first.
     */
    @Override
    public void handleConnectionStateChanged(int oldConnectionState, boolean isFirst) {
        super.handleConnectionStateChanged(oldConnectionState, isFirst);

        // 请求VIP状态
        if (NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            requestVipInfo(false);
        }
    }

    /**
     * @Description: 本地广播接收
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts after onDestroyView are dropped so the detached header views are not
            // updated.
            if (isDestroyView) return;
            if (intent == null) return;
            if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(intent.getAction())) {
                initVipState();

            } else if ("ACTION_LOCAL_BROADCAST_LOGOUT".equals(intent.getAction())) {
                // The header is reset only if App confirms the user is logged out. Clearing
                // mCurVipInfo stops the next info from being skipped as a repeat.
                if (!App.getInstance().isLogin()) {
                    mUserIconIv.setImageResource(R.drawable.ic_head_login);
                    mUserIconMaskIv.setVisibility(View.GONE);
                    mTitleTv.setText(R.string.string_cloud_game_no_vip);
                    mVipOpenTv.setText(R.string.string_cloud_game_become_vip);
                    mVipOpenTv.setVisibility(View.VISIBLE);
                    mVipTimeTv.setVisibility(View.GONE);
                    mCurVipInfo = null;
                }

            } else if ("ACTION_LOCAL_BROADCAST_VIP_PAY_OK".equals(intent.getAction())) {
                // After payment a silent refresh runs; the header changes only if the state or
                // deadline differ.
                requestVipInfo(false);

            } else if ("ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON".equals(intent.getAction())) {
                if (App.getInstance().isLogin()) {
                    // Unlike initVipState, the icon URL is passed without an empty check.
                    ImageLoadUtil.getInstance(getContext()).loadImageOval(App.getInstance().getUserLoginInfo().getIconUrl(), mUserIconIv);
                }
            }
        }
    }

}
