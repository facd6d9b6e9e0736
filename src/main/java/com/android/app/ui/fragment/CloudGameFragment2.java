/*
 * Shows the cloud-game page header: the user's avatar, nickname, VIP badge, diamond balance, a
 * login-or-recharge button and a customer-service button. A local broadcast receiver is registered
 * when the view is created and unregistered when it is destroyed. It refreshes parts of the header
 * on login, logout, VIP updates and profile edits. setupUserInfo rebuilds the whole header and,
 * for a logged-in user, calls setupVipInfo and showFirstPayInfo. The service button opens a
 * service screen or a contact dialog, fetching the contact from the server and caching it in
 * preferences when none is stored. A divider is toggled from the list's scroll state.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.ServiceInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.ServiceInfoDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.CustomerServiceActivity;
import com.android.app.ui.activity.LoginActivity;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.UserCenterActivity;
import com.android.app.util.InitConfigUtil;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.UiUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

public class CloudGameFragment2 extends CommCloudGameFragment implements View.OnClickListener {

    private FrameLayout mUserIconLy;
    private ImageView mUserIconIv;
    private ImageView mUserIconMaskIv;
    private TextView mNickNameTv;
    private TextView mDiamondsTv;
    private TextView mLoginOrPayTv;
    private ImageView mFirstPayIv;
    private View mDividerView;

    /**
     * Set on the first scroll-state change that finds the list away from its top, and never
     * cleared afterwards; the divider is shown only on later changes, so the first one leaves it
     * hidden.
     */
    private boolean isDividerVisibity;

    private LocalBroadcastReceiver mLocalBroadcastReceiver;  //本地广播

    /**
     * Handles the five actions added in registerLoginBroadcast; each branch reads current state
     * from UserManager rather than from the intent's extras.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can still arrive after the fragment is torn down, so it returns before
            // touching any view.
            if (isDestroy()) {
                return;
            }
            if (intent == null) {
                return;
            }
            if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(intent.getAction())) {
                setupUserInfo(); //用户信息
                // The header is first redrawn with whatever VIP info is already held, then fresh
                // VIP info is requested.
                UserManager.get().requestVipInfo();
            } else if ("ACTION_LOCAL_BROADCAST_LOGOUT".equals(intent.getAction())) {
                setupUserInfo(); //用户信息
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(intent.getAction())) {
                // VIP updates are ignored while logged out, so the guest header set by
                // setupUserInfo is not overwritten.
                if (UserManager.get().isLogin()) {
                    setupVipInfo(UserManager.get().getVipInfo());
                    showFirstPayInfo();
                }
            } else if ("ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON".equals(intent.getAction())) {
                if (mUserIconIv != null && UserManager.get().isLogin()) {
                    ImageLoadUtil.getInstance(getContext()).loadImageOval( UserManager.get().getLoginInfo().getIconUrl(), mUserIconIv);
                }
            } else if ("ACTION_LOCAL_BROADCAST_MODIFY_USER_NAME".equals(intent.getAction())) {
                if (mNickNameTv != null && UserManager.get().isLogin()) {
                    mNickNameTv.setText(UserManager.get().getLoginInfo().getNickName());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering before the base view is built means broadcasts are caught from the start;
        // onDestroyView unregisters, so each view lifetime registers once.
        registerLoginBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        unRegisterLoginBroadcast();
        super.onDestroyView();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_cloud_game2;
    }

    @Override
    public void initView() {
        super.initView();
        View view = getView();
        // Without a view, none of the header fields below are assigned and setupUserInfo is not
        // called.
        if(view==null){
            return;
        }

        mUserIconLy = view.findViewById(R.id.user_icon_ly);
        mUserIconLy.setOnClickListener(this);
        mUserIconIv = view.findViewById(R.id.user_icon);
        mUserIconMaskIv = view.findViewById(R.id.user_icon_mask);
        mNickNameTv = view.findViewById(R.id.nick_name_tv);
        mDiamondsTv = view.findViewById(R.id.diamonds_tv);
        mLoginOrPayTv = view.findViewById(R.id.login_or_pay_tv);
        mLoginOrPayTv.setOnClickListener(this);

        mDividerView = view.findViewById(R.id.divider);
        mFirstPayIv = view.findViewById(R.id.first_pay_iv);

        TextView serviceTv = view.findViewById(R.id.service_tv);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_service);
        int dp = UiUtil.dip2px(getContext(), 15);
        // setCompoundDrawables draws a drawable only with the bounds it already has, so they are
        // set to 15dp square first.
        drawable.setBounds(0, 0, dp, dp);
        serviceTv.setCompoundDrawables(drawable, null, null, null);
        serviceTv.setOnClickListener(this);

        setupUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_ly:
                // The avatar reacts only for a logged-in user; a guest tap does nothing.
                if (UserManager.get().isLogin()) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    intent.putExtra("from", getType());
                    intent.putExtra("type", -84001);
                    intent.putExtra("loginInfo", UserManager.get().getLoginInfo());
                    startActivity(intent);
                }
                break;
            case R.id.login_or_pay_tv:
                // The same button is Login for guests and Recharge or first-pay for users,
                // matching the label set by setupUserInfo or showFirstPayInfo.
                if (UserManager.get().isLogin()) {
                    PayActivity.action(getActivity(), mType, -90001);
                } else {
                    LoginActivity.action(getActivity(), mType, -84001);
                }
                break;
            case R.id.service_tv:
                // A config value of 1 routes to the in-app service screen; any other value shows
                // the contact dialog.
                int type = InitConfigUtil.getInstance(getContext()).getCustomerServiceContact();
                if (type == 1) {
                    CustomerServiceActivity.action(getActivity(), CustomerServiceActivity.class, -108001, mType);
                } else {
                    showServiceInfo();
                }
                break;

        }
    }

    @Override
    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onRecyclerViewScrollStateChanged(recyclerView, state);

        if (recyclerView == null) {
            return;
        }

        // canScrollVertically(-1) is true when the list is not at its top. For example, the first
        // state change away from the top only sets the flag, the next one shows the divider, and
        // returning to the top hides it as INVISIBLE, which keeps its layout space.
        if (recyclerView.canScrollVertically(-1)) {
            if (isDividerVisibity) {
                if (mDividerView.getVisibility() != View.VISIBLE) {
                    mDividerView.setVisibility(View.VISIBLE);
                }
            } else {
                isDividerVisibity = true;
            }
        } else {
            if (mDividerView.getVisibility() != View.INVISIBLE) {
                mDividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupUserInfo() {
        if (isDestroy()) {
            return;
        }

        // Each branch sets every header element the other branch may have changed, so switching
        // between logged-in and guest leaves no stale values.
        if (UserManager.get().isLogin()) {
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            // A logged-in user's avatar is drawn by the image view, so the container's default
            // header background is removed; an empty icon URL falls back to that default as the
            // image view's background.
            mUserIconLy.setBackground(null);
            if (!TextUtils.isEmpty(loginInfo.getIconUrl())) {
                ImageLoadUtil.getInstance(getContext()).loadImageOval(loginInfo.getIconUrl(), mUserIconIv);
            } else {
                mUserIconIv.setBackgroundResource(R.drawable.ic_mine_user_header);
            }
            if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                mNickNameTv.setText(loginInfo.getNickName());
            } else {
                mNickNameTv.setText(R.string.string_default_nick_name);
            }
            setupVipInfo(UserManager.get().getVipInfo());
            showFirstPayInfo();

        } else {
            // The guest path also hides the VIP mask and first-pay badge and clears the diamonds
            // icon that setupVipInfo adds.
            mUserIconLy.setBackgroundResource(R.drawable.ic_mine_user_header);
            mUserIconIv.setImageDrawable(null);
            mUserIconMaskIv.setVisibility(View.GONE);
            mFirstPayIv.setVisibility(View.GONE);

            mNickNameTv.setText(R.string.string_cloud_game_guest);
            mDiamondsTv.setText(R.string.string_cloud_game_guest_hint);
            mDiamondsTv.setCompoundDrawables(null, null, null, null);
            mLoginOrPayTv.setText(R.string.string_login_title);
        }
    }

    private static void toggleVipLevel(View view) {
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null) {
            if (vipInfo.getVipLevel() >= 9) {
                vipInfo.setVipLevel(0);
            } else {
                vipInfo.setVipLevel(vipInfo.getVipLevel() + 1);
            }
        }
        UserManager.get().notifyVipInfoChanged();
    }

    private void setupVipInfo(VipInfo vipInfo) {
        if (isDestroy()) {
            return;
        }

        // With no VIP info the badge is hidden and the balance reads as 0 diamonds.
        if (vipInfo == null) {
            mUserIconMaskIv.setVisibility(View.GONE);
            mDiamondsTv.setText(getResources().getString(R.string.string_cloud_game_diamonds, 0));
        } else {
            // State 0 hides the badge and any other state shows it; state 2 takes images from the
            // expired-level array instead of the active one.
            if (vipInfo.getVipState() == 0) {
                mUserIconMaskIv.setVisibility(View.GONE);
            } else {
                mUserIconMaskIv.setVisibility(View.VISIBLE);
            }
            TypedArray typedArray;
            if (vipInfo.getVipState() == 2) {// 过期了
                typedArray = getResources().obtainTypedArray(R.array.vip_level_invalid);
            } else {
                typedArray = getResources().obtainTypedArray(R.array.vip_level);
            }

            // Levels are clamped to the array: if it held 10 entries, level 12 would use index 9
            // and level 3 index 3. A negative level sets no image, so the mask keeps its previous
            // one.
            int typedArrayLength = typedArray.length();
            if (vipInfo.getVipLevel() >= typedArrayLength) {
                mUserIconMaskIv.setImageResource(typedArray.getResourceId(typedArrayLength - 1, 0));
            } else if (vipInfo.getVipLevel() >= 0) {
                mUserIconMaskIv.setImageResource(typedArray.getResourceId(vipInfo.getVipLevel(), 0));
            }
            // The TypedArray is recycled once its resource ids have been read.
            typedArray.recycle();
            mDiamondsTv.setText(getResources().getString(R.string.string_cloud_game_diamonds, vipInfo.getDiamonds()));
        }
        // The diamonds icon is added with 16dp bounds whether or not VIP info exists, since the
        // guest path clears it.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_diamonds);
        int dp = UiUtil.dip2px(getContext(), 16);
        drawable.setBounds(0, 0, dp, dp);
        mDiamondsTv.setCompoundDrawables(drawable, null, null, null);
    }

    //显示首冲信息
    private void showFirstPayInfo() {
        // Reads VIP info from UserManager directly. With no info, or no first-pay reward, the
        // button takes the regular recharge text, style and gold colour.
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null && vipInfo.getHasFirstPayReward()) {
            mLoginOrPayTv.setText(R.string.string_cloud_game_first_pay);
            mLoginOrPayTv.setBackgroundResource(R.drawable.bg_first_pay_btn);
            mLoginOrPayTv.setTextColor(Color.WHITE);
            mFirstPayIv.setVisibility(View.VISIBLE);
        } else {
            mLoginOrPayTv.setText(R.string.string_cloud_game_recharge);
            mLoginOrPayTv.setBackgroundResource(R.drawable.bg_vip_open_btn);
            mLoginOrPayTv.setTextColor(getContext().getResources().getColor(R.color.color_vip_gold_dark));
            mFirstPayIv.setVisibility(View.GONE);
        }
    }

    //显示客服QQ
    private void showServiceInfo() {
        // A cached non-empty contact is shown at once; an empty one triggers requestServiceInfo,
        // whose success stores the values and shows the same dialog.
        String serviceQQ = SPUtil.getServiceQQ(getContext());
        if (TextUtils.isEmpty(serviceQQ)) {
            requestServiceInfo();
        } else {
            showServiceInfoDialog(serviceQQ, SPUtil.getServiceTime(getContext()), SPUtil.getServiceIsOpenQQ(getContext()));
        }
    }

    private void showServiceInfoDialog(String serviceQQ, String serviceTime, boolean isOpen) {
        if (isDestroy()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("QQ: ");
        builder.append(serviceQQ);
        // The service hours go on a second line only when present; otherwise the dialog text holds
        // just the contact line.
        if (!TextUtils.isEmpty(serviceTime)) {
            builder.append("\n");
            builder.append(serviceTime);
        }
        ServiceInfoDialog serviceInfoDialog = new ServiceInfoDialog(getContext(),
                builder.toString(), serviceQQ, isOpen);
        serviceInfoDialog.show();
    }

    //客服对接
    private void requestServiceInfo() {
        addCompositeDisposable(EasyHttpEx.post("customerServiceInfo")
                .execute(new ProgressDialogCallBack<ServiceInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // On failure nothing is cached, so the next tap on the service button
                        // requests again.
                        MessageHelper.showToast(getContext(), R.string.string_get_service_info_failed);
                    }

                    @Override
                    public void onSuccess(ServiceInfo serviceInfo) {
                        if (serviceInfo != null) {
                            // A null response does nothing; values are stored and shown only while
                            // the hosting activity exists and is not finishing.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                //服务信息
                                SPUtil.setServiceQQ(mActivity, serviceInfo.getServiceQQ());
                                SPUtil.setServiceTime(mActivity, serviceInfo.getServiceTime());
                                SPUtil.setServiceIsOpenQQ(mActivity, serviceInfo.isOpenQQ());
                                //服务群信息
                                SPUtil.setServiceQQGroup(mActivity, serviceInfo.getServiceQQGroup());
                                SPUtil.setServiceQQGroupKey(mActivity, serviceInfo.getServiceQQGroupKey());

                                //显示服务QQ
                                showServiceInfoDialog(serviceInfo.getServiceQQ(), serviceInfo.getServiceTime(), serviceInfo.isOpenQQ());
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Once the fragment is destroyed, the base completion handling is skipped.
                        if (isDestroy()) {
                            return;
                        }
                        super.onCompleted();
                    }

                }));
    }

    private void registerLoginBroadcast() {
        Activity activity = getContext();
        // Both register and unregister need the activity; with none, this method registers nothing
        // and unRegisterLoginBroadcast likewise does nothing.
        if (activity == null) {
            return;
        }
        // The receiver is created once and reused, so unregistering removes the same object that
        // was registered.
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_LOGOUT");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_MODIFY_USER_NAME");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mLocalBroadcastReceiver, intentFilter);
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

}
