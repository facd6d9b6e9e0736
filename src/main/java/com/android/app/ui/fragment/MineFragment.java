/*
 * Shows the user's account page as a list and sends taps on its header and entries to login,
 * user-center, recharge, order, coupon, welfare and other pages, asking for login where an entry
 * needs an account. Account rows stay current through a user-center request, VIP requests on
 * pull-to-refresh, activity results, local broadcasts and state checks in onResume, all of which
 * re-bind adapter rows. Badge counts for downloads, installed packages and app updates are
 * recomputed by a background CountTask whenever data is set, the database changes, coupons change
 * or a .apk file is deleted from the download directory. The broadcast receiver, database observer
 * and directory watcher are registered in onCreateView and released in onDestroyView.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.TextDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.GuideTransitionActivity;
import com.android.app.ui.activity.LoginActivity;
import com.android.app.ui.activity.MineCloudGameActivity;
import com.android.app.ui.activity.MinePlayCouponActivity;
import com.android.app.ui.activity.NobleWelfareActivity;
import com.android.app.ui.activity.OrderActivity;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PlayCouponActivity;
import com.android.app.ui.activity.PrizeConvertActivity;
import com.android.app.ui.activity.UserCenterActivity;
import com.android.app.ui.activity.VipLevelExplainActivity;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.delegate.OnAdapterItemClickListener;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.GrantUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-refresh on the list reloads VIP info. All row updates go through the adapter inherited
 * from CommListFragment: position 0 is re-bound for account changes and position 1 for coupon and
 * welfare changes.
 */
public class MineFragment extends CommListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The badge-count task that is currently running, kept so refreshCount can cancel it before
     * starting a new one; null until the first refresh.
     */
    private CountTask mCountTaskTask;

    /**
     * Created once and reused across each register and unregister pair in onCreateView and
     * onDestroyView.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Scroll state for onRecyclerViewScrolled. isScroll becomes true on the first qualifying
     * downward scroll, and isScrollTop records that the parent toolbar was told to leave its
     * top-of-list background.
     */
    private boolean isScroll;
    private boolean isScrollTop;

    /**
     * Watches the download directory for deletions; null whenever nothing is being watched, which
     * lets startWatchingAPKDir create it again after stopWatchingAPKDir.
     */
    private APKDirListener mAPKDirListener;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 101;

    private static final int REQUEST_CODE_MODIFY_NICK_NAME = 102;

    private static final int REQUEST_CODE_USER_CENTER = 103;

    /**
     * Login state as this fragment last saw it. Several click branches test this cached value, and
     * onResume compares it with UserManager to catch a login or logout made elsewhere.
     */
    private boolean isLogin;

    @Override
    public int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clicks are dispatched first by view id for the header controls, then by the target page
        // id of an AbsBean set as the view's tag for list entries. Branches that need an account
        // open LoginActivity instead when the user is not logged in.
        mAdapter.setOnAdapterItemClickListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (view.getId() == R.id.mine_user_login) {//登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from", getType());
                    intent.putExtra("type", -84001);
                    // Started for a result so that onActivityResult can re-bind row 0 once login
                    // succeeds.
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else if (view.getId() == R.id.mine_edit_information_layout//编辑个人信息
                        || view.getId() == R.id.mine_icon_layout) {//用户头像图标
                    if (!isLogin) {
                        LoginActivity.action(getActivity(), getType(), -84001);
                    } else {
                        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                        intent.putExtra("from", getType());
                        intent.putExtra("type", -84001);
                        intent.putExtra("loginInfo", UserManager.get().getLoginInfo());
                        startActivityForResult(intent, REQUEST_CODE_USER_CENTER);
                    }
                } else if (view.getId() == R.id.desc) {
                    // Copying the user id is best effort: any exception is swallowed with no
                    // toast, and an empty id does nothing.
                    try {
                        String uid = UserManager.get().getUserId();
                        if (!TextUtils.isEmpty(uid)) {
                            Util.copyContent(getActivity(), uid);
                            String tip = getString(R.string.string_hint_user_id_copy_success, uid);
                            ToastCompat.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else if (view.getId() == R.id.mine_user_recharge) {//去充值中心
                    // Without login the recharge tap is ignored silently rather than redirected to
                    // login.
                    if (!isLogin) {
                        return;
                    }
                    PayActivity.action(getActivity(), mType, -90001);
                } else if (view.getId() == R.id.mine_more_welfare
                        || view.getId() == R.id.mine_noble_layout) {//更多特权
                    VipLevelExplainActivity.action(getActivity(), mType, -48023);
                } else if (view.getTag() instanceof AbsBean) {
                    final AbsBean absBean = (AbsBean) view.getTag();
                    if (absBean.getTargetPageId() == -48010) {//订单记录
                        if (!isLogin) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", getType());
                            intent.putExtra("type", -84001);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        } else {
                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                            intent.putExtra("from", getType());
                            intent.putExtra("type", -48010);
                            startActivity(intent);
                        }
                    } else if (absBean.getTargetPageId() == -48013) {//我的云游戏
                        if (!isLogin) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", getType());
                            intent.putExtra("type", -84001);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        } else {
                            MineCloudGameActivity.action(getActivity(), MineCloudGameActivity.class, -48013, getType());
                        }
                    } else if (absBean.getTargetPageId() == -48012) {//省心装
                        // The grant dialog appears when install access is not granted or the
                        // preference is already enabled. Only when access is granted and the
                        // preference is still off does the tap turn it on, show a toast and rerun
                        // checkQuickInstall.
                        if (!GrantUtil.isAccessInstallGranted(getContext()) || SPUtil.isAccessInstallEnable(getContext())) {
                            //引导授权
                            showGrantDialog();
                        } else {
                            //启动
                            SPUtil.setAccessInstallEnable(getContext(), true);
                            ToastCompat.makeText(getContext(), "\u7701\u5fc3\u88c5\u5df2\u5f00\u542f!", Toast.LENGTH_SHORT).show();
                            checkQuickInstall();
                        }
                    } else if (absBean.getTargetPageId() == -48017) {//我的券
                        if (!isLogin) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", getType());
                            intent.putExtra("type", -84001);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        } else {
                            MinePlayCouponActivity.action(getActivity(), getType());
                        }
                    } else if (absBean.getTargetPageId() == -48016) {//兑换可用券
                        // Reads the live login state from UserManager, not the cached isLogin
                        // field.
                        if (UserManager.get().isLogin()) {
                            PlayCouponActivity.action(getContext(), getType());//兑换可用券

                            // After the coupon page opens, the available-coupon flag is cleared
                            // and row 1 is re-bound so that the row reflects the cleared flag.
                            if (UserManager.get().getHasAvailablePlayCoupon()) {
                                UserManager.get().resetHasAvailablePlayCoupon();

                                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                                    getAdapter().notifyItemChanged(1);
                                }
                            }
                        } else {//没登录
                            LoginActivity.action(getActivity(), getType(), -84001);
                        }
                    } else if (absBean.getTargetPageId() == -48020) {//加入QQ群
                        joinQQGroup();
                    } else if (absBean.getTargetPageId() == -48021) {//直播豆兑礼包
                        PrizeConvertActivity.action(getActivity(), getType(), -48021);
                    } else if (absBean.getTargetPageId() == -48022) {
                        if (UserManager.get().isLogin()) {
                            NobleWelfareActivity.action(getActivity(), getType(), -48022);
                        } else {
                            LoginActivity.action(getActivity(), getType(), -84001);
                        }
                    }
                }
            }
        });

        // Cached here so the first onResume comparison starts from the state at creation.
        isLogin = UserManager.get().isLogin();

        // Fetches fresh account data from the server each time the hosting activity is created.
        requestLogin();

        // The quick-install entry bean is built with view type 1003 and target page id -48012, the
        // same id the click handler treats as the quick-install switch.
        mQuickInstallBean = new AbsBean();
        mQuickInstallBean.setItemViewType(1003);
        mQuickInstallBean.setTitle("\u7701\u5fc3\u88c5");
        mQuickInstallBean.setTargetPageId(-48012);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver, the database observer and the directory watcher are set up before the view
        // is created and released in onDestroyView, so each view lifetime holds one registration
        // of each.
        registerLoginBroadcast();
        registerCountDbObserver();

        startWatchingAPKDir();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        // The layout from getLayout must contain swipe_refresh_layout, or setting the listener
        // throws a NullPointerException.
        mSwipeRefreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A logged-out user gets the login screen, and the spinner is stopped at once because no
        // request will be sent that could stop it later.
        if (UserManager.get().isLogin()) {
            requestVipInfo();
        } else {
            LoginActivity.action(getActivity(), getType(), -84001);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here mirrors onCreateView. Disposing the VIP request keeps its callbacks
        // from touching mSwipeRefreshLayout after the view is gone.
        unRegisterLoginBroadcast();
        unRegisterCountDbObserver();

        stopWatchingAPKDir();

        if (mVipInfoDisposable != null && !mVipInfoDisposable.isDisposed()) {
            mVipInfoDisposable.dispose();
        }

        super.onDestroyView();
    }

    /**
     * Posts the "userCenter" request. On success the stored login info is replaced and row 0 is
     * re-bound; errors are ignored, leaving the stored info as it was.
     */
    private void requestLogin() {
        EasyHttpEx.post("userCenter")
                .execute(new SimpleCallBack<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        UserManager.get().updateLoginInfo(loginInfo);//保存用户

                        // The adapter check covers a response that arrives before the list has any
                        // rows.
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().notifyItemChanged(0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Last dy recorded by onRecyclerViewScrolled. It only rises while the list is away from the
     * top and only falls while the list is at the top.
     */
    private int mScrollDy;

    @Override
    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerViewScrolled(recyclerView, dx, dy);

        // canScrollVertically(-1) is true while the list can still scroll upward, meaning it is
        // not at the top.
        boolean canScrollVertically = recyclerView.canScrollVertically(-1);
        // Worked example starting from mScrollDy 0: a scroll of dy 5 away from the top stores 5
        // and only sets isScroll. A later dy of 8 stores 8 and tells the parent false. Back at the
        // top, a dy of -4 is below 8, so -4 is stored and the parent is told true. A dy that does
        // not pass the stored value is ignored in either direction.
        if (canScrollVertically && mScrollDy < dy) {
            mScrollDy = dy;

            if (!isScroll) {
                isScroll = true;
            } else if (!isScrollTop) {
                // The parent must be a MainFragment or the cast throws. A null parent leaves
                // isScrollTop unchanged, so the switch is tried again on the next qualifying
                // scroll.
                MainFragment parentFragment = (MainFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.refreshMineTooBarBackground(false);
                    isScrollTop = true;
                }
            }
        } else if (!canScrollVertically && mScrollDy > dy) {
            mScrollDy = dy;

            if (isScrollTop) {
                MainFragment parentFragment = (MainFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.refreshMineTooBarBackground(true);
                    isScrollTop = false;
                }
            }
        }
    }

    /**
     * Handle to the VIP request in flight; disposed before a new request starts and in
     * onDestroyView.
     */
    private Disposable mVipInfoDisposable;

    /**
     * Called from onRefresh. It does nothing when logged out, and it replaces any request still
     * running, so at most one is outstanding.
     */
    public void requestVipInfo() {
        if (!UserManager.get().isLogin()) return;//用户未登录

        if (mVipInfoDisposable != null && !mVipInfoDisposable.isDisposed()) {
            mVipInfoDisposable.dispose();
        }

        mVipInfoDisposable = EasyHttpEx.post("vipInfo")
                .execute(new SimpleCallBack<VipInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        FileLogger.debug(getClass(), "requestVipInfo error:" + e.toString());

                        // Both outcomes stop the refresh spinner, so a pull-to-refresh never keeps
                        // spinning after the server answers.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(VipInfo vipInfo) {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // Rows are not re-bound here directly. Row 0 follows VIP changes through
                        // the UPDATE_VIP_INFO broadcast handler and the vip-state check in
                        // onResume.
                        UserManager.get().updateVipInfo(vipInfo);//保存会员信息
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Each of the three request codes re-binds only row 0, and only on RESULT_OK; cancelled
        // results leave the list as it is. The item-count checks avoid notifying an empty adapter.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {//登录回调
            if (getAdapter().getItemCount() > 0) {
                getAdapter().notifyItemChanged(0);
            }
        } else if (requestCode == REQUEST_CODE_MODIFY_NICK_NAME && resultCode == Activity.RESULT_OK) {//修改用户昵称
            if (getAdapter().getItemCount() > 0) {
                getAdapter().notifyItemChanged(0);
            }
        } else if (requestCode == REQUEST_CODE_USER_CENTER && resultCode == Activity.RESULT_OK) {//修改用户中心信息
            if (getAdapter().getItemCount() > 0) {
                getAdapter().notifyItemChanged(0);
            }
        }
    }

    @Override
    public void setData(boolean update, AbsBean bean) {
        // Group details are read before super.setData. After the base class has taken the data,
        // the quick-install check and a fresh badge count run against the new rows.
        addQQGroupItem(update, bean);

        super.setData(update, bean);

        checkQuickInstall();

        refreshCount();
    }

    /**
     * VIP state seen at the last resume. Because it starts at 0, the first resume re-binds row 0
     * whenever the user's state is not 0.
     */
    private int mVipState = 0;

    @Override
    public void onResume() {
        // isResume comes from the base class. The login comparison runs before super.onResume,
        // while the VIP comparison below runs after it whatever isResume returns.
        if (isResume()) {
            if (isLogin != UserManager.get().isLogin()) {
                if (getAdapter().getItemCount() > 0) {
                    getAdapter().notifyItemChanged(0);
                }

                isLogin = UserManager.get().isLogin();
            }

            checkQuickInstall();
        }

        super.onResume();

        if (mVipState != UserManager.get().getVipState()) {
            if (getAdapter().getItemCount() > 0) {
                getAdapter().notifyItemChanged(0);
            }

            mVipState = UserManager.get().getVipState();
        }
    }

    /**
     * Group number and key, loaded by addQQGroupItem and used by joinQQGroup. Both stay null until
     * a full data set with at least three entries arrives.
     */
    private String mQQGroup;

    private String mQQGroupKey;

    private boolean mHasQQGroup;

    private void addQQGroupItem(boolean update, AbsBean bean) {
        // Partial updates skip the reload. Only a full set with at least three infos refreshes the
        // stored values from preferences.
        if (update) return;//更新

        if (bean == null || bean.getInfos() == null || bean.getInfos().size() < 3) {
            return;
        }

        mQQGroup = SPUtil.getServiceQQGroup(getContext());
        mQQGroupKey = SPUtil.getServiceQQGroupKey(getContext());
    }

    private void showGrantDialog() {
        // The dialog cannot be cancelled, so only its two buttons dismiss it. Confirm opens
        // GuideTransitionActivity before dismissing.
        final TextDialog dialog = new TextDialog(getContext());
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(R.string.string_grant_access_install_hint);
        dialog.setText(R.string.string_grant_access_install_hint_desc);
        dialog.setCancelButton(R.string.string_grant_access_install_hint_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmButton(R.string.string_grant_access_install_hint_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideTransitionActivity.action(getContext(), GuideTransitionActivity.class, -96003, -1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Entry bean created at the end of onActivityCreated.
     */
    private AbsBean mQuickInstallBean;

    private void checkQuickInstall() {
        // Called from setData, onResume and the quick-install click. It stops when the list has
        // fewer than three rows or InitConfigUtil hides downloads.
        if (getAdapter().getDatas().size() < 3) return;

        if (!InitConfigUtil.getInstance(getContext()).isShowDownload()) return;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Synchronized because it is reached both from the main thread and from the FileObserver
     * thread through APKDirListener.onEvent.
     */
    private synchronized void refreshCount() {
        // Only the newest count is applied: a running count is cancelled first.
        if (mCountTaskTask != null) {
            Util.cancelTask(mCountTaskTask, true);
        }
        mCountTaskTask = new CountTask();
        mCountTaskTask.execute();
    }

    @Override
    public void updateDbChange() {
        super.updateDbChange();

        // Every database change reported by the base class also recomputes the badges.
        refreshCount();
    }

    /**
     * Computes badge counts off the main thread and re-binds the whole list afterwards. AsyncTask
     * skips onPostExecute for a cancelled run, so only the newest run repaints.
     */
    class CountTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Copies the adapter's list so the loop walks a snapshot. The row beans themselves are
            // shared, and their labels are changed in place.
            List<AbsBean> downloadBeans = new ArrayList<>(getAdapter().getDatas());
            if (downloadBeans.size() == 0) return null;

            AbsBean downloadBean;
            for (int i = 0; i < downloadBeans.size(); i++) {
                // Cancellation is checked once per top-level row, so a cancelled run may still
                // finish the sub-entries of the row it is on.
                if (isCancelled()) return null;

                downloadBean = downloadBeans.get(i);
                int viewType = downloadBean.getItemViewType();
                // Only rows of view type 115 carry badges, and they are skipped entirely when
                // InitConfigUtil hides downloads. Each matching sub-entry must be a SubjectBean
                // whose first label holds the badge text.
                if (viewType == 115) {//宫格列表
                    if (!InitConfigUtil.getInstance(mActivity).isShowDownload()) {
                        continue;
                    }

                    List<? extends AbsBean> subBeans = downloadBean.getInfos();
                    for (AbsBean subBean : subBeans) {
                        if (subBean.getTargetPageId() == -48001) {//正在下载
                            // The badge shows getNoSelfUnInstallCount as a number, including "0".
                            int noSelfUnInstallCount = DownloadTask.getNoSelfUnInstallCount(App.getInstance().getApplicationContext());
                            AbsBean tagBean = ((SubjectBean) subBean).getLabels().get(0);
                            tagBean.setTitle(String.valueOf(noSelfUnInstallCount));
                        } else if (subBean.getTargetPageId() == -48006) {//应用管理
                            // The badge shows how many entries loadApkApps returns, or empty text
                            // when it returns null; an empty list gives "0".
                            List<AbsBean> apkApps = Util.loadApkApps(App.getInstance().getApplicationContext(), -1003);
                            if (apkApps != null) {
                                AbsBean tagBean = ((SubjectBean) subBean).getLabels().get(0);
                                tagBean.setTitle(String.valueOf(apkApps.size()));
                            } else {
                                AbsBean tagBean = ((SubjectBean) subBean).getLabels().get(0);
                                tagBean.setTitle("");
                            }
                        } else if (subBean.getTargetPageId() == -48004) {//应用升级
                            // For the update badge, each stored AppBean whose version is already
                            // installed is deleted from AppUpdateContent, and the rest are counted
                            // unless marked ignored. Example: three records, one installed and one
                            // with getIgneoreUpdate not 0, give a badge of 1 and leave two records
                            // stored.
                            List<AbsBean> targetList = AppUpdateContent.getItems(App.getInstance().getApplicationContext(), -1006);
                            AppBean absBean;
                            AbsBean targetBean;
                            List<AbsBean> result = new ArrayList<>();
                            if (targetList != null && targetList.size() > 0) {
                                for (int j = 0; j < targetList.size(); j++) {
                                    targetBean = targetList.get(j);

                                    if (targetBean instanceof AppBean) {
                                        absBean = (AppBean) targetBean;

                                        boolean isInstalled = ApkHelper.isInstalledApk(App.getInstance().getApplicationContext(), absBean.getPackageName(), absBean.getVersionCode());
                                        if (isInstalled) {
                                            AppUpdateContent.deleteItem(App.getInstance().getApplicationContext(), absBean.getPackageName(), String.valueOf(absBean.getVersionCode()));
                                        } else {
                                            absBean.setItemViewType(-1006);

                                            if (absBean.getIgneoreUpdate() == 0) {
                                                result.add(absBean);
                                            }
                                        }
                                    }
                                }
                            }

                            // Unlike the download badge, a count of zero shows as empty text
                            // rather than "0".
                            if (result.size() > 0) {
                                AbsBean tagBean = ((SubjectBean) subBean).getLabels().get(0);
                                tagBean.setTitle(String.valueOf(result.size()));
                            } else {
                                AbsBean tagBean = ((SubjectBean) subBean).getLabels().get(0);
                                tagBean.setTitle("");
                            }
                        }

                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Re-binds every row on the main thread so the updated label titles appear.
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A second call while already watching does nothing. The watched path is DownloadUtil's apk
     * directory.
     */
    private void startWatchingAPKDir() {
        if (mAPKDirListener == null) {
            mAPKDirListener = new APKDirListener(DownloadUtil.getInstance(App.getInstance().getApplicationContext()).getApkDir());
            mAPKDirListener.startWatching();

            FileLogger.debug(APKDirListener.class, "APKDirListener start watching");
        }
    }

    /**
     * Dropping the reference after stopWatching lets the next startWatchingAPKDir create a fresh
     * observer.
     */
    private void stopWatchingAPKDir() {
        if (mAPKDirListener != null) {
            mAPKDirListener.stopWatching();

            FileLogger.debug(APKDirListener.class, "APKDirListener stop watching");

            mAPKDirListener = null;
        }
    }

    private class APKDirListener extends FileObserver {

        APKDirListener(String path) {
            // Registers for DELETE events only.
            super(path, FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            // Clears bits outside ALL_EVENTS so the equality test with DELETE still matches when
            // the system adds flag bits.
            event &= FileObserver.ALL_EVENTS;

            FileLogger.debug(getClass(), "APKDirListener file deleted : " + path + ", event: " + event);
            // Only deletions of names ending in ".apk" start a recount. Null paths and other files
            // are only logged.
            if (event == FileObserver.DELETE && path != null && path.endsWith(".apk")) {
                refreshCount();
            }
        }
    }

    private void joinQQGroup() {
        // Nothing happens, not even the click log, until addQQGroupItem has loaded both values.
        if (TextUtils.isEmpty(mQQGroup) || TextUtils.isEmpty(mQQGroupKey)) {
            return;
        }

        // The group key is appended to the launch URI. If starting the activity throws, for
        // example because no app handles the scheme, the group number is copied to the clipboard
        // and a toast reports it.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + mQQGroupKey));
            startActivity(intent);
        } catch (Exception e) {
            Util.copyContent(getContext(), mQQGroup);
            MessageHelper.showToast(getContext(), R.string.string_hint_service_qq_group_copy_success);
        }

        // The click log is written whether the launch succeeded or fell back to copying.
        AppLogUtil.addClickViewLog(getContext(), 2040, mType, mFrom, "-1", "-1", "-1", "-1");
    }

    private void registerLoginBroadcast() {
        // Without a context nothing is registered, and unRegisterLoginBroadcast likewise returns
        // early.
        if (getContext() == null) return;

        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }

        // Each action added here has a matching branch in LocalBroadcastReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");//更新VIP信息
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON");//更新当前登录用户对应的可用券
        filter.addAction("ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON");//给当前用户对应的可用券列表添加可用券
        filter.addAction("ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON");//从当前可用券列表中移除可用券
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO");//更新用户福利信息
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO");//更新兑换可用券信息
        filter.addAction("ACTION_LOCAL_BROADCAST_LOGOUT");//注销登录
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, filter);
    }

    private void unRegisterLoginBroadcast() {
        Activity activity = getContext();
        if (activity == null) return;

        // A null receiver means registration never ran, so there is nothing to unregister.
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Maps local broadcasts to list updates: a VIP change re-binds row 0, coupon-set changes
     * recount the badges, welfare and coupon-info changes re-bind row 1, and logout clears coupon
     * and welfare state before re-binding row 1.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached are dropped, since the adapter
            // and the context would not be usable then.
            if (!isAdded()) return;

            if (intent == null) return;

            String action = intent.getAction();
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(action)) {//更新VIP信息
                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                    getAdapter().notifyItemChanged(0);
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON".equals(action)//更新当前登录用户对应的可用券
                    || "ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON".equals(action)//给当前用户对应的可用券列表添加可用券
                    || "ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON".equals(action)) {//从当前可用券列表中移除可用券
                refreshCount();
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO".equals(action)) {//更新用户福利信息
                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                    getAdapter().notifyItemChanged(1);
                }
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO".equals(action)) {//更新兑换可用券信息
                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                    getAdapter().notifyItemChanged(1);
                }
            } else if ("ACTION_LOCAL_BROADCAST_LOGOUT".equals(action)) {//注销退出登录
                // Both resets run before the re-bind, so row 1 binds with the cleared coupon and
                // welfare values.
                UserManager.get().resetHasAvailablePlayCoupon();
                NobleWelfareManager.get().resetNobleWelfare();
                if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                    getAdapter().notifyItemChanged(1);
                }
            }
        }
    }
}
