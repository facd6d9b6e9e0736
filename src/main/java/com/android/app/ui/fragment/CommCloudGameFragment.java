/*
 * Runs the click, dialog and network flow for cloud-game rows (item types 122 and 125) in a list
 * page, and keeps those rows in step with other pages through local broadcasts. A click on a row
 * leads to one of three paths: a direct play check, a diamond purchase, or a coupon redemption.
 * Each path may show a selection or confirm dialog, then posts a request whose callback updates
 * the row's AppBean objects, redraws the row and usually launches PlayLib. Incoming page data is
 * broadcast to other pages and gets usable coupons attached before the base class binds it. A
 * receiver registered in onCreateView and removed in onDestroyView applies status, consume-info
 * and coupon changes sent from elsewhere, with UserManager holding the shared VIP info and coupon
 * list these paths read.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.bean.PlayConsumeResultInfo;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.bean.PlayCouponListInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.ConsumeAppSelectPlayDialog;
import com.android.app.dialog.PlayCouponSelectDialog;
import com.android.app.dialog.TextDialog;
import com.android.app.dialog.VipSingleButtonDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.LoginActivity;
import com.android.app.ui.activity.PayActivity;
import com.android.app.util.SupportUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.delegate.OnAdapterItemClickListener;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.SPUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CommCloudGameFragment extends CommListFragment implements OnAdapterItemClickListener {


    /**
     * Receiver for the six local actions listed in registerCloudGameBroadcast. It is created once
     * and reused, so a later onCreateView registers the same instance again rather than a new one.
     */
    private CloudGameLocalBroadcastReceiver mCloudGameLocalBroadcastReceiver;

    /**
     * The most recent progress dialog handed out by mProgressDialog. destroyDialog dismisses only
     * this one, so a dialog from an earlier overlapping request is no longer tracked once a newer
     * one replaces it.
     */
    private Dialog mShowingDialog;

    /**
     * Each call builds a new ProgressDialog and remembers it as the latest one. It returns null
     * once the activity is gone or the fragment is destroyed, so late requests create no dialog
     * on a dead window.
     */
    protected IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            if (mActivity == null || isDestroy()) {
                return null;
            }
            ProgressDialog progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage(mActivity.getString(R.string.string_fpsdk_title_loading_loading));
            mShowingDialog = progressDialog;
            return progressDialog;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends adapter clicks to onItemClick. This relies on the base class having built mAdapter
        // before onActivityCreated runs.
        mAdapter.setOnAdapterItemClickListener(this);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        // For a logged-in user with no cached VIP info, starts a fetch so a balance is available
        // before a diamond purchase. The coupon list is not requested here; other methods in this
        // class request it.
        if (UserManager.get().isLogin()) {
            UserManager userManager = UserManager.get();
            if (userManager.getVipInfo() == null) {
                userManager.requestVipInfo();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration follows the view lifecycle: onDestroyView unregisters, so each created view
        // has one matching registration.
        registerCloudGameBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        unRegisterCloudGameBroadcast();
        // Dismisses any showing loading dialog before the view goes away.
        destroyDialog();
        super.onDestroyView();
    }

    @Override
    public void handleConnectionStateChanged(int connectionType, boolean connected) {
        super.handleConnectionStateChanged(connectionType, connected);
        // Only the page the user can see refills the shared user data, so hidden pages reacting to
        // the same connection change send no requests.
        if (!getUserVisibleHint()) {
            return;
        }
        // The callback's own connected flag is not used; the live NetworkMonitor state decides
        // whether to request anything.
        if (!NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            return;
        }
        if (UserManager.get().isLogin()) { //在用户登录情况下请求vip信息
            UserManager userManager = UserManager.get();
            if (userManager.getVipInfo() == null) {
                userManager.requestVipInfo();
            }
            // Only a null coupon list triggers a fetch. An empty list is left as it is and not
            // requested again.
            if (userManager.getAvailablePlayCouponList() == null) {
                userManager.requestMinePlayCouponList();
            }
        }
    }

    @Override
    public void setData(boolean isLoadMore, AbsBean absBean) {
        // An empty or missing page returns before super.setData, so the base class is not called
        // at all for it.
        if (absBean == null || absBean.getInfos() == null || absBean.getInfos().size() == 0) {
            return;
        }
        List<PlayCouponInfo> playCouponList = UserManager.get().getAvailablePlayCouponList();
        int currentWeek = FormatUtil.formatCurrentWeek();
        for (AbsBean info : absBean.getInfos()) {
            // Each cloud-game row is broadcast to other pages, tagged with this page's mType so
            // the receiver can skip its own messages. A page whose getType() is -6006 sends
            // nothing but still attaches coupons below.
            if (info != null && (info.getItemViewType() == 122 || info.getItemViewType() == 125)) {
                if (getType() != -6006) {
                    Intent intent = new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE");
                    intent.putExtra("extra_page_id", mType);
                    intent.putExtra("extra_abs_bean", info);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
                // Coupons are attached to the row's apps before super.setData binds the views.
                // addCouponToApp only adds and does not clear what an app already holds.
                if (playCouponList != null && playCouponList.size() > 0) {
                    addCouponToApp(info, playCouponList, currentWeek);
                }
            }
        }
        super.setData(isLoadMore, absBean);
    }

    @Override
    public void stopLoading(int error) {
        super.stopLoading(error);
        // Error 412 broadcasts the close action to local receivers and stores in preferences that
        // the cloud-game page should not be shown.
        if (error == 412) {
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_CLOSE"));
            }
            SPUtil.setShowCloudGamePage(App.getInstance(), false);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Only the two ids below are handled; clicks on any other view are ignored.
        switch (view.getId()) {
            case R.id.vip_play: {   //普通用户点击云游戏
                Object objTag = view.getTag();
                if (objTag instanceof AbsBean) {
                    vipPlay((AbsBean) objTag);
                }
                break;
            }
            case R.id.id_vip_consume: { //vip点击花钻卡
                Object objTag = view.getTag();
                // The consume button carries two tags. The plain tag is the row (AbsBean), and the
                // tag keyed by the button's own id is either a diamond commodity or a coupon list,
                // which picks the path. Any other pairing of tags does nothing.
                Object objTag1 = view.getTag(R.id.id_vip_consume);
                if (objTag instanceof AbsBean) {
                    if (objTag1 instanceof PlayConsumeCommodityInfo) {  //钻卡
                        vipConsume((AbsBean) objTag, (PlayConsumeCommodityInfo) objTag1);
                    } else if (objTag1 instanceof PlayCouponListInfo) { //游戏券
                        vipConsumePlayCoupon((AbsBean) objTag, (PlayCouponListInfo) objTag1);
                    }
                }
                break;
            }
        }
    }

    private void vipPlay(@NonNull AbsBean bean) {
        // When not logged in, shows a toast, opens the login screen with this page's type and
        // stops. vipConsume and vipConsumePlayCoupon start with the same check.
        if (!UserManager.get().isLogin()) {
            ToastCompat.makeText(getContext(), R.string.string_not_login_dialog_title, Toast.LENGTH_SHORT).show();
            LoginActivity.action(getActivity(), mType, -84001);
            return;
        }
        // For a type 125 row, the first app with a valid consume record wins, falling back to the
        // first item; a null result ends the flow with a hint toast.
        final AppBean appBean = getValidConsumeAppBean(bean);
        if (appBean == null) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the server for this app's current consume state before playing. The request is
        // added to the composite disposable and shows the progress dialog while it runs.
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsumeInfo")
                .params("appId", appBean.getSId()))
                .execute(new ProgressDialogCallBack<PlayConsumeInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Code 499 with a non-empty message shows the server's text; any other
                        // failure shows a generic game-info error.
                        if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_get_game_info_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(PlayConsumeInfo playConsumeInfo) {
                        // If the record is valid, it is stored on the app and the game launches.
                        // If it is invalid, it is still stored so the row redraws in its new
                        // state, and an expiry toast is shown instead of launching.
                        if (playConsumeInfo.isValid()) {
                            appBean.setPlayConsumeInfo(playConsumeInfo);
                            PlayLib.getInstance().play(getActivity(), "", appBean, CommCloudGameFragment.this.getType());
                        } else {
                            appBean.setPlayConsumeInfo(playConsumeInfo);
                            notifyItemChanged(bean);
                            ToastCompat.makeText(getActivity(), R.string.string_cloud_game_expire, Toast.LENGTH_SHORT).show();
                        }
                        // Sent in both branches so other pages copy this app's new consume record.
                        // This page's receiver skips it because the page id equals mType.
                        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE");
                        intent.putExtra("extra_page_id", mType);
                        intent.putExtra("extra_abs_bean", bean);
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                        // Runs the base completion step only while the fragment is alive. After
                        // onDestroyView, destroyDialog has already dismissed the showing dialog.
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void vipConsume(@NonNull AbsBean bean, @NonNull PlayConsumeCommodityInfo consumeCommodityInfo) {
        if (!UserManager.get().isLogin()) {
            ToastCompat.makeText(getContext(), R.string.string_not_login_dialog_title, Toast.LENGTH_SHORT).show();
            LoginActivity.action(getActivity(), mType, -84001);
            return;
        }
        // The device check comes before any VIP lookup, so an unsupported device never causes a
        // network call.
        if (!SupportUtil.isSupportPlay(getActivity())) {// 当前设备不支持云游戏
            ToastCompat.makeText(getContext(), "当前设备不支持云游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        VipInfo vipInfo = UserManager.get().getVipInfo();
        // Without cached VIP info, the balance is fetched first, and requestVipInfoByConsume
        // continues into showVipConsumeDialog from its success callback.
        if (vipInfo == null) {
            requestVipInfoByConsume(bean, consumeCommodityInfo);
            return;
        }
        showVipConsumeDialog(vipInfo, bean, consumeCommodityInfo);
    }

    private void vipConsumePlayCoupon(@NonNull AbsBean bean, @NonNull PlayCouponListInfo playCouponListInfo) {
        if (!UserManager.get().isLogin()) {
            ToastCompat.makeText(getContext(), R.string.string_not_login_dialog_title, Toast.LENGTH_SHORT).show();
            LoginActivity.action(getActivity(), mType, -84001);
            return;
        }
        if (!SupportUtil.isSupportPlay(getActivity())) {// 当前设备不支持云游戏
            ToastCompat.makeText(getContext(), "当前设备不支持云游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        // The coupons come from the click tag, not from UserManager, so the choice reflects what
        // the row item holds.
        final List<PlayCouponInfo> playCouponList = playCouponListInfo.getCouponList();
        if (playCouponList == null || playCouponList.isEmpty()) {
            ToastCompat.makeText(getContext(), R.string.string_play_coupon_use_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // With two or more coupons, the user picks one in a dialog, and the pick continues into
        // selectConsumeAppByCoupon. With exactly one coupon, the dialog is skipped.
        if (playCouponList.size() > 1) {   //选择游戏券
            final PlayCouponSelectDialog playCouponSelectDialog = new PlayCouponSelectDialog(getContext(), bean, playCouponList);
            playCouponSelectDialog.setCancelable(true);
            playCouponSelectDialog.setCanceledOnTouchOutside(true);
            playCouponSelectDialog.show();
            playCouponSelectDialog.setPlayCouponSelectListener(new PlayCouponSelectDialog.PlayCouponSelectListener() {
                @Override
                public void onPlayCouponSelected(@NonNull PlayCouponInfo couponInfo) {
                    playCouponSelectDialog.dismiss();
                    selectConsumeAppByCoupon(bean, couponInfo);
                }
            });
        } else {    //只有一张优惠券
            selectConsumeAppByCoupon(bean, playCouponList.get(0));
        }
    }

    private void showVipConsumeDialog(@NonNull VipInfo vipInfo, @NonNull final AbsBean bean, @NonNull final PlayConsumeCommodityInfo consumeCommodityInfo) {
        // Can be reached from a network callback, so it returns once the fragment is destroyed
        // instead of showing a dialog.
        if (isDestroy()) {
            return;
        }
        // The comparison is strict. A balance of 10 with a price of 10 goes to the purchase path,
        // while a balance of 9 shows the top-up dialog.
        if (vipInfo.getDiamonds() < consumeCommodityInfo.getRealDiamonds()) {   //余额不足
            final VipSingleButtonDialog vipSingleButtonDialog = new VipSingleButtonDialog(getContext());
            vipSingleButtonDialog.show();
            // After show(): the dialog's onCreate makes it cancelable.
            vipSingleButtonDialog.setCancelable(false);
            vipSingleButtonDialog.setTitle(R.string.string_dialog_title);
            vipSingleButtonDialog.setText(R.string.string_cloud_game_diamonds_less);
            // The confirm button closes the dialog and opens the pay screen; this branch never
            // attempts a purchase.
            vipSingleButtonDialog.setConfirmButton(R.string.string_cloud_game_to_recharge, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vipSingleButtonDialog.dismiss();
                    PayActivity.action(getActivity(), mType, -90001);
                }
            });
            // Logs that the top-up dialog was shown, using the first app's ids. Nothing is logged
            // when the first item is not an AppBean.
            AppBean appBean = getFirstAppBean(bean);
            if (appBean != null) {
                AppLogUtil.addOpenViewLog(getContext(), -24032, mType, appBean.getId(), appBean.getSId());
            }
        } else {    //余额足够
            // A type 125 row with several items, or with a null item list, lets the user pick
            // which app to spend on. Any other row confirms its first app directly.
            if (isMultiAppBean(bean)) {
                showSelectConsumeAppDialog(bean, getAllAppBean(bean), consumeCommodityInfo);
            } else {
                showConfirmConsumeDialog(bean, getFirstAppBean(bean), consumeCommodityInfo);
            }
        }
    }

    private void showSelectConsumeAppDialog(AbsBean bean, List<AppBean> appBeans, final PlayConsumeCommodityInfo consumeCommodityInfo) {
        // The row and the commodity must be present. appBeans is passed to the dialog as given.
        if (bean == null || consumeCommodityInfo == null) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final AbsBean absBean = bean;
        String title = absBean.getSDesc();
        String playTime = FormatUtil.formatPlayTimes(consumeCommodityInfo.getPlayTimes());
        String msg;
        // A real price of 0 picks the free message format, which takes only play time and title;
        // otherwise the price is the first format argument. The string is HTML and is rendered
        // with Html.fromHtml.
        if (consumeCommodityInfo.getRealDiamonds() == 0) {
            msg = getString(R.string.string_cloud_game_consume_content_free_select, playTime, title);
        } else {
            msg = getString(R.string.string_cloud_game_consume_content_select, consumeCommodityInfo.getRealDiamonds(), playTime, title);
        }
        final ConsumeAppSelectPlayDialog selectDialog = new ConsumeAppSelectPlayDialog(getContext(), appBeans);
        selectDialog.setMessage(Html.fromHtml(msg));
        selectDialog.setCancelable(true);
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
        selectDialog.setAppSelectListener(new ConsumeAppSelectPlayDialog.AppSelectListener() {
            @Override
            public void onAppSelected(@NonNull AppBean selectedAppBean) {
                selectDialog.dismiss();
                // The clicked commodity belongs to the row, so the selected app's own commodity
                // list is searched for the first entry passing priceEquals. For example, if the
                // app lists entries X and Y and only Y passes, Y's commodity id is submitted. With
                // no match, a try-another toast is shown and nothing is bought.
                List<PlayConsumeCommodityInfo> commodityInfos = selectedAppBean.getPlayConsumeCommodities();
                PlayConsumeCommodityInfo validConsumeCommodityInfo = null;
                if (commodityInfos != null && commodityInfos.size() > 0) {
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        PlayConsumeCommodityInfo info = commodityInfos.get(i);
                        if (consumeCommodityInfo.priceEquals(info)) {
                            validConsumeCommodityInfo = info;
                            break;
                        }
                    }
                }
                if (validConsumeCommodityInfo != null) {
                    submitVipConsume(absBean, selectedAppBean, validConsumeCommodityInfo);
                } else {
                    ToastCompat.makeText(getActivity(), R.string.string_cloud_game_consume_error_try_another, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showConfirmConsumeDialog(AbsBean bean, AppBean appBean, final PlayConsumeCommodityInfo consumeCommodityInfo) {
        if (bean == null || appBean == null || consumeCommodityInfo == null) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final AbsBean absBean = bean;
        final AppBean validAppBean = appBean;
        final TextDialog confirmDialog = new TextDialog(getContext());
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        confirmDialog.setTitle(R.string.string_dialog_title);
        String playTime = FormatUtil.formatPlayTimes(consumeCommodityInfo.getPlayTimes());
        String msg;
        // Uses the same free-versus-paid message choice as the select dialog, but with the single
        // app's title instead of the row description.
        if (consumeCommodityInfo.getRealDiamonds() == 0) {
            msg = getString(R.string.string_cloud_game_consume_content_free, playTime, appBean.getTitle());
        } else {
            msg = getString(R.string.string_cloud_game_consume_content, consumeCommodityInfo.getRealDiamonds(), playTime, appBean.getTitle());
        }
        confirmDialog.setText(Html.fromHtml(msg));
        confirmDialog.setCancelButton(R.string.string_cloud_game_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // Confirming closes the dialog first, then submits the purchase for this exact app and
        // commodity. Cancel only closes the dialog.
        confirmDialog.setConfirmButton(R.string.string_cloud_game_consume, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                submitVipConsume(absBean, validAppBean, consumeCommodityInfo);
            }
        });
        // Records an open-view log with the app's ids each time this confirm dialog is shown.
        AppLogUtil.addOpenViewLog(getContext(), -24033, mType, appBean.getId(), appBean.getSId());
    }

    private void submitVipConsume(@NonNull final AbsBean absBean, @NonNull final AppBean appBean, @NonNull final PlayConsumeCommodityInfo consumeCommodityInfo) {
        // Sends the commodity id, real price and play times as strings, plus a fixed type of 0.
        // The reply carries the remaining balance read in onSuccess.
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsume")
                .params("commodityId", consumeCommodityInfo.getCommodityId())
                .params("diamonds", String.valueOf(consumeCommodityInfo.getRealDiamonds()))
                .params("playTimes", String.valueOf(consumeCommodityInfo.getPlayTimes()))
                .params("type", String.valueOf(0)))
                .execute(new ProgressDialogCallBack<PlayConsumeResultInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Recovery depends on the code. 406 only informs the user. 416 refetches
                        // this app's commodity list so the row shows current commodities. 408
                        // reloads the consume record with the dialog shown. 499 with text shows
                        // the server's message. Any other code shows a generic failure.
                        if (e.getCode() == 406) {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_no_device, Toast.LENGTH_SHORT).show();
                        } else if (e.getCode() == 416) {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_commodity_expire, Toast.LENGTH_SHORT).show();
                            requestPlayConsumeCommodity(absBean, appBean);
                        } else if (e.getCode() == 408) {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_repeat, Toast.LENGTH_SHORT).show();
                            requestPlayConsumeInfo(absBean, appBean, true);
                        } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(PlayConsumeResultInfo playConsumeResultInfo) {
                        // The cached balance is overwritten with the server's remaining amount and
                        // notifyVipInfoChanged is called, so no extra VIP request is made. Without
                        // cached VIP info, nothing is updated.
                        VipInfo vipInfo = UserManager.get().getVipInfo();
                        if (vipInfo != null) {
                            vipInfo.setDiamonds(playConsumeResultInfo.getRemainDiamonds());
                            UserManager.get().notifyVipInfoChanged();
                        }
                        ToastCompat.makeText(getActivity(), R.string.string_cloud_game_consume_success, Toast.LENGTH_SHORT).show();
                        // A free purchase reloads the whole list through the presenter, while a
                        // paid one quietly refreshes only this app's consume record. Either way
                        // the game launches right after, without waiting for the refresh to
                        // finish.
                        if (consumeCommodityInfo.getRealDiamonds() == 0) {  //免费时重新加载列表
                            if (getPresenter() != null) {
                                getPresenter().loadData(false);
                            }
                        } else {
                            //刷新某款游戏的信息
                            requestPlayConsumeInfo(absBean, appBean, false);
                        }
                        PlayLib.getInstance().play(getActivity(), "", appBean, CommCloudGameFragment.this.getType());
                    }

                    @Override
                    public void onCompleted() {
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void selectConsumeAppByCoupon(@NonNull AbsBean absBean, @NonNull PlayCouponInfo playCouponInfo) {
        // Multi-app rows narrow the apps to those the coupon allows. A coupon limited to ids {a,
        // c} on a row with apps a, b and c yields [a, c] and the select dialog. One limited to {b}
        // yields the confirm dialog for b. One limited to {x} yields no app, and no dialog or
        // toast appears.
        if (isMultiAppBean(absBean)) {
            if (playCouponInfo.isAllAvailable()) {
                showSelectConsumeAppByCouponDialog(absBean, getAllAppBean(absBean), playCouponInfo);
            } else {
                List<AbsBean> infos = absBean.getInfos();
                List<AppBean> appBeans = new ArrayList<>();
                for (AbsBean bean : infos) {
                    if (bean instanceof AppBean) {
                        AppBean appBean = (AppBean) bean;
                        if (playCouponInfo.getAvailableGameIds().contains(appBean.getSId())) {
                            appBeans.add(appBean);
                        }
                    }
                }
                if (appBeans.size() == 1) {
                    showConfirmConsumeCouponDialog(absBean, appBeans.get(0), playCouponInfo);
                } else if (appBeans.size() > 1) {
                    showSelectConsumeAppByCouponDialog(absBean, appBeans, playCouponInfo);
                }
            }
        } else {
            // Single-app rows go straight to confirmation with the first app, without checking the
            // coupon's game ids.
            showConfirmConsumeCouponDialog(absBean, getFirstAppBean(absBean), playCouponInfo);
        }
    }

    private void showSelectConsumeAppByCouponDialog(AbsBean bean, List<AppBean> appBeans, PlayCouponInfo playCouponInfo) {
        if (bean == null || playCouponInfo == null) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final AbsBean absBean = bean;
        String title = absBean.getSDesc();
        String playTime = FormatUtil.formatPlayTimes(playCouponInfo.getPlayTimes());
        // The coupon message always uses the row description as title, has no free or paid variant
        // and shows no diamond amount.
        final String msg = getString(R.string.string_cloud_game_consume_coupon_select_login, playTime, title);
        final ConsumeAppSelectPlayDialog selectDialog = new ConsumeAppSelectPlayDialog(getContext(), appBeans);
        selectDialog.setMessage(Html.fromHtml(msg));
        selectDialog.setCancelable(true);
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
        selectDialog.setAppSelectListener(new ConsumeAppSelectPlayDialog.AppSelectListener() {
            @Override
            public void onAppSelected(@NonNull AppBean selectedAppBean) {
                selectDialog.dismiss();
                // The chosen app is submitted directly. No commodity matching happens, because the
                // coupon itself is what gets sent.
                submitVipConsumeCoupon(absBean, selectedAppBean, playCouponInfo);
            }
        });
    }

    private void showConfirmConsumeCouponDialog(AbsBean bean, AppBean appBean, final PlayCouponInfo playCouponInfo) {
        if (bean == null || appBean == null || playCouponInfo == null) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final AbsBean absBean = bean;
        final AppBean validAppBean = appBean;
        String title = absBean.getSDesc();
        String playTime = FormatUtil.formatPlayTimes(playCouponInfo.getPlayTimes());
        final String msg = getString(R.string.string_cloud_game_consume_coupon, playTime, title);
        final TextDialog confirmDialog = new TextDialog(getContext());
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        confirmDialog.setTitle(R.string.string_dialog_title);
        confirmDialog.setText(Html.fromHtml(msg));
        confirmDialog.setCancelButton(R.string.string_cloud_game_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton(R.string.string_cloud_game_consume, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                submitVipConsumeCoupon(absBean, validAppBean, playCouponInfo);
            }
        });
        // Logged each time the coupon confirm dialog is shown.
        AppLogUtil.addOpenViewLog(getContext(), -24037, mType, appBean.getId(), appBean.getSId());
    }

    private void submitVipConsumeCoupon(@NonNull final AbsBean absBean, @NonNull final AppBean appBean, @NonNull final PlayCouponInfo playCouponInfo) {
        // Sends both coupon ids, the chosen app's id and the coupon's play times. The reply is
        // read as a plain string and not used.
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsumeCoupon")
                .params("playCouponId", playCouponInfo.getId())
                .params("playCouponDetailId", playCouponInfo.getDetailId())
                .params("playGameId", appBean.getSId())
                .params("playTimes", String.valueOf(playCouponInfo.getPlayTimes())))
                .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Follows the same code table as submitVipConsume except 416, which shows
                        // the coupon-expiry message and refetches the user's coupon list instead
                        // of the commodities.
                        if (e.getCode() == 406) {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_no_device, Toast.LENGTH_SHORT).show();
                        } else if (e.getCode() == 416) {
                            ToastCompat.makeText(getContext(), R.string.string_play_coupon_expire, Toast.LENGTH_SHORT).show();
                            UserManager.get().requestMinePlayCouponList();
                        } else if (e.getCode() == 408) {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_repeat, Toast.LENGTH_SHORT).show();
                            requestPlayConsumeInfo(absBean, appBean, true);
                        } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        ToastCompat.makeText(getActivity(), R.string.string_cloud_game_consume_success, Toast.LENGTH_SHORT).show();
                        // Sets the coupon object's usage status to 1 and removes it from the
                        // shared available list, then quietly refreshes this app's record and
                        // launches the game.
                        playCouponInfo.setUsageStatus(1);
                        UserManager.get().removeAvailablePlayCoupon(playCouponInfo);
                        //刷新某款游戏的信息
                        requestPlayConsumeInfo(absBean, appBean, false);
                        PlayLib.getInstance().play(getActivity(), "", appBean, CommCloudGameFragment.this.getType());
                    }

                    @Override
                    public void onCompleted() {
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    /**
     * Shared refresh that stores the new consume record on the app, redraws the row and broadcasts
     * it so other pages sync. isShowDialog true shows the loading dialog, as after a 408 error;
     * false runs without it, as after a successful purchase.
     */
    private void requestPlayConsumeInfo(@NonNull final AbsBean absBean, @NonNull final AppBean appBean, boolean isShowDialog) {
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsumeInfo")
                .params("appId", appBean.getSId()))
                .execute(new ProgressDialogCallBack<PlayConsumeInfo>(mProgressDialog, isShowDialog, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_get_game_info_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(PlayConsumeInfo playConsumeInfo) {
                        appBean.setPlayConsumeInfo(playConsumeInfo);
                        notifyItemChanged(absBean);
                        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE");
                        intent.putExtra("extra_page_id", mType);
                        intent.putExtra("extra_abs_bean", absBean);
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void requestPlayConsumeCommodity(@NonNull final AbsBean absBean, @NonNull final AppBean appBean) {
        // Replaces the app's commodity list with the server's and redraws the row. Unlike
        // requestPlayConsumeInfo, nothing is broadcast, so other pages keep their old list.
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsumeCommodity")
                .params("appId", appBean.getSId()))
                .execute(new ProgressDialogCallBack<List<PlayConsumeCommodityInfo>>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(getContext(), R.string.string_cloud_game_get_game_info_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(List<PlayConsumeCommodityInfo> playConsumeCommodityInfos) {
                        appBean.setPlayConsumeCommodities(playConsumeCommodityInfos);
                        notifyItemChanged(absBean);
                    }

                    @Override
                    public void onCompleted() {
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    /**
     * Finds the row's current position with getItemPosition and passes the bean as the change
     * payload. Any exception is printed and swallowed, and nothing happens after destroy.
     */
    private void notifyItemChanged(AbsBean bean) {
        if (isDestroy()) {
            return;
        }
        try {
            getAdapter().notifyItemChanged(getAdapter().getItemPosition(bean), bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDataSetChanged() {
        // Full redraw of the list; in this class only updateAllAppCoupon calls it.
        if (isDestroy()) {
            return;
        }
        try {
            getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestVipInfoByConsume(@NonNull final AbsBean absBean, @NonNull final PlayConsumeCommodityInfo consumeCommodityInfo) {
        // Fetches VIP info for the purchase flow. On success it is stored in UserManager before
        // the balance check continues; on failure the flow ends with a toast.
        addCompositeDisposable(EasyHttpEx.post("vipInfo")
                .execute(new ProgressDialogCallBack<VipInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastCompat.makeText(getContext(), R.string.string_fpsdk_hint_error_vip_info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(VipInfo vipInfo) {
                        UserManager.get().updateVipInfo(vipInfo);
                        showVipConsumeDialog(vipInfo, absBean, consumeCommodityInfo);
                    }

                    @Override
                    public void onCompleted() {
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void destroyDialog() {
        // Only the latest progress dialog is dismissed. The reference is cleared even when that
        // dialog was not showing.
        if (mShowingDialog != null && mShowingDialog.isShowing()) {
            mShowingDialog.dismiss();
        }
        mShowingDialog = null;
    }

    /**
     * Adds each coupon usable this week to the apps it applies to: all-game coupons go to every
     * app, restricted ones only where the app's id is listed. Coupons with a null id list, or
     * failing canUse, are skipped. For example, coupons P (all games) and Q (ids {a}) on apps a
     * and b give a P and Q, and b only P.
     */
    private void addCouponToApp(@NonNull AbsBean bean, @NonNull List<PlayCouponInfo> couponList, int currentWeek) {
        List<AbsBean> infos = bean.getInfos();
        if (infos == null || infos.size() == 0) {
            return;
        }
        for (AbsBean info : infos) {
            if (!(info instanceof AppBean)) {
                continue;
            }
            AppBean appBean = (AppBean) info;
            for (PlayCouponInfo couponInfo : couponList) {
                if (couponInfo == null || !couponInfo.canUse(currentWeek)) {
                    continue;
                }
                if (couponInfo.isAllAvailable()) {
                    appBean.addPlayCoupon(couponInfo);
                } else {
                    if (couponInfo.getAvailableGameIds() == null) {
                        continue;
                    }
                    if (couponInfo.getAvailableGameIds().contains(appBean.getSId())) {
                        appBean.addPlayCoupon(couponInfo);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds coupons on every cloud-game row from the shared list. Each app is cleared first,
     * then filled by the same rules as addCouponToApp, and the whole list is redrawn once at the
     * end. An empty or missing shared list returns early and leaves current coupons in place.
     */
    private void updateAllAppCoupon() {
        final List<PlayCouponInfo> couponList = UserManager.get().getAvailablePlayCouponList();
        if (couponList == null || couponList.size() == 0) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        List<AbsBean> datas = getAdapter().getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }
        final int currentWeek = FormatUtil.formatCurrentWeek();
        for (AbsBean bean : datas) {
            if (bean == null || (bean.getItemViewType() != 122 && bean.getItemViewType() != 125)) {
                continue;
            }
            List<AbsBean> infos = bean.getInfos();
            if (infos == null || infos.size() == 0) {
                continue;
            }
            for (AbsBean info : infos) {
                if (!(info instanceof AppBean)) {
                    continue;
                }
                AppBean appBean = (AppBean) info;
                appBean.clearPlayCoupons();
                for (PlayCouponInfo couponInfo : couponList) {
                    if (couponInfo == null || !couponInfo.canUse(currentWeek)) {
                        continue;
                    }
                    if (couponInfo.isAllAvailable()) {
                        appBean.addPlayCoupon(couponInfo);
                    } else {
                        if (couponInfo.getAvailableGameIds() == null) {
                            continue;
                        }
                        if (couponInfo.getAvailableGameIds().contains(appBean.getSId())) {
                            appBean.addPlayCoupon(couponInfo);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one incoming coupon. An all-games coupon triggers a full rebuild from UserManager's
     * list rather than from this object, so it appears only if the shared list already holds it.
     */
    private void addAppCoupon(PlayCouponInfo couponInfo) {
        if (couponInfo == null) {
            return;
        }
        if (couponInfo.isAllAvailable()) {
            updateAllAppCoupon();// 可用于全部的游戏券
            return;
        }
        // For a restricted coupon, the id list is checked before canUse. Only rows where at least
        // one app received the coupon are redrawn.
        if (couponInfo.getAvailableGameIds() == null) {
            return;
        }
        if (!couponInfo.canUse(FormatUtil.formatCurrentWeek())) {
            return;//是否可以使用
        }
        if (getAdapter() == null) {
            return;
        }
        List<AbsBean> datas = getAdapter().getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (AbsBean bean : datas) {
            if (bean == null || (bean.getItemViewType() != 122 && bean.getItemViewType() != 125)) {
                continue;
            }
            boolean hasNotified = false;
            List<AbsBean> infos = bean.getInfos();
            if (infos == null || infos.size() == 0) {
                continue;
            }
            for (AbsBean info : infos) {
                if (!(info instanceof AppBean)) {
                    continue;
                }
                AppBean appBean = (AppBean) info;
                if (couponInfo.getAvailableGameIds().contains(appBean.getSId())) {
                    appBean.addPlayCoupon(couponInfo);
                    hasNotified = true;
                }
            }
            if (hasNotified) {
                notifyItemChanged(bean);
            }
        }
    }

    /**
     * Removes the coupon from every app on cloud-game rows. Only rows where removePlayCoupon
     * reported a removal are redrawn, and matching follows removePlayCoupon's own rules.
     */
    private void removeAppCoupon(PlayCouponInfo couponInfo) {
        if (couponInfo == null) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        List<AbsBean> datas = getAdapter().getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (AbsBean bean : datas) {
            if (bean == null || (bean.getItemViewType() != 122 && bean.getItemViewType() != 125)) {
                continue;
            }
            boolean hasNotified = false;
            List<AbsBean> infos = bean.getInfos();
            if (infos == null || infos.size() == 0) {
                continue;
            }
            for (AbsBean info : infos) {
                if (!(info instanceof AppBean)) {
                    continue;
                }
                AppBean appBean = (AppBean) info;
                if (appBean.removePlayCoupon(couponInfo)) {
                    hasNotified = true;
                }
            }
            if (hasNotified) {
                notifyItemChanged(bean);
            }
        }
    }

    /**
     * Refreshes only the first app found with this id, then stops. Other rows with the same app
     * are not requested here.
     */
    private void updateRequestPlayConsumeInfo(String appId) {
        if (getAdapter() == null) {
            return;
        }
        List<AbsBean> datas = getAdapter().getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (AbsBean bean : datas) {
            if (bean == null || (bean.getItemViewType() != 122 && bean.getItemViewType() != 125)) {
                continue;
            }
            List<AbsBean> infos = bean.getInfos();
            if (infos == null || infos.size() == 0) {
                continue;
            }
            for (AbsBean info : infos) {
                if (!(info instanceof AppBean)) {
                    continue;
                }
                final AppBean appBean = (AppBean) info;
                if (appId.equals(appBean.getSId())) {
                    requestPlayConsumeInfo(bean, appBean, false);
                    return;
                }
            }
        }
    }

    /**
     * Handles status broadcasts from other pages. Each app in the received row that has an id and
     * a consume record is pushed into this page's matching apps.
     */
    private void updatePlayConsumeInfo(AbsBean bean) {
        if (bean == null) {
            return;
        }
        List<AbsBean> infos = bean.getInfos();
        if (infos == null || infos.size() == 0) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        List<AbsBean> datas = getAdapter().getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (AbsBean info : infos) {
            if (info instanceof AppBean) {
                AppBean appBean = (AppBean) info;
                if (appBean.getSId() != null && appBean.getPlayConsumeInfo() != null) {
                    updatePlayConsumeInfo(appBean, datas);
                }
            }
        }
    }

    /**
     * Copies the record to every app here with the same id whose record differs by equals, and
     * redraws each row that changed. For example, with incoming app a holding R2 and local rows
     * holding a with R1 and a with R2, only the first row is updated and redrawn.
     */
    private void updatePlayConsumeInfo(@NonNull AppBean appBean, @NonNull List<AbsBean> datas) {
        for (AbsBean bean : datas) {
            if (bean == null || (bean.getItemViewType() != 122 && bean.getItemViewType() != 125)) {
                continue;
            }
            boolean hasNotified = false;
            List<AbsBean> infos = bean.getInfos();
            if (infos == null || infos.size() == 0) {
                continue;
            }
            for (AbsBean info : infos) {
                if (info instanceof AppBean) {
                    AppBean cacheAppBean = (AppBean) info;
                    if (appBean.getSId().equals(cacheAppBean.getSId()) && !appBean.getPlayConsumeInfo().equals(cacheAppBean.getPlayConsumeInfo())) {
                        cacheAppBean.setPlayConsumeInfo(appBean.getPlayConsumeInfo());
                        hasNotified = true;
                    }
                }
            }
            if (hasNotified) {
                notifyItemChanged(bean);
            }
        }
    }

    /**
     * True only for type 125 rows with more than one item or a null item list. A type 125 row with
     * one item, and any other type, counts as single.
     */
    private boolean isMultiAppBean(AbsBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.getItemViewType() != 125) {
            return false;
        }
        List<AbsBean> beans = bean.getInfos();
        return beans == null || beans.size() > 1;
    }

    /**
     * Type 122 takes the first item. Type 125 takes the first app whose record isValid, else the
     * first item. For example, type 125 with apps [A invalid, B valid, C valid] returns B, and
     * with all invalid returns A. Other types, or a first item that is not an AppBean, give null.
     */
    private AppBean getValidConsumeAppBean(AbsBean bean) {
        if (bean == null) {
            return null;
        }
        List<AbsBean> infos = bean.getInfos();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (bean.getItemViewType() == 122) {
            if (infos.get(0) instanceof AppBean) {
                return (AppBean) infos.get(0);
            }
        } else if (bean.getItemViewType() == 125) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i) instanceof AppBean) {
                    AppBean appBean = (AppBean) infos.get(i);
                    PlayConsumeInfo playConsumeInfo = appBean.getPlayConsumeInfo();
                    if (playConsumeInfo != null && playConsumeInfo.isValid()) {
                        return appBean;
                    }
                }
            }
            if (infos.get(0) instanceof AppBean) {
                return (AppBean) infos.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the first item only when it is an AppBean; later items are not searched.
     */
    private AppBean getFirstAppBean(AbsBean bean) {
        if (bean == null) {
            return null;
        }
        List<AbsBean> infos = bean.getInfos();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (infos.get(0) instanceof AppBean) {
            return (AppBean) infos.get(0);
        }
        return null;
    }

    /**
     * Keeps only AppBean items, in their order. Returns null, not an empty list, when the row has
     * no items.
     */
    private List<AppBean> getAllAppBean(AbsBean bean) {
        if (bean == null) {
            return null;
        }
        List<AbsBean> infos = bean.getInfos();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<AppBean> appBeans = new ArrayList<>(infos.size());
        for (AbsBean info : infos) {
            if (info instanceof AppBean) {
                appBeans.add((AppBean) info);
            }
        }
        return appBeans;
    }

    private void registerCloudGameBroadcast() {
        // getContext() here yields an Activity. Without one the receiver is not registered, and in
        // unRegisterCloudGameBroadcast it is not removed either.
        Activity activity = getContext();
        if (activity == null) {
            return;
        }
        if (mCloudGameLocalBroadcastReceiver == null) {
            mCloudGameLocalBroadcastReceiver = new CloudGameLocalBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON");
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
        // LocalBroadcastManager.getInstance works on the application context, so this receiver
        // hears broadcasts sent through App.getInstance() elsewhere in this class.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mCloudGameLocalBroadcastReceiver, intentFilter);
    }

    private void unRegisterCloudGameBroadcast() {
        Activity activity = getContext();
        if (activity == null) {
            return;
        }
        if (mCloudGameLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mCloudGameLocalBroadcastReceiver);
        }
    }

    @Override
    public void consumePlayApp(AbsBean dataBean, List<AppBean> appBeans) {
        super.consumePlayApp(dataBean, appBeans);
    }

    private class CloudGameLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores every broadcast once the fragment is destroyed.
            if (isDestroy()) {
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE".equals(action)) {
                int checkPageId = intent.getIntExtra("extra_page_id", -1);
                // Status changes sent by this same page are skipped by comparing the page id with
                // mType. A missing extra reads as -1 and is treated like any other page.
                if (checkPageId != mType) {
                    AbsBean bean = intent.getParcelableExtra("extra_abs_bean");
                    updatePlayConsumeInfo(bean);
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO".equals(action)) {
                // An empty or missing app id is ignored.
                String appId = intent.getStringExtra("extra_app_id");
                if (!TextUtils.isEmpty(appId)) {
                    updateRequestPlayConsumeInfo(appId);
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON".equals(action)) {
                updateAllAppCoupon();
            } else if ("ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON".equals(action)) {
                PlayCouponInfo playCouponInfo = intent.getParcelableExtra("extra_play_coupon");
                addAppCoupon(playCouponInfo);
            } else if ("ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON".equals(action)) {
                PlayCouponInfo playCouponInfo = intent.getParcelableExtra("extra_play_coupon");
                removeAppCoupon(playCouponInfo);
            } else if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(action)) {
                // After login, refetches the shared coupon list and reloads this page's data.
                UserManager.get().requestMinePlayCouponList();
                refresh();
            }
        }
    }
}
