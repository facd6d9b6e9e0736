/*
 * Runs the app's home screen. It shows a splash fragment or goes straight to the main fragment.
 * Once the main fragment is up and the privacy policy is accepted, it starts a batch of background
 * requests: self update, notices, service contact data, cloud-game check, VIP, coupon, welfare and
 * mail status. Results come back through callbacks that open dialogs, and the counter waitCount
 * holds the install-hint check until two results have arrived. Local broadcasts and network
 * reconnects re-run parts of this loading, and the back key passes through a chain of handlers
 * before a second press within two seconds exits.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.MailStatus;
import com.android.app.bean.ServiceInfo;
import com.android.app.bean.VipInfo;
import com.android.app.contract.MainActivityContract;
import com.android.app.dialog.ExitAdDialog;
import com.android.app.dialog.NotificationDialog;
import com.android.app.dialog.UnreadMailDialog;
import com.android.app.dialog.VipExpireDialog;
import com.android.app.helper.IntentValueHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.http.EasyHttpEx;
import com.android.app.imps.MainPresenterImp;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.android.app.model.CommModelImp;
import com.android.app.service.DemonService;
import com.android.app.setting.SelfUpdateController;
import com.android.app.ui.dialog.InstallHintDialog;
import com.android.app.ui.dialog.UpdateVersionDialog;
import com.android.app.ui.fragment.MainFragment;
import com.android.app.ui.fragment.SplashFragment;
import com.android.app.ui.widgets.JzVideoPlayerView;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.MailManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.cloud.prompt.ThreeButtonDialog;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.request.HttpDispatcher;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays three roles: the view its presenter talks to, the listener for the self-update check
 * started in initExtra, and a connection callback registered in onCreate.
 */
public class MainActivity
        extends AbsTransitionActivity<MainActivityContract.MainPresenter>
        implements MainActivityContract.MainView<MainActivityContract.MainPresenter>, SelfUpdateController.OnSelfUpdateListener, IConnectionCallback {

    private static final String TAG = "MainActivity";
    private IntentValueHelper mIntentHelper = new IntentValueHelper();
    private ViewHelper mViewHelper = new ViewHelper();
    private View mSplashView;
    private SplashFragment mSplashFragment;
    private MainFragment mMainFragment;

    private ExitAdDialog mExitAdView;
    private UpdateVersionDialog updateVersionDialog;

    /**
     * Last orientation reported by onConfigurationChanged; onResume uses it to force the screen
     * back to portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * isShowMainFragment gates loadNotification so notices are only fetched after the main
     * fragment exists; isShowNotification limits this activity instance to one notice dialog.
     */
    private boolean isShowMainFragment, isShowNotification;
    /**
     * Cache for isShowSplash(); only a true value sticks, so a false result is asked from the
     * intent helper again on the next call.
     */
    private boolean isShowSplash;
    /**
     * Cache for getDefaultTab(); values of zero or below count as unset and are looked up again.
     */
    private int mDefaultTab;
    /**
     * Countdown set to 2 in onCreate; checkShowInstallDialogWhileEntering decrements it and runs
     * the install-hint check only on the call that brings it to exactly zero.
     */
    private int waitCount;
    // 是否正在检查vip过期
    private boolean isCheckingVipExpire;
    // onResume中是否要检查vip过期
    private boolean shouldCheckVipExpireOnResume;

    /**
     * Starts the given activity class with the type, from and splash flags as extras; it carries
     * no "tab" extra, so onNewIntent reads -1 and leaves the tab alone.
     */
    public static void action(Context context, Class<? extends BaseActivity> clazz, int type, int from, boolean isShowSplash) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("isShowSplash", isShowSplash);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity (a service or the
            // application) requires FLAG_ACTIVITY_NEW_TASK; from an Activity the new screen joins
            // the caller's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the other action overload, plus a "tab" extra that onNewIntent uses to switch the
     * main fragment's tab or to trigger the cloud-game broadcast.
     */
    public static void action(Context context, Class<? extends BaseActivity> clazz, int type, int from, int defaultTab, boolean isShowSplash) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("tab", defaultTab);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("isShowSplash", isShowSplash);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before anything else so broadcasts sent during startup are
        // not missed; onDestroy unregisters it.
        registerLoginBroadcast();
        setSwipeBackEnable(false);
        new MainPresenterImp(getApplication()).onCreate(this);
        AppLogUtil.reportDecoderList(this);
        // Two results must arrive before the install hint is checked: one from the update-data
        // callbacks (onGetDataSuccess or onGetDataFail) and one from the notification response.
        waitCount = 2;

        // Paired with the unregister call in onDestroy, so the monitor drops its reference to this
        // activity when the activity is destroyed.
        ConnectChangeMonitor.registerConnectChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        unRegisterLoginBroadcast();
        ConnectChangeMonitor.unregisterConnectChangeListener(this);
        super.onDestroy();
    }

    public void hideStatusBar() {
        // Used while the splash is on screen; hideSplashFragment and showMainFragment restore the
        // bar with showStatusBar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mSplashView = mViewHelper.getView(this, R.id.splash);
    }

    @Override
    public void initData() {
        // 当初始化成功且需要展示闪屏时则展示闪屏
        if (isShowSplash()) {
            // Splash runs full screen; the main fragment is only created later through
            // showMainFragment.
            hideStatusBar();
            showSplashFragment();
        } else {
            // 当直接展示主页界面时展示主页界面
            showMainFragment(getDefaultTab());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the last known orientation is not portrait, portrait is requested after 300 ms
        // instead of at once, so the rest of resume handling runs first.
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 300);
        }

        // Runs a VIP-expiry check that checkShowVipExpire deferred because the activity was not
        // resumed when the broadcast arrived; the flag is cleared first so the check is not
        // repeated on later resumes.
        if (shouldCheckVipExpireOnResume) {
            shouldCheckVipExpireOnResume = false;
            checkShowVipExpire();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records a real change; a null config or the same orientation leaves mOrientation as
        // it was.
        if (newConfig != null && mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && mIntentHelper != null) {
            // -1 means the new intent has no "tab" extra, and nothing happens in that case.
            int target = intent.getIntExtra("tab", -1);
            // Tab 2 does not switch tabs here; it is sent as a local broadcast for whichever
            // component handles entering cloud game, and the method returns.
            if (target == 2) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_ENTER_CLOUD_GAME"));
                return;
            }
            if (target > -1 && mMainFragment != null) {
                mMainFragment.onTabSelected(target);
            }
        }
    }

    @Override
    public void showSplashFragment() {
        mSplashFragment = new SplashFragment();
        mSplashFragment.setArguments(SplashFragment.newArgument(-6000, -6001));
        mSplashFragment.setMainView(this);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, at the cost of the fragment change possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash, mSplashFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showMainFragment(int tab) {
        // -1 means "no preference": with tab -1 and an intent default of 3, finalTab becomes 3;
        // any other tab value is used as given.
        int finalTab = tab == -1 ? getDefaultTab() : tab;
        new MainPresenterImp(getContext()).onCreate(this);
        hideSplashFragment();
        // Two separate launch counters are each read and bumped by one each time the main fragment
        // is shown, for example 4 becomes 5.
        long enterCount = SPUtil.getEnterCount(this);
        SPUtil.setEnterCount(this, ++enterCount);
        long installHintEnterCount = SPUtil.getEnterCountForInstallHint(this);
        SPUtil.setEnterCountForInstallHint(this, ++installHintEnterCount);
        mMainFragment = new MainFragment();
        mMainFragment.setArguments(MainFragment.newArguments(finalTab, -6000, -6000));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, mMainFragment)
                .commitAllowingStateLoss();
        showStatusBar();

        isShowMainFragment = true;

        // While the privacy-policy flag is set, the background loading waits for the user to agree
        // in the dialog; once agreed, later launches call initExtra directly.
        if (!SPUtil.getInstance(this).isShowPrivacyPolicy()) {
            initExtra();
        } else showPrivacyPolicyDialog();
    }

    private void initExtra() {
        // 获取自更新
        new SelfUpdateController(this).checkSelfUpdate(this);
        // The push alias is the user id, so it is only set when a user is logged in; the callback
        // only logs the outcome.
        if (UserManager.get().isLogin()) {
            PushAgent.getInstance(MainActivity.this).setAlias(UserManager.get().getUserId(), "SW_USER", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    if (isSuccess) {
                        Log.d(TAG, "set push alias success");
                    } else {
                        Log.e(TAG, "set push alias failed");
                    }
                }
            });
        }
        DemonService.actionDemonService(MainActivity.this, "app_start");
        // 获取最新通知
        loadNotification();
        // 获取客服QQ
        loadServiceInfo();
        // 是否支持体验云游戏
        checkShowCloudGame();
        // vip信息
        UserManager.get().requestVipInfo();
        // 游戏券列表信息
        UserManager.get().requestMinePlayCouponList();
        // 获取邮件信息
        MailManager.instance().loadMailStatus(this);
        // 贵族福利
        NobleWelfareManager.get().requestWelfareExist();
        // 代金券
        UserManager.get().requestPlayCouponExist();
    }

    private void loadServiceInfo() {
        // Errors are ignored, so the previously stored service contact values stay in SPUtil until
        // a later successful response replaces them.
        EasyHttpEx.post("customerServiceInfo")
                .execute(new SimpleCallBack<ServiceInfo>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(ServiceInfo data) {
                        if (data != null) {
                            SPUtil.setServiceQQ(MainActivity.this, data.getServiceQQ());
                            SPUtil.setServiceTime(MainActivity.this, data.getServiceTime());
                            SPUtil.setServiceIsOpenQQ(MainActivity.this, data.isOpenQQ());
                            SPUtil.setServiceQQGroup(MainActivity.this, data.getServiceQQGroup());
                            SPUtil.setServiceQQGroupKey(MainActivity.this, data.getServiceQQGroupKey());
                        }
                    }
                });
    }

    private void checkShowCloudGame() {
        // Once the flag has been stored as true, no request is made on later calls or launches.
        boolean isShow = SPUtil.isShowCloudGamePage(App.getInstance());
        if (!isShow) {
            HttpDispatcher.getInstance(App.getInstance())
                    .post(EntityParser.class, -6000, RequestCodeHelper.getActionNameByAction(RequestCodeHelper.getActionByPage(-6006)),
                            new OnDataResponseListener<AbsBean>() {

                                @Override
                                public RequestParams getParam() {
                                    RequestParams params = new RequestParams().fillHeaders(App.getInstance());
                                    params.putParam(RequestParams.PARAMS_PAGEINDEX, "1");
                                    params.putParam(RequestParams.PARAMS_PAGESIZE, "20");
                                    return params;
                                }

                                @Override
                                public void onResponse(int result, int type, AbsBean obj) {
                                    // The flag is only set when the request returned result 1, the
                                    // body is an EntityParser and its status passes
                                    // LoginStatusChecker; any failure leaves it false so the next
                                    // call asks again.
                                    if (result == 1 && obj != null && obj instanceof EntityParser) {
                                        EntityParser bean = (EntityParser) obj;
                                        if (LoginStatusChecker.checkStatus(App.getInstance(), bean.getStatus(), bean.getMsg())) {
                                            SPUtil.setShowCloudGamePage(App.getInstance(), true);
                                        }
                                    }
                                }

                            });
        }
    }


    private void checkShowVipExpire() {
        // When not resumed, the check is remembered and onResume runs it later, so the dialog
        // never opens over a paused screen.
        if (!isResume()) {
            shouldCheckVipExpireOnResume = true;
            return;
        }
        if (isCheckingVipExpire) return;
        // The flag is set only while the avatar image is loading. The image callbacks below clear
        // it, so later calls return here until the load has finished or failed.

        if (!UserManager.get().isLogin()) return;
        final VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo == null) return;
        final LoginInfo loginInfo = UserManager.get().getLoginInfo();
        final String userId = UserManager.get().getUserId();

        // Per-user stored flag: the dialog is offered only while it is true for the current user
        // id.
        boolean isShowVipDialog = SPUtil.isVipValid(this, userId);
        // The dialog is shown only for VIP state 2, and only after the user's avatar has loaded,
        // because the avatar image is passed into the dialog.
        if (vipInfo.getVipState() == 2 && isShowVipDialog) {
            isCheckingVipExpire = true;   // 防止vip过期弹窗重复弹出
            ImageLoadUtil.getInstance(this).loadImageOval(loginInfo.getIconUrl(), new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // A load that finishes after the activity is destroyed shows nothing, since
                    // the dialog needs a live activity window.
                    if (isDestroy()) return;
                    // Clearing the per-user flag before showing makes this dialog a one-time
                    // prompt: later checks for the same user stop at the isVipValid test.
                    SPUtil.setVipValid(MainActivity.this, userId, false);
                    isCheckingVipExpire = false;
                    VipExpireDialog dialog = new VipExpireDialog(MainActivity.this,
                            mType,
                            -24017,
                            resource,
                            vipInfo.getVipLevel());
                    dialog.show();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    isCheckingVipExpire = false;
                }
            });
        }
    }

    private void showPrivacyPolicyDialog() {
        // Agree stores that the policy no longer needs showing and starts initExtra; disagree
        // finishes the activity, so the background loading never starts.
        ThreeButtonDialog dialog = new ThreeButtonDialog(this, getString(R.string.string_privacy_policy_title), getPrivacyPolicyContent(),
                R.string.string_agree, R.string.string_disagree, new OnDialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                SPUtil.getInstance(MainActivity.this).setShowPrivacyPolicy(false);
                initExtra();
            }
        });

        // The policy text is multi-line, so it is left-aligned rather than using the dialog's
        // default gravity.
        dialog.getMessageTextView().setGravity(Gravity.LEFT);
        Dialog alertDialog = dialog.create();
        // With both cancel paths disabled, the dialog can only be closed through one of its two
        // buttons, so one of onSure or onCancel always runs.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private CharSequence getPrivacyPolicyContent() {
        String content = getString(R.string.string_privacy_policy_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile(getString(R.string.string_privacy_policy_match));
        Matcher matcher = pattern.matcher(builder);
        // Each match of the policy pattern gets a blue color span and a click span that opens the
        // policy page; with no match the text stays plain and nothing is clickable.
        while (matcher.find()) {
            int end = matcher.end();
            int start = matcher.start();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.action(MainActivity.this, WebActivity.class,
                            -60000, -6000, "http://pub.res.example/html/policy.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 设置span无下划线
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text later inserted at
            // either edge of the match.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_light)), start
                    , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click span uses SPAN_EXCLUSIVE_INCLUSIVE, so text inserted right after the match
            // would also become clickable; the append below only adds at the very end of the
            // builder.
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The second paragraph is styled gray as a whole and appended after a blank line, so its
        // style never mixes with the spans of the first paragraph.
        String content2 = getString(R.string.string_privacy_policy_content_2);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(content2);
        TextAppearanceSpan span2 = new TextAppearanceSpan(this, R.style.text_style_gray);
        builder2.setSpan(span2, 0, content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n\n");
        builder.append(builder2);
        return builder;
    }

    @Override
    public void hideSplashFragment() {
        // Hiding the container view is what makes isSplashFragmentShowing return false, which lets
        // the back key work again.
        if (mSplashView != null) {
            mSplashView.setVisibility(View.GONE);
        }

        if (mSplashFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(mSplashFragment)
                    .commitAllowingStateLoss();
        }

        // Clearing the reference makes a second call skip the remove transaction.
        mSplashFragment = null;
        showStatusBar();
    }

    @Override
    public void hideMainFragment() {
        if (mMainFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(mMainFragment)
                    .commitAllowingStateLoss();
        }
        mMainFragment = null;
    }

    @Override
    public int getDefaultTab() {
        // Reads the intent helper until a positive tab is found, so a missing or non-positive
        // extra is looked up again on every call.
        if (mDefaultTab <= 0) {
            mDefaultTab = mIntentHelper.getDefaultTab(this);
        }
        return mDefaultTab;
    }

    @Override
    public boolean isShowSplash() {
        // A true value is kept for later calls, while false is re-read from the intent each time.
        if (!isShowSplash) {
            isShowSplash = mIntentHelper.isShowSplash(this);
        }
        return isShowSplash;
    }

    private boolean isSplashFragmentShowing() {
        // Backs the back-key guard: it follows the splash container's visibility, not whether the
        // fragment object exists.
        return mSplashView != null && mSplashView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void doDownload(AbsBean bean) {
        DownloadHelper.handleDownloadClick(getContext(), bean);
    }

    @Override
    public void setPresenter(MainActivityContract.MainPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void destory() {
        // Both fragments are removed before the helpers and presenter are cleared, so the remove
        // calls still find their references.
        hideSplashFragment();
        hideMainFragment();
        PlayLib.getInstance().destory();
        ImageLoadUtil.getInstance(this).clearMemory();
        mExitAdView = null;
        // After this, mIntentHelper is null; onNewIntent checks for that before reading the tab.
        mIntentHelper = null;
        mViewHelper = null;
        mPresenter = null;
        super.destory();
    }

    public void updateSelfApp(AbsBean bean) {
        if (bean instanceof AppBean) {
            AppBean appBean = (AppBean) bean;
            // A stored update is only recorded when the server's version code is higher than the
            // installed one, for example server 12 against installed 10; an equal or lower code,
            // or a bean that is not an AppBean, falls through and clears the update flag.
            if (appBean.getVersionCode() > SystemUtil.getAppVersionCode(this)) {
                SPUtil.getInstance(this).setHaveSelfUpdate(true);
                SPUtil.getInstance(this).save("version", appBean.getVersionName());
                SPUtil.getInstance(this).save("longDsc", bean.getLDesc());
                SPUtil.getInstance(this).save("clientName", bean.getTitle());
                SPUtil.getInstance(this).save("iconUrl", appBean.getIcon());
                // The dialog is created once and reused, and it is not reopened while already on
                // screen, so repeated update results do not stack dialogs.
                if (updateVersionDialog == null) {
                    updateVersionDialog = new UpdateVersionDialog(this,
                            appBean, getType(), -24006);
                }

                if (!updateVersionDialog.isShowing()) {
                    updateVersionDialog.show();
                }
                return;
            }
        }

        // Reached for any result that is not a newer AppBean, so the stored update flag always
        // reflects the latest check.
        SPUtil.getInstance(this).setHaveSelfUpdate(false);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the splash is visible, so the splash cannot be skipped
        // with the back key.
        if (isSplashFragmentShowing()) {
            return;
        }

        // A full-screen or playing video consumes the press first.
        if (JzVideoPlayerView.backPress()) {
            return;
        }

        // Each step may consume the press and stop the chain: exit ad, then the finished-download
        // prompt, then the two-press exit.
        if (showExitAdInfo()) return;

        //如果有下载完成的任务，弹提示
        if (getPresenter().checkDownloadFinishedTask()) return;

        // 连续多次按返回键时退出该应用
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            // Example: a press at t sets lastClickTime; a second press at t+1500 ms gives 1500 <
            // 2000 and exits, while one at t+2500 ms only shows the toast again.
            super.onBackPressed();
        } else {
            showExitToast();
        }
    }

    private void showExitToast() {
        // Recording the time here starts the two-second window for the next press.
        lastClickTime = System.currentTimeMillis();
        MessageHelper.showToast(getContext(), R.string.string_title_app_exit);
    }

    /**
     * Starts at 0, so the first back press always gives a large difference and shows the toast
     * instead of exiting.
     */
    private long lastClickTime;


    @Override
    public void onGetDataSuccess(AbsBean absBean) {
        // A finishing activity skips the update dialog and also skips its waitCount step.
        if (isFinishing()) {
            return;
        }
        updateSelfApp(absBean);
        // Counts down waitCount, as onGetDataFail does, so the install check waits for this result
        // whether it succeeded or failed.
        checkShowInstallDialogWhileEntering();
    }

    @Override
    public void onGetDataFail() {
        checkShowInstallDialogWhileEntering();
    }

    @Override
    public void showInstallHintDialogBeforeExit(String pageId, ArrayList<DownloadTask> downloadTasks) {
        // Only the download tasks are used; pageId is not passed to the dialog.
        new InstallHintDialog(this, downloadTasks,
                mType, -24023).show();
    }

    @Override
    public void showInstallHintDialogWhileEntering(ArrayList<DownloadTask> downloadTasks) {
        new InstallHintDialog(this, downloadTasks,
                mType, -24022).show();
    }

    @Override
    public void showClientIntallDialog(String message, final DownloadTask clientDownloadTask) {
        // Title is built from the client name and version that updateSelfApp saved, joined by a
        // space; both fall back to empty strings if nothing was saved.
        String title = SPUtil.getInstance(this).get("clientName", "").toString() +
                ' ' + SPUtil.getInstance(this).get("version", "").toString();
        ThreeButtonDialog dialog = new ThreeButtonDialog(this, title, message, R.string.string_install, R.string.string_exit, new OnDialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                if (mPresenter != null) {
                    // The install button does nothing when the presenter has already been cleared
                    // by destory().
                    mPresenter.installAPP(clientDownloadTask);
                }
            }
        });

        dialog.create().show();
    }

    private boolean showExitAdInfo() {
        // The exit ad is tried only when downloads are enabled in the init config and the network
        // is up; otherwise the back press moves on down the chain.
        if (!InitConfigUtil.getInstance(this).isShowDownload()) {
            return false;
        }
        // 没联网不弹
        if (!NetworkMonitor.getInstance(getApplicationContext()).isNetworkConnected()) {
            return false;
        }

        long lastShowTime = SPUtil.getInstance(getApplicationContext()).getLastShowGetExitAdInfoTime();
        long delta = System.currentTimeMillis() - lastShowTime;
        // 86400000 ms is 24 hours, so at most one exit ad is shown per 24 hours counted from the
        // last display, not per calendar day.
        if (delta < 86400000L) {
            // 每天只弹一次
            return false;
        }
        // When there is no stored ad, nothing is recorded, so the next back press tries again.
        AbsBean exitInfo = ExitAdContent.getItem(getContext().getApplicationContext());// 一天都没弹过，则去取消息，然后弹。
        if (exitInfo == null) {
            return false;
        }
        mExitAdView = new ExitAdDialog(getContext(),
                this,
                -24012,
                getType(), exitInfo, 2);
        mExitAdView.create().show();
        // The show time is stored and the ad record updated only after the dialog is actually
        // shown, which starts the next 24-hour window.
        SPUtil.getInstance(getApplicationContext()).setLastShowGetExitAdInfoTime();
        // 更新该退出广告记录
        ExitAdContent.updateItem(getContext(), exitInfo.getId());
        return true;
    }

    private void loadNotification() {
        // Also reached from connectionStateChanged, so a reconnect before the main fragment exists
        // loads nothing.
        if (!isShowMainFragment) {
            return;
        }
        new CommModelImp().getNotification(this, new OnDataResponseListener<AbsBean>() {
            @Override
            public RequestParams getParam() {
                return new RequestParams().fillHeaders(MainActivity.this);
            }

            @Override
            public void onResponse(int result, int type, AbsBean obj) {
                // Any response with result 1 is treated as an EntityParser; the cloud-game request
                // checks the type first, this one does not.
                if (result == 1 && obj != null) {
                    EntityParser bean = (EntityParser) obj;
                    if (LoginStatusChecker.checkStatus(getContext(), bean.getStatus(), bean.getMsg())) {
                        List<AbsBean> data = bean.getInfos();
                        // Only the first notice is shown, and only once per activity instance
                        // because isShowNotification stays true afterwards.
                        if (data != null && data.size() > 0) {
                            if (!isShowNotification) {
                                showNotificationDialog(data.get(0));
                                isShowNotification = true;
                            }
                        }
                    }
                }
                // Counts down waitCount on every response, whatever the result; a reconnect that
                // reloads notices counts down again.
                checkShowInstallDialogWhileEntering();
            }
        });
    }

    private void showNotificationDialog(AbsBean bean) {
        if (bean == null) return;
        // Only operation type 10 and the listed types build a dialog; every other type falls
        // through and nothing is shown.
        int opType = bean.getItemOprationType();
        // 公告
        NotificationDialog dialog = null;
        switch (opType) {
            // Type 10 gives a dialog whose exit action finishes the activity; it is not recorded
            // in the per-day id list, so it is not limited to once a day.
            case 10:// 退出
                dialog = new NotificationDialog(this, opType, bean.getTitle(), bean.getSDesc(), null, new NotificationDialog.NotificationDialogListener() {
                    @Override
                    public void needExit() {
                        finish();
                    }
                });
                break;
            case 11:
            case 12:
            case 1113:
            case 1114:
            case 1115:
            case 1116:
            case 1117:
                String noticeId = bean.getId();
                // First notice on a new day (or with no stored time) starts a fresh list holding
                // only this id, dropping the previous day's ids.
                if (!isSameDate(SPUtil.getInstance(this).getLastShowNotificationTime())) {// 当前不是同一天中显示

                    dialog = new NotificationDialog(this, opType, bean.getTitle(), bean.getSDesc(), bean.getItemOprationValue(), null);
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(noticeId);
                    SPUtil.getInstance(this).saveLastShowNotificationIds(ids);
                    SPUtil.getInstance(this).saveLastShowNotificationTime(System.currentTimeMillis());
                } else {// 是同一天，已经显示过一次的不能再显示了
                    // Same day: a new id is appended and shown, for example list [a] plus b gives
                    // [a, b]; an id already in the list gives no dialog.
                    ArrayList<String> ids = SPUtil.getInstance(this).getLastShowNotificationIds();
                    if (ids == null || !ids.contains(noticeId)) {
                        dialog = new NotificationDialog(this, opType, bean.getTitle(), bean.getSDesc(), bean.getItemOprationValue(), null);
                        if (ids == null) ids = new ArrayList<>();
                        ids.add(noticeId);
                        SPUtil.getInstance(this).saveLastShowNotificationIds(ids);
                        SPUtil.getInstance(this).saveLastShowNotificationTime(System.currentTimeMillis());
                    }
                }
                break;
        }

        // No dialog for an unknown type or a notice already shown today.
        if (dialog == null) {
            return;
        }
        dialog.show();
    }

    private void checkShowInstallDialogWhileEntering() {
        // With the start value 2, the second call reaches 0 and runs the check; later calls go to
        // -1, -2 and so on, so the check runs at most once.
        waitCount--;
        if (waitCount == 0) {
            getPresenter().checkDownloadFinishTaskWhileEntering();
        }
    }

    private boolean isSameDate(long timeMillis) {
        // Zero or a negative stored time counts as never shown, so the first notice is treated as
        // a new day.
        if (timeMillis <= 0) {
            return false;
        }
        // Compares calendar year, month and day in the device's default time zone, so 23:59 and
        // 00:01 on the next day count as different dates.
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        Calendar array = Calendar.getInstance();
        array.setTimeInMillis(timeMillis);

        return nowYear == array.get(Calendar.YEAR)
                && nowMonth == array.get(Calendar.MONTH)
                && nowDay == array.get(Calendar.DAY_OF_MONTH);
    }

    private void registerLoginBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Four local actions: mail status changed, login, VIP payment done and VIP info updated;
        // each is handled by mLocalBroadcastReceiver below.
        filter.addAction("LOCAL_BROADCAST_MAIL_STATUS_CHANGED");
        filter.addAction("ACTION_LOCAL_BROADCAST_LOGIN");
        filter.addAction("ACTION_LOCAL_BROADCAST_VIP_PAY_OK");
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, filter);
    }

    private void unRegisterLoginBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
    }

    private final BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new mail count above zero opens the unread-mail dialog; a null status or a count
            // of zero shows nothing.
            if ("LOCAL_BROADCAST_MAIL_STATUS_CHANGED".equals(intent.getAction())) {
                MailStatus status = MailManager.instance().getMailStatus();
                if (status != null && status.getNewCount() > 0) {
                    UnreadMailDialog dialog = new UnreadMailDialog(getContext());
                    // The count is set after show() rather than before; the dialog is created
                    // fresh for each broadcast, so several broadcasts can open several dialogs.
                    dialog.show();
                    dialog.setNewMailCount(status.getNewCount());
                }
            } else if ("ACTION_LOCAL_BROADCAST_LOGIN".equals(intent.getAction())) {
                // After a login, the user-specific data (mail, welfare, coupons) is requested
                // again for the new user.
                MailManager.instance().loadMailStatus(getContext());
                NobleWelfareManager.get().requestWelfareExist();
                UserManager.get().requestPlayCouponExist();
            } else if ("ACTION_LOCAL_BROADCAST_VIP_PAY_OK".equals(intent.getAction())) {
                // After a VIP payment the VIP info and coupon data are reloaded; the resulting VIP
                // info update is what later triggers checkShowVipExpire.
                UserManager.get().requestVipInfo();
                UserManager.get().requestMinePlayCouponList();
                NobleWelfareManager.get().requestWelfareExist();
                UserManager.get().requestPlayCouponExist();
            } else if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(intent.getAction())) {
                // Runs the expiry check with freshly loaded VIP info; when paused, it is deferred
                // to onResume.
                checkShowVipExpire();
            }
        }
    };

    @Override
    public void connectionStateChanged(int status) {
        // Only a change to connected reloads notices; a disconnect is ignored.
        if (!NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            return;
        }
        // Posted to the handler so loadNotification runs on the main thread whatever thread
        // reported the change.
        mHandler.post(this::loadNotification);
    }

}
