/*
 * Runs the launch splash screen. initView binds the views, attaches a SplashPresenterImp, starts a
 * 5-second wait timer and requests runtime permissions; once permissions are granted, a GDT splash
 * ad is requested into the ad container. Data from the presenter arrives in setData, which shows a
 * subject banner and starts a countdown. The countdown ending, a skip tap, a banner or play tap,
 * the wait timeout, or the ad dismissing or failing all lead to mMainView.showMainFragment(-1).
 * mIsTimeout and mIsLoadedData let whichever comes first, data or timeout, win, and canJump defers
 * ad-driven navigation until the fragment is resumed.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.contract.MainActivityContract;
import com.android.app.contract.SplashFragmentContract;
import com.android.app.delegate.ITimerListener;
import com.android.app.helper.PCHelper;
import com.android.app.helper.TimerHelper;
import com.android.app.imps.SplashPresenterImp;
import com.android.app.util.PermissionUtil;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SystemUtil;

import java.util.List;
import java.util.Locale;

public class SplashFragment extends TransitionFragment<SplashFragmentContract.MainPresenter> implements
        View.OnClickListener, SplashFragmentContract.MainView<SplashFragmentContract.MainPresenter>,
        ITimerListener {

    /**
     * Passed to the GDT ad as its skip view, and its own click calls onTimerEnd.
     */
    private View mSkip;
    private ImageView mBanner;
    private ImageView mPlay;
    private TextView timer;
    private TimerHelper timerHelper;
    /**
     * 2000 ms unless setData finds a subject with apps, which raises it to 5000; it is read only
     * when the countdown TimerHelper is created.
     */
    private long SPLASH_TIME = 2000;
    private ViewGroup mAdContainer;
    private ImageView mSplashHolder;
    /**
     * Set from outside via setMainView and cleared in onDestroyView, so callbacks after teardown
     * skip navigation.
     */
    private MainActivityContract.MainView mMainView;
    /**
     * Separate from timerHelper: this one limits how long to wait for presenter data, while
     * timerHelper counts down the banner display.
     */
    private TimerHelper mWaitTimer;
    private boolean mIsTimeout = false;
    private boolean mIsLoadedData = false;
    private boolean mIsToPermissionSetting = false;

    /**
     * If no data has arrived when TIMEOUT expires, it sets mIsTimeout so a late setData returns at
     * once, and it moves on to the main fragment.
     */
    private class WaitTimerListener implements ITimerListener {

        @Override
        public void onTimerStart(long millisUntilFinished) {
            FileLogger.info(getClass(), "onTimerStart");
        }

        @Override
        public void onTimerEnd() {
            FileLogger.info(getClass(), "onTimerEnd");
            if (!mIsLoadedData) {
                mIsTimeout = true;
                FileLogger.info(getClass(), "onTimerEnd skip");
                if(mMainView != null){
                    mMainView.showMainFragment(-1);
                }
            }
        }
    }

    /**
     * Milliseconds to wait for presenter data before giving up.
     */
    private static final int TIMEOUT = 5000;

    public void setMainView(MainActivityContract.MainView mainView) {
        mMainView = mainView;
    }

    @Override
    protected void initView() {

        mSplashHolder = (ImageView) getView().findViewById(R.id.splash_holder);
        mAdContainer = (ViewGroup) getView().findViewById(R.id.ad_container);
        mBanner = (ImageView) getView().findViewById(R.id.banner);
        mPlay = (ImageView) getView().findViewById(R.id.play);
        timer = (TextView) getView().findViewById(R.id.timer);
        mSkip = getView().findViewById(R.id.layout_skip);
        mSkip.setVisibility(View.VISIBLE);
        mSkip.setOnClickListener(this);
        mBanner.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.version)).setText(SystemUtil.getAppVersion(getContext()));

        // The presenter is created before the wait timer starts, so the timeout counts from the
        // moment loading can begin.
        new SplashPresenterImp(getContext()).onCreate(this);
        startWaitTimer();

        requestPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A refused permission request leaves this flag set; the next time the fragment starts,
        // the request is made again.
        if (mIsToPermissionSetting) {
            mIsToPermissionSetting = false;
            requestPermission();
        }
    }

    private void requestPermission() {
        // Runtime permissions exist only from API 23 (M); below that, the splash ad starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.addAllRunTimePermissions(getContext());
            PermissionUtil.requestAllPermissions(getContext(), getChildFragmentManager(), new PermissionUtil.PermissionCallback() {
                @Override
                public void finish(boolean isOk) {
                    // Only a full grant starts the ad; otherwise the flag makes onStart ask again.
                    if (isOk) {
                        initSplash();
                    } else {
                        mIsToPermissionSetting = true;
                    }
                }
            }, true);
        } else {
            initSplash();
        }
    }

    private void initSplash() {
        // A fetch delay of 0 is passed.
        fetchGDTSplashAD(getActivity(), mAdContainer, mSkip, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal goes through next(), which navigates only if canJump is already set.
                next();
            }

            @Override
            public void onNoAD(AdError adError) {
                // No ad: go to the main fragment with -1 (the launch intent's tab), the same
                // argument next() uses, and log the error code and message.
                if(mMainView != null){
                    mMainView.showMainFragment(-1);
                }
                // Locale.CHINA fixes how the error code is formatted in the log text.
                String desc = String.format(Locale.CHINA, "LoadSplashADFail, eCode=%d, errorMsg=%s",
                        adError.getErrorCode(),
                        adError.getErrorMsg());
                addGDTLog(AppLogAction.GDT_SPLASH_LOG_TYPE.AD_NO.ordinal(), desc);
            }

            @Override
            public void onADPresent() {
                // Hides the placeholder image so the ad shows through.
                mSplashHolder.setVisibility(View.INVISIBLE);
                addGDTLog(AppLogAction.GDT_SPLASH_LOG_TYPE.AD_PRESENT.ordinal(), "");
            }

            @Override
            public void onADClicked() {
                addGDTLog(AppLogAction.GDT_SPLASH_LOG_TYPE.AD_CLICKED.ordinal(), "");
            }

            @Override
            public void onADTick(long l) {
                // l is the milliseconds left, rounded to whole seconds: 2600 shows 3.
                timer.setText(getResources().getString(R.string.string_title_timer, Math.round(l / 1000f)));
            }

            @Override
            public void onADExposure() {
                addGDTLog(AppLogAction.GDT_SPLASH_LOG_TYPE.AD_EXPOSURE.ordinal(), "");
            }
        }, 0);

        AppLogUtil.addOpenViewLog(getContext(),
                getType(),
                getFrom(),
                "-1",
                "-1");
    }

    private void fetchGDTSplashAD(Activity activity, ViewGroup adContainer, View skipView,
                                  String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SplashAD instance is not kept; its outcome is reported only through adListener.
        new SplashAD(activity, adContainer, skipView, appId, posId, adListener, fetchDelay);
    }

    private void fetchKSSplashAD(final Activity activity, long id) {

        if(!NetworkMonitor.getInstance(activity).isNetworkConnected()){

            if(isAdded()){
                timerHelper = new TimerHelper(this, SPLASH_TIME);
                timerHelper.start();
            } else {
                onTimerEnd();
            }
            return;
        }

        AdScene adScene = new AdScene(id);

        com.kwad.sdk.a.a_2.getAdManager().loadFullScreenVideoAd(adScene, new IAdRequestManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                next();
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ksFullScreenVideoAds) {
                if (ksFullScreenVideoAds == null || ksFullScreenVideoAds.size() <= 0) {
                    next();
                    return;
                }
                KsFullScreenVideoAd interactionAd = ksFullScreenVideoAds.get(0);
                showInteractionAd(interactionAd);
            }
        });
    }

    private void showInteractionAd(KsFullScreenVideoAd interactionAd) {
        if (interactionAd == null || !interactionAd.isAdEnable()) {
            next();
            return;
        }

        interactionAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onPageDismiss() {
                next();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        interactionAd.showFullScreenVideoAd(getActivity(), null);
    }

    /**
     * Cleared in onPause and set in onResume or by the first next() call; it gates navigation
     * triggered by the ad.
     */
    private boolean canJump = false;

    /**
     * The first call only sets canJump, and a later call navigates. If the ad is dismissed while
     * paused, canJump becomes true and onResume's next() then navigates; if resumed first, the
     * dismissal navigates at once.
     */
    private void next() {
        if (canJump) {
            if (mMainView != null) {
                mMainView.showMainFragment(-1);
            }
        } else {
            canJump = true;
        }
    }

    private void addGDTLog(int eventType, String desc) {
        // Every GDT event is logged with the fixed value 300 and the splash position id alongside
        // its type and description.
        AppLogUtil.addGDTAdLog(getContext(), getType(), getFrom(), 300,
                "YOUR_GDT_SPLASH_POS_ID", eventType, desc);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ensures an ad dismissal while paused is deferred rather than navigating off-screen.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Cancels both timers and drops mMainView so no timer callback navigates after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timerHelper != null) {
            timerHelper.cancel();
            timerHelper = null;
        }
        mMainView = null;
        stopWaitTimer();
    }

    @Override
    public void onTimerStart(long l) {
        if (!isAdded()) {
            return;
        }
        // Integer division truncates, so 4999 ms shows 4, unlike onADTick's rounding; the isAdded
        // check avoids getResources on a detached fragment.
        timer.setText(getResources().getString(R.string.string_title_timer, l / 1000));
    }

    /**
     * Also reached from the skip button and clickBanner; it cancels the countdown first so it
     * cannot fire a second navigation.
     */
    @Override
    public void onTimerEnd() {
        stopTimer();
        if(mMainView != null){
            mMainView.showMainFragment(-1);
        }
    }

    @Override
    public void setData(List<AbsBean> infos) {

        if (mIsTimeout) { // 还未返回结果，就已经超时跳走了，则不在做返回结果的操作
            FileLogger.info(getClass(), "load data time out");
            return;
        }

        // Set before anything else so the wait timer's end no longer navigates, even though that
        // timer keeps running.
        mIsLoadedData = true;

        if (infos != null && infos.size() > 0) {
            mInfo = infos.get(0);
            if (mInfo instanceof SubjectBean) {
                SubjectBean subject = (SubjectBean) mInfo;
                if (!TextUtils.isEmpty(subject.getBannerUrl())) {
                    ImageLoadUtil.getInstance(getContext()).loadImage(subject.getBannerUrl(), mBanner);
                }

                List<AbsBean> appList = subject.getInfos();

                // A subject with apps logs an ad-shown event whose ids depend on whether the first
                // item is an AppBean with a PlayGameBean, and it lengthens the countdown to 5
                // seconds.
                if (appList != null && appList.size() > 0) {

                    AbsBean absBean = appList.get(0);
                    if (absBean instanceof AppBean) {
                        AppBean appBean = (AppBean) absBean;
                        AbsBean bean = appBean.getPlayInfo();
                        if (bean instanceof PlayGameBean) {
                            PlayGameBean gameBean = (PlayGameBean) bean;
                            AppLogUtil.addAdShownViewLog(getContext(),
                                    getType(),
                                    getFrom(),
                                    appBean.getSId(),
                                    appBean.getId(),
                                    gameBean.getId(),
                                    subject.getId(),
                                    "0");

                            // Game type 1 shows the "use" icon; any other value shows the play
                            // icon.
                            if (appBean.getGameType() == 1) {
                                mPlay.setImageResource(R.drawable.ic_splash_use);
                            } else {
                                mPlay.setImageResource(R.drawable.ic_splash_play);
                            }
                        } else {
                            AppLogUtil.addAdShownViewLog(getContext(),
                                    getType(),
                                    getFrom(),
                                    appBean.getSId(),
                                    appBean.getId(),
                                    "-1",
                                    subject.getId(),
                                    "0");
                        }
                    } else {
                        AppLogUtil.addAdShownViewLog(getContext(),
                                getType(),
                                getFrom(),
                                subject.getId(),
                                "-1",
                                "-1",
                                "-1",
                                "0");
                    }

                    // The play button appears only for operation type 3.
                    mPlay.setVisibility(mInfo.getItemOprationType() == 3 ?
                            View.VISIBLE : View.GONE);

                    SPLASH_TIME = 5000;
                    mSkip.setVisibility(View.VISIBLE);
                    timer.setText(getResources().getString(R.string.string_title_timer, 5));
                } else {
                    AppLogUtil.addAdShownViewLog(getContext(),
                            getType(),
                            getFrom(),
                            subject.getId(),
                            "-1",
                            "-1",
                            "-1",
                            "0");
                }
            } else { // 非专题数据时，默认显示本地的开屏图片
                mPlay.setVisibility(View.GONE);
                mSkip.setVisibility(View.GONE);

                ImageLoadUtil.getInstance(getContext()).loadLocalImage(R.drawable.ic_splash_bg, mBanner);
            }
        } else { // 请求到的数据为空的情况下，则加载本地的图片
            mPlay.setVisibility(View.GONE);
            mSkip.setVisibility(View.GONE);

            ImageLoadUtil.getInstance(getContext()).loadLocalImage(R.drawable.ic_splash_bg, mBanner);
        }

        // If the fragment is no longer added, it navigates at once instead of starting a countdown
        // it could not display.
        if (isAdded()) {
            timerHelper = new TimerHelper(this, SPLASH_TIME);
            timerHelper.start();
        } else {
            onTimerEnd();
        }
    }

    @Override
    public void setPresenter(SplashFragmentContract.MainPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // A banner tap passes click type 1 and a play tap passes 0 to clickBanner.
        if (view.getId() == R.id.layout_skip) {
            onTimerEnd();
        } else if (view.getId() == R.id.banner) {
            clickBanner(1);
        } else if (view.getId() == R.id.play) {
            clickBanner(0);
        }
    }

    private void stopTimer(){
        // Cancels without clearing the field; onDestroyView cancels it again and sets it to null.
        if(timerHelper != null){
            timerHelper.cancel();
        }
    }

    private void startWaitTimer() {
        // The null check means repeated calls never start a second wait timer.
        if (mWaitTimer == null) { // 进行超时控制，开始计时
            mWaitTimer = new TimerHelper(new WaitTimerListener(), TIMEOUT);
            mWaitTimer.start();
        }
    }

    private void stopWaitTimer() {
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
    }

    private void clickBanner(int clickType) {

        // With no data, or an operation type of 0, taps on the banner or play button do nothing.
        if(mInfo == null){
            return;
        }

        if(mInfo.getItemOprationType() == 0){
            return;
        }

        // Navigation to the main fragment starts before the subject click is handed to PCHelper.
        onTimerEnd();
        PCHelper.clickSubjectView(getContext(), mInfo, getType(), clickType);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_splash;
    }
}
