/*
 * Shows an app's detail page: a video player or cover image at the top, a web page below it inside
 * a custom scroll view, a download button, and a small hover button that can slide out into a
 * wider panel. readIntent copies the launch extras into fields, initViews wires the views and
 * registers the network receiver and download-state listener, and initData asks a PlayPresenter to
 * load data for absId. The presenter answers through setData, which takes the first child of the
 * first child of the result as the app bean, fills the page, prepares the video and web view, and
 * starts the auto-download timer. Download updates arrive through refreshDownload and drive the
 * button and an open-app dialog, while scrolling fades the title bar in and can slide the hover
 * panel out once. destory logs the time spent on the page and releases the web view, player,
 * dialogs, timers, animators and JS bridge.
 */
package com.adsdk.support.play.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.dialog.OpenAppDialogBuilder;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADVideoBean;
import com.adsdk.frame.bean.ADVideoOperationBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.frame.widgets.ADVideoPlayerView;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.play.presenter.PlayPresenter;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.play.web.MJSInterface;
import com.adsdk.support.play.widgets.CustomerScrollView;
import com.adsdk.support.play.widgets.NoScrollWebView;
import com.adsdk.support.play.widgets.ProgressButton;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseActivity;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;
import com.adsdk.support.util.ADSharedPrefs;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ImmersiveUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.StatusBarLightHelper;

import com.adsdk.support.util.ToastUtil;
import app.download.storage.ApkInstaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ADVideoDetailActivity extends ADBaseActivity<ADPlayContract.PlayPresenter>
        implements View.OnClickListener, IADDownloadListener, OnADDialogListener, ADVideoPlayerView.OnJzPlayerListener, ADPlayContract.PlayView, CustomerScrollView.onScrollChangeListener {


    /**
     * openAppDialog is null whenever no open-app prompt is pending, and showOpenAppDialog builds
     * one only in that state. downloadReminderDialog is never set back to null before destory, so
     * one activity instance shows the reminder at most once.
     */
    private Dialog downloadReminderDialog, openAppDialog, downloadConfirmDialog;

    /**
     * Both are copied from the app bean in setData. packageName is the key for installed and
     * download checks and for refreshing the button.
     */
    private String appId, packageName;

    private MJSInterface jsInterface;

    /**
     * Id read from the "mAbsId" extra and passed to the presenter's loadFloorAppInfo.
     */
    private String absId;

    private Context context;

    /**
     * Position string from the "position" extra; it goes into every log call, the player binding
     * and the JS bridge.
     */
    private String position;

    private DetailWebViewClient webViewClient;

    /**
     * netChangeReceived makes the receiver skip the first connectivity broadcast, which Android
     * delivers at registration for this sticky action. hoverShown is never reset, so the panel
     * slides out at most once per instance. hoverOperated is set by a hover click and cleared in
     * onResume.
     */
    private boolean netChangeReceived, hoverShown, hoverOperated;

    private AutoDownloadTimer autoDownloadTimer;

    private HoverShowTimer hoverShowTimer;

    /**
     * adType stays 0 until setData copies the item view type. orientation holds the last
     * configuration seen so onConfigurationChanged can detect a landscape-to-portrait switch.
     */
    private int adType, orientation = Configuration.ORIENTATION_PORTRAIT;

    private ImageView titleBackView, backView, coverImage, topBgImage, iconImage, extendIcon;

    private ADVideoPlayerView videoPlayer;

    /**
     * Millisecond offset from the "progress" extra, default 0. loadVideo seeks to it whenever it
     * is not negative, so the default also seeks to the start.
     */
    private long playProgress;

    private RelativeLayout container, titleLayout, attachLayout, extendLayout;

    private NoScrollWebView webView;

    private TextView titleText;

    private CustomerScrollView scrollView;

    private ProgressButton downloadButton;

    private NetChangeReceiver netChangeReceiver;

    private ObjectAnimator hideAnimator, showAnimator;

    /**
     * First child of info. Nearly every path checks that it is an ADAppBean before use, and
     * setData takes the error path when it is not.
     */
    private ADAbsBean detailBean;

    /**
     * Created on the first initData call and reused when onNewIntent reloads.
     */
    private PlayPresenter floorPresenter;

    /**
     * Seconds since the epoch, set in initViews; destory subtracts it from the current seconds to
     * get the stay time.
     */
    private long enterTime;

    /**
     * The extra keys written here are the ones readIntent and onNewIntent read back.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page.
     */
    public static void action(Context context, int from, int type, String absId, String position, long playProgress) {
        Intent intent = new Intent(context, ADVideoDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("mAbsId", absId);
        intent.putExtra("position", position);
        intent.putExtra("progress", playProgress);
        context.startActivity(intent);
        // When the caller is an Activity, passing 0 for both animations switches the transition
        // animation off.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so that, after returning from a hover action, leaving the page
        // again puts the player into screen-off state.
        hoverOperated = false;
    }

    /**
     * The null check and reset keep unregisterReceiver from running twice for one registration; a
     * second call would throw IllegalArgumentException.
     */
    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    /**
     * Mobile data only shows a message, Wi-Fi resumes playback if the player allows it, and any
     * other state does nothing.
     */
    @Override
    public void checkNet() {
        if (NetworkManager.getInstance(getContext()).isMobile()) {
            showMsg(R.string.string_adsdk_hint_play_net_change_mobile);
        } else if (NetworkManager.getInstance(getContext()).isWifi()) {
            videoPlayer.resumeIfAllowed();
        }
    }

    /**
     * The stay-time log runs first, while detailBean is still set. The download listener and
     * network receiver are removed next, so no further updates arrive while views, dialogs, timers
     * and animators are released and their fields cleared.
     */
    @Override
    public void destory() {
        if (detailBean != null && detailBean instanceof ADAppBean) {
            ADAppBean finalBean = (ADAppBean) detailBean;
            // Stay time is now minus enterTime in whole seconds; entering at 1000 s and leaving at
            // 1045 s logs 45.
            AdLogHelper.addPlayStayTime(this, 505, getType(), getFrom(), position, finalBean.getSubjectId(), finalBean.getAppId(), finalBean.getDetailId(), finalBean.getSourceType(), finalBean.getDownAdType(), System.currentTimeMillis() / 1000 - enterTime);
        }
        DownloadStateHelper.removeListener(getViewName());
        unregisterNetReceiver();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (downloadReminderDialog != null) {
            downloadReminderDialog.dismiss();
            downloadReminderDialog = null;
        }
        if (openAppDialog != null) {
            openAppDialog.dismiss();
            openAppDialog = null;
        }
        if (downloadConfirmDialog != null) {
            downloadConfirmDialog.dismiss();
            downloadConfirmDialog = null;
        }
        if (autoDownloadTimer != null) {
            autoDownloadTimer.cancel();
            autoDownloadTimer = null;
        }
        if (hoverShowTimer != null) {
            hoverShowTimer.cancel();
            hoverShowTimer = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (jsInterface != null) {
            jsInterface.jsInterfaceDestroy();
            jsInterface = null;
        }
    }

    /**
     * Nothing happens until the download delegate and the bean both exist. The current and source
     * page ids are stamped on the bean first so the download carries them.
     */
    @Override
    public void doDownload() {
        if (PlayDownloadManager.get().getDelegate() != null && detailBean != null) {
            detailBean.setDownCurrentPageId(getType());
            detailBean.setDownFromPageId(getFrom());
            // When canDownload passes and the package is not installed, the user must confirm
            // first, and onSure then calls downloadApp. In every other case the download starts
            // directly.
            if (canDownload(packageName) && !ApkInstaller.isInstalledApk(this, packageName)) {
                showDownloadConfirmDialog();
            } else {
                downloadApp();
            }
        }
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The cast throws ClassCastException when detailBean is some other bean type; null is returned
     * as null.
     */
    @Override
    public ADAppBean getInfo() {
        return (ADAppBean) detailBean;
    }

    @Override
    public String getMId() {
        return appId;
    }

    @Override
    public String getPkg() {
        return packageName;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Used as the key both to add and to remove the download listener, so the two calls must use
     * the same value.
     */
    @Override
    public String getViewName() {
        return ADVideoDetailActivity.class.getSimpleName();
    }

    /**
     * Callback of the confirmation dialog, which gets this activity as its listener. Cancelling
     * only adds a click log, with 1 or 0 for Wi-Fi.
     */
    @Override
    public void onCancel() {
        if (detailBean instanceof ADAppBean) {
            ADAppBean detailBean = (ADAppBean) this.detailBean;
            AdLogger.addClickLog(getContext(), 312, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
        }
    }

    /**
     * Three groups of views share this handler: the download button, the two back buttons, and the
     * hover button with its extended panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adsdk_detail_download_view) {
            // Download and hover actions both need a network. Without one a toast appears and
            // nothing is logged.
            if (!NetworkManager.isNetWorking(getContext())) {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                return;
            }
            doDownload();
        } else if (v.getId() == R.id.adsdk_detail_back || v.getId() == R.id.adsdk_detail_title_back) {
            if (detailBean instanceof ADAppBean) {
                ADAppBean detailBean = (ADAppBean) this.detailBean;
                AdLogger.addClickLog(getContext(), 313, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            }
            finish();
        } else if (v.getId() == R.id.adsdk_detail_attachView || v.getId() == R.id.adsdk_detail_download_extend_layout) {
            if (!NetworkManager.isNetWorking(getContext())) {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                return;
            }
            if (detailBean instanceof ADAppBean) {
                ADAppBean detailBean = (ADAppBean) this.detailBean;
                AdLogger.addClickLog(getContext(), 410, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            }
            // Hover operation type 1 plays the app through ADLib and type 2 opens ADFloorActivity
            // with info's id. Any other value still logs the click and collapses the panel but
            // opens nothing.
            if (info != null) {
                if (info.getHoverOperationType() == 1) {
                    ADLib.getInstance().play(context, (ADAppBean) detailBean, -3003, position);
                    // Marks that the user left through a hover action, so onUserLeaveHint skips
                    // onScreenOff for this departure.
                    hoverOperated = true;
                } else if (info.getHoverOperationType() == 2) {
                    ADFloorActivity.action(context, -3003, -3002, info.getId(), position);
                    hoverOperated = true;
                }
            }

            // Only the extended panel collapses; a tap on the small attach button leaves the
            // layout as it is.
            if (v.getId() == R.id.adsdk_detail_download_extend_layout) {
                collapseExtendLayer();
            }
        }
    }

    /**
     * Slides the panel right until its left edge sits 76.7dp from the screen's right edge. With a
     * 1080px screen, a 300px left edge and about 230px for 76.7dp, the panel moves 550px. Once the
     * animation ends, the panel is hidden and the small attach button is shown again.
     */
    private void collapseExtendLayer() {
        try {
            hideAnimator = ObjectAnimator.ofFloat(extendLayout, "translationX", 0, ScreenUtil.getRealScreenWidth(getContext()) - extendLayout.getLeft() - ScreenUtil.dip2px(getContext(), 76.7f));
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    extendLayout.setVisibility(View.GONE);
                    attachLayout.setVisibility(View.VISIBLE);
                }
            });
            hideAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a switch from landscape back to portrait, the page resets to the state onScrollChange
     * sets at offset 0: scrolled to the top, title bar hidden and back button fully opaque.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            // The scroll is posted so it runs after layout for the new configuration.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
            titleLayout.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            backView.setAlpha(1);
        }
        orientation = newConfig.orientation;
    }

    /**
     * Reads the same extras as readIntent from getIntent() and reloads through initData. Views,
     * receivers and listeners from initViews stay in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);
        absId = getIntent().getStringExtra("mAbsId");
        position = getIntent().getStringExtra("position");
        playProgress = getIntent().getLongExtra("progress", 0);
        initData();
    }

    /**
     * Called when the user leaves the page, for example with the home key. The player goes to
     * screen-off state unless a hover action caused the departure.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!hoverOperated) {
            videoPlayer.onScreenOff();
        }
    }

    /**
     * Fades the title bar in over the scroll range between the top of the page and the point where
     * the player is covered by the title bar.
     */
    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        // Tells the scroll view whether any part of the player is still on screen.
        boolean isOtherABSLayoutShow = videoPlayer.getGlobalVisibleRect(new Rect());
        scrollView.setIsOthersLayoutShow(isOtherABSLayoutShow);
        // The two action-bar terms cancel, so distance is the player height minus the title bar
        // height. A 700px player and a 200px title give 500, and t = 250 gives an alpha of 0.5.
        float distance = videoPlayer.getHeight() - ImmersiveUtil.getActionBarHeight(this) - (titleLayout.getHeight() - ImmersiveUtil.getActionBarHeight(this));
        // Clamped to the range 0 to 1, so t = 600 in the example above gives 1. When distance is 0
        // before layout, any positive t gives Infinity, which also clamps to 1.
        float alpha = 1.0f * t / distance;
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // At the very top the title bar is removed, not just made transparent, and the back button
        // is shown.
        if (t == 0) {
            titleLayout.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setAlpha(alpha);
            backView.setAlpha(1 - alpha);
        }
        // Status bar light mode switches at the halfway point of the fade.
        if (alpha < 0.5) {
            StatusBarLightHelper.StatusBarLightMode(this,false);
        } else {
            StatusBarLightHelper.StatusBarLightMode(this,true);
        }
        // The extended panel slides out only once the title bar is fully opaque, and only if
        // loadHoverIcons has made the attach button visible.
        if (alpha >= 1.0f && !hoverShown) {
            if (attachLayout.getVisibility() == View.VISIBLE) {
                hoverShown = true;
                showExtendLayer();
            }
        }
    }

    /**
     * The confirmation dialog's accept callback logs the click and then starts the download.
     */
    @Override
    public void onSure() {
        if (detailBean instanceof ADAppBean) {
            ADAppBean detailBean = (ADAppBean) this.detailBean;
            AdLogger.addClickLog(getContext(), 310, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
        }
        downloadApp();
    }

    /**
     * Work is moved to the UI thread because it touches dialogs and the button. pkg must not be
     * null. Before setData has stored an ADAppBean, every update is ignored.
     */
    @Override
    public void refreshDownload(final String pkg, String speed, final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detailBean instanceof ADAppBean) {
                    ADAppBean task = (ADAppBean) detailBean;
                    // Updates for other packages are dropped, so a listener shared under one view
                    // name only reacts to this page's app.
                    if (!pkg.equals(task.getPackageName())) {
                        return;
                    }
                    // State 101 shows the open-app prompt and stores state 8 on the bean. State
                    // 102, which the open-app prompt itself sends when answered, only closes and
                    // forgets that prompt and leaves the button unchanged.
                    if (state == 101) {
                        showOpenAppDialog(task);
                        task.setDownState(8);
                    } else if (state == 102) {
                        if (openAppDialog != null && openAppDialog.isShowing()) {
                            openAppDialog.dismiss();
                        }
                        openAppDialog = null;
                        return;
                    } else {
                        task.setDownState(state);
                    }
                    downloadButton.refreshState(task, pkg);
                }
            }
        });
    }

    @Override
    public void requestError(String msg) {
        AdLogHelper.addCrashLog(this, 214, getType(), getFrom(), position, 5, msg);
    }

    /**
     * Only ADDataParser results are handled. If the result has children [A, …] and A has children
     * [B, …], then info becomes A and detailBean becomes B. An empty list at either level leaves
     * detailBean null, which takes the error path.
     */
    @Override
    public void setData(ADAbsBean bean) {
        if (bean instanceof ADDataParser) {
            info = getFirstInfo(bean);
            detailBean = getFirstInfo(info);
            if (!(detailBean instanceof ADAppBean)) {
                showMsg(R.string.string_adsdk_hint_error_play_data_error);
                doFinish();
                return;
            }
            ADAppBean finalBean = (ADAppBean) detailBean;
            adType = info.getItemViewType();
            packageName = finalBean.getPackageName();
            appId = finalBean.getAppId();
            // The request position is stored on the whole result, and the ad type and subject id
            // on the app bean; all later logs read them from the bean.
            bean.setPosition(position);
            finalBean.setAdType(adType);
            finalBean.setSubjectId(info.getId());
            titleText.setText(finalBean.getTitle());
            AdLogHelper.addRequestSuccessLog(this, 213, getType(), getFrom(), position, adType, finalBean.getAppId(), finalBean.getDetailId(), finalBean.getSubjectId(), finalBean.getSourceType());
            AdLogger.addViewLog(this, getType(), getFrom(), position, finalBean.getSubjectId(), finalBean.getAppId(), finalBean.getDetailId(), finalBean.getSourceType(), adType);
            // The order matters: the button, then the video, then the web page (only when an
            // operation bean exists), then the hover icons, then the timer. configureWebView casts
            // detailBean for the JS bridge, so detailBean must already be set.
            downloadButton.refreshState((ADAppBean) detailBean, packageName);
            loadVideo();
            ADAbsBean operationBean = finalBean.getVideoOperationBean();
            if (operationBean instanceof ADVideoOperationBean) {
                configureWebView((ADVideoOperationBean) operationBean);
            }
            loadHoverIcons();
            startAutoDownloadTimer();
        }
    }

    /**
     * Casts to the presenter contract; any other object throws ClassCastException.
     */
    @Override
    public void setPresenter(Object object) {
        attachPresenter((ADPlayContract.PlayPresenter) object);
    }

    /**
     * A bean whose isDownload is false gets a toast instead of a download. Otherwise the
     * wait-for-Wi-Fi flag is set to 0 on Wi-Fi and 1 elsewhere. This assumes PlayDownloadManager
     * has a delegate, as doDownload checks.
     */
    private void downloadApp() {
        if (detailBean instanceof ADAppBean) {
            if (!((ADAppBean) detailBean).isDownload()) {
                ToastUtil.showToast(this, R.string.string_adsdk_hint_can_not_download);
                return;
            }
            ((ADAppBean) detailBean).setIsWaitWifi(NetworkManager.getInstance(this).isWifi() ? 1 : 0);
            PlayDownloadManager.get().getDelegate().download(this, (ADAppBean) detailBean);
        }
    }

    /**
     * Runs only when isShowHoverButton is 1. The same icon goes into the small button and the
     * extended panel, and the attach button becomes visible, which onScrollChange requires before
     * it shows the panel.
     */
    private void loadHoverIcons() {
        if (info != null && info.isShowHoverButton() == 1) {
            ImageLoader.getInstance(this).loadIcon(detailBean.getImageUrl(), iconImage);
            ImageLoader.getInstance(this).loadIcon(detailBean.getImageUrl(), extendIcon);
            attachLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mirror of collapseExtendLayer. The panel starts with its left edge 46.3dp from the
     * screen's right edge and slides back to its laid-out place. With 1080px, a 300px left edge
     * and about 139px for 46.3dp, it starts 641px to the right.
     */
    private void showExtendLayer() {
        try {
            extendLayout.setVisibility(View.VISIBLE);
            showAnimator = ObjectAnimator.ofFloat(extendLayout, "translationX", ScreenUtil.getRealScreenWidth(getContext()) - extendLayout.getLeft() - ScreenUtil.dip2px(getContext(), 46.3f), 0);
            showAnimator.setDuration(500);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once fully out, the panel stays for 15 s before HoverShowTimer collapses it.
                    hoverShowTimer = new HoverShowTimer(15000, 1000);
                    hoverShowTimer.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    attachLayout.setVisibility(View.GONE);
                }
            });
            showAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first video of the app bean is used. With no videos, the header keeps whatever
     * layout visibility it has.
     */
    private void loadVideo() {
        if (detailBean instanceof ADAppBean) {
            ADAppBean finalBean = (ADAppBean) detailBean;
            List<ADAbsBean> videoList = finalBean.getVideos();
            if (videoList != null && videoList.size() > 0) {
                // The cast throws if the first entry is not an ADVideoBean.
                ADVideoBean info = (ADVideoBean) videoList.get(0);


                // A duration of 0 shows a static banner image in place of the player, and the
                // player is never set up.
                if(info.getVidevideoDuration() == 0) {
                    videoPlayer.setVisibility(View.INVISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(getContext()).loadImage(info.getBannerUrl(),coverImage);
                    return;
                 }else {
                    videoPlayer.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.INVISIBLE);
                }
                videoPlayer.setUp(info.getUrl(), info.getTitle(), 1);
                ImageLoader.getInstance(getContext()).loadImage(info.getBannerUrl(), videoPlayer.thumbImageView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoPlayer.setClipToOutline(true);
                }
                // Binds the bean, the page ids, the position and this listener to the player,
                // along with the start progress.
                videoPlayer.bindPlayData(info.getId(), finalBean, type, from, position, 207, this, playProgress);
                videoPlayer.setOnJzPlayerListener(this);
                // After a 500 ms delay the player seeks to playProgress and then resumes if
                // allowed. A failed seek is printed and the resume is still tried.
                if (playProgress >= 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JZMediaManager.seekTo(playProgress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            videoPlayer.resumeIfAllowed();
                        }
                    }, 500);
                }

            }
        }
    }

    /**
     * The bean's auto-download time is in seconds; 5 becomes a 5000 ms countdown with 1 s ticks
     * that do nothing. A value of 0 or less starts no timer. The int product overflows above
     * 2,147,483 seconds.
     */
    private void startAutoDownloadTimer() {
        if (detailBean instanceof ADAppBean) {
            int delay = ((ADAppBean) detailBean).getAutoDownloadTime();
            if (delay > 0) {
                autoDownloadTimer = new AutoDownloadTimer(delay * 1000, 1000);
                autoDownloadTimer.start();
            }
        }
    }

    /**
     * Listens for both connectivity and Wi-Fi state changes, but NetChangeReceiver acts only on
     * connectivity changes. Registered on the activity, which is what unregisterNetReceiver
     * unregisters from.
     */
    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netChangeReceiver = new NetChangeReceiver();
        context.registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * Sizes the web view to exactly the container's height so it fills one screen inside the
     * scroll view. It is posted from initViews so the container has been measured.
     */
    private void fitWebViewHeight() {
        if (webView != null) {
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = container.getHeight();
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A confirmation dialog that is still showing blocks a second one; a dismissed one is replaced
     * by a new instance.
     */
    private void showDownloadConfirmDialog() {
        if (downloadConfirmDialog != null && downloadConfirmDialog.isShowing()) {
            return;
        }
        downloadConfirmDialog = new ADConfirmDialog(getContext(), detailBean, this).create();
        downloadConfirmDialog.show();
    }

    /**
     * Returns the first child of bean, or null when bean is null or has no children.
     */
    private ADAbsBean getFirstInfo(ADAbsBean bean) {
        if (bean == null) {
            return null;
        }
        List<ADAbsBean> beans = bean.getInfos();
        if (beans != null && beans.size() > 0) {
            return beans.get(0);
        }
        return null;
    }

    /**
     * The defaults are 0 for the ints and progress, and null for the strings.
     */
    @Override
    protected void readIntent() {
        super.readIntent();
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);
        absId = getIntent().getStringExtra("mAbsId");
        position = getIntent().getStringExtra("position");
        playProgress = getIntent().getLongExtra("progress", 0);
    }

    /**
     * Each call sends a new load request for the current absId. A reload from onNewIntent logs the
     * adType left over from the previous data.
     */
    @Override
    public void initData() {
        if (floorPresenter == null) {
            floorPresenter = new PlayPresenter().attachView(this);
        }
        if (floorPresenter != null) {
            floorPresenter.loadFloorAppInfo(absId);
        }
        AdLogHelper.addRequestLog(this, 212, getType(), getFrom(), position, adType);
    }

    /**
     * Caches the views, sets up listeners and layout, registers for download and network updates,
     * and records the entry time.
     */
    @Override
    public void initViews() {
        context = this;
        container = findViewById(R.id.container);
        scrollView = findViewById(R.id.adsdk_detail_scrollView);
        titleBackView = findViewById(R.id.adsdk_detail_title_back);
        backView = findViewById(R.id.adsdk_detail_back);
        coverImage = findViewById(R.id.adsdk_detail_image);
        topBgImage = findViewById(R.id.adsdk_detail_top_bg_iv);
        titleText = findViewById(R.id.adsdk_detail_title_name);
        videoPlayer = findViewById(R.id.adsdk_detail_video);
        downloadButton = findViewById(R.id.adsdk_detail_download_view);
        webView = findViewById(R.id.adsdk_detail_webView);
        titleLayout = findViewById(R.id.adsdk_detail_title);
        attachLayout = findViewById(R.id.adsdk_detail_attachView);
        TextView downloadText = findViewById(R.id.adsdk_detail_play);
        iconImage = findViewById(R.id.adsdk_detail_icon);
        RelativeLayout iconLayout = findViewById(R.id.adsdk_detail_icon_bg);
        extendLayout = findViewById(R.id.adsdk_detail_download_extend_layout);
        extendIcon = findViewById(R.id.adsdk_detail_extend_icon);

        scrollView.setOnScrollChangeListener(this);
        downloadButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        extendLayout.setOnClickListener(this);
        // The player is 202dp tall plus the status bar height, because the page draws under a
        // transparent status bar.
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        params.height = ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(getContext(), 202);
        videoPlayer.setLayoutParams(params);
        videoPlayer.findViewById(R.id.layout_top).setVisibility(View.GONE);
        videoPlayer.findViewById(R.id.fullscreen).setVisibility(View.VISIBLE);
        // Removes the total-time label's right alignment (a value of 0 clears the rule) and places
        // the label left of the fullscreen button, which is made visible just above.
        RelativeLayout.LayoutParams totalTimeParams = (RelativeLayout.LayoutParams) videoPlayer.totalTimeTextView.getLayoutParams();
        totalTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        totalTimeParams.addRule(RelativeLayout.LEFT_OF, R.id.fullscreen);
        // The back buttons and the title are pushed below the status bar by its height plus 16dp.
        backView.setPadding(backView.getPaddingLeft(), ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(context, 16), backView.getPaddingRight(), ScreenUtil.dip2px(context, 16));
        titleBackView.setPadding(titleBackView.getPaddingLeft(), ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(context, 16), titleBackView.getPaddingRight(), ScreenUtil.dip2px(context, 16));
        titleText.setPadding(0, ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(context, 16), 0, ScreenUtil.dip2px(context, 16));
        // Registered under getViewName and removed in destory under the same key.
        DownloadStateHelper.addListener(getViewName(), this);
        registerNetReceiver();
        // A top-to-bottom gradient from semi-transparent black to fully transparent behind the
        // header controls.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{Color.parseColor("#80000000"), Color.parseColor("#00000000")});
        topBgImage.setImageDrawable(gradientDrawable);
        enterTime = System.currentTimeMillis() / 1000;
        // The web view reports whether it is scrolled to its top, which lets the outer scroll view
        // decide which of the two scrolls.
        webView.setOnOverScrollListener(new NoScrollWebView.OnOverScrollListener() {
            @Override
            public void onOverScrolled(NoScrollWebView view, boolean isTop) {
                scrollView.setIsWebViewOnTop(isTop);
            }
        });
        webView.post(this::fitWebViewHeight);
        // Gives the scroll view the player's first visibility before any scroll event arrives.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                boolean isOtherABSLayoutShow = videoPlayer.getGlobalVisibleRect(new Rect());
                scrollView.setIsOthersLayoutShow(isOtherABSLayoutShow);
            }
        });
    }

    /**
     * The status bar starts with light mode off, the same state onScrollChange keeps for alphas
     * below 0.5.
     */
    @Override
    protected void setStatusBarTransparent() {
        ImmersiveUtil.with(this).apply();
        StatusBarLightHelper.StatusBarLightMode(this,false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adsdk_video_detail;
    }

    public void attachPresenter(ADPlayContract.PlayPresenter presenter) {

    }

    @Override
    public void changeLikeState(ADAbsBean bean) {

    }

    @Override
    public void doFinish() {

    }

    @Override
    public void doPlay() {

    }

    @Override
    public void finishView() {

    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public int getBitrate(ADPlayConfigBean bean) {
        return 0;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public String getCuid() {
        return null;
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public int getEncodeType(ADPlayConfigBean bean) {
        return 0;
    }

    @Override
    public int getFps(ADPlayConfigBean bean) {
        return 0;
    }

    @Override
    public int getGop(ADPlayConfigBean bean) {
        return 0;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public String getPadCode() {
        return null;
    }

    @Override
    public int getResolution(ADPlayConfigBean bean) {
        return 0;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public void initLike() {

    }

    @Override
    public void initPlayInfo() {

    }

    @Override
    public boolean isAudio(ADPlayConfigBean bean) {
        return false;
    }

    @Override
    public boolean isDestory() {
        return false;
    }

    @Override
    public boolean isPlayTimeEnd() {
        return false;
    }

    @Override
    public void quitWindowFullscreen() {

    }

    @Override
    public void showConnectErrorDialog(int type, int errorCode, String info) {

    }

    @Override
    public void showLikeAdError(String errorType) {

    }

    @Override
    public void showMsg(int resId) {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void startPlay() {

    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void startTrafficMonitor() {

    }

    @Override
    public void startWindowFullscreen() {

    }

    @Override
    public void stopLoading(int type) {

    }

    @Override
    public void stopPlay() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public void stopTrafficMonitor() {

    }

    /**
     * Reacts to connectivity changes after the first broadcast by calling checkNet. Wi-Fi state
     * broadcasts arrive too but fail the action check.
     */
    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (netChangeReceived) {
                    checkNet();
                }
                netChangeReceived = true;
            }
        }
    }

    /**
     * Fires once after the bean's auto-download delay and decides between downloading, prompting,
     * or doing nothing.
     */
    private class AutoDownloadTimer extends CountDownTimer {
        public AutoDownloadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                // No automatic action on mobile data or when the app is already installed.
                if (NetworkManager.getInstance(context).isMobile()) {
                    return;
                }
                if (detailBean instanceof ADAppBean) {
                    ADAppBean info = (ADAppBean) detailBean;
                    if (ApkInstaller.isInstalledApk(getContext(), info.getPackageName())) {
                        return;
                    }

                    // If the package already has download tasks, only the first one is checked,
                    // and it is resumed through doDownload only when its state is 0.
                    ArrayList<ADDownloadTask> ts = ADDownloadTask.getDownloadTask(context, info.getPackageName());

                    if (ts != null && ts.size() > 0) {
                        ADDownloadTask t = ts.get(0);
                        if (t != null && t.state == 0) {
                            doDownload();
                        }
                    } else {
                        // Builds today's date as text and parses it back, which yields local
                        // midnight of today in seconds. A single-digit month or day gets a leading
                        // zero so the text matches the yyyy-MM-dd pattern.
                        Calendar now = Calendar.getInstance();
                        int year = now.get(Calendar.YEAR);
                        int month = now.get(Calendar.MONTH) + 1;
                        int day = now.get(Calendar.DAY_OF_MONTH);
                        String dayStartTime = year + "-" + String.format(Locale.getDefault(), "%02d", month) + "-" + String.format(Locale.getDefault(), "%02d", day);
                        long lastRequestTime = ADSharedPrefs.getInstance(getContext()).getDownloadDialogTime(info.getAppId());
                        long currentTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dayStartTime).getTime() / 1000;
                        // the download dialog is shown at most once per day for each app
                        if (info.getIsShowDownLoadDialog() == 1 && lastRequestTime < currentTime) {
                            // Checked so that one activity instance never builds a second
                            // reminder.
                            if (downloadReminderDialog == null) {
                                // A one-element array lets the listeners, which can only capture
                                // final variables, record whether a button was pressed. The
                                // dismiss listener logs the same click as the negative button only
                                // when no button was used.
                                final boolean[] handled = new boolean[1];
                                ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                                builder.setTitle(getString(R.string.string_adsdk_download_dialog_title));
                                builder.setMessage(getString(R.string.string_adsdk_download_dialog_message));
                                builder.setNegativeButton(getString(R.string.string_adsdk_button_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadReminderDialog.dismiss();
                                        handled[0] = true;
                                        AdLogger.addClickLog(getContext(), 405, -3003, getFrom(), position + "", info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.string_adsdk_install), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadReminderDialog.dismiss();
                                        handled[0] = true;
                                        doDownload();
                                        AdLogger.addClickLog(getContext(), 404, -3003, getFrom(), position + "", info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                    }
                                });
                                // The dialog is taken from the builder after both buttons are set,
                                // so their handlers dismiss the dialog that is actually shown.
                                downloadReminderDialog = builder.dialog;
                                downloadReminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (!handled[0]) {
                                            AdLogger.addClickLog(getContext(), 405, -3003, getFrom(), position + "", info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                        }
                                    }
                                });
                                downloadReminderDialog.show();
                                // Saving the time right after showing is what keeps the prompt
                                // from appearing again on the same day.
                                ADSharedPrefs.getInstance(getContext()).saveDownloadDialogTime(info.getAppId());
                                AdLogger.addViewLog(getContext(), -6003, -3003, detailBean.getPosition(), info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), info.getDownAdType());
                            }
                        } else if (info.getIsShowDownLoadDialog() == 0) {
                            // When the prompt is switched off, the download starts without asking.
                            // Flag values other than 0 and 1 do nothing.
                            doDownload();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once, 15 s after the panel slides out, and slides it back.
     */
    private class HoverShowTimer extends CountDownTimer {
        public HoverShowTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            collapseExtendLayer();
        }
    }

    /**
     * Adds page start, finish and error logs, and routes links from other hosts outside the web
     * view.
     */
    private class DetailWebViewClient extends WebViewClient {

        /**
         * With an app bean, the success log carries its ids. Otherwise it carries only info's id,
         * with empty ids and source type 0.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (detailBean instanceof ADAppBean) {
                ADAppBean finalBean = (ADAppBean) detailBean;
                AdLogHelper.addRequestSuccessLog(context, 216, getType(), getFrom(), position, adType, finalBean.getAppId(), finalBean.getDetailId(), finalBean.getSubjectId(), finalBean.getSourceType());
            } else {
                AdLogHelper.addRequestSuccessLog(context, 216, getType(), getFrom(), position, adType, "", "", info.getId(), 0);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AdLogHelper.addRequestLog(context, 215, getType(), getFrom(), position, adType);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AdLogHelper.addCrashLog(context, 217, getType(), getFrom(), position, 5, description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                url = "http://" + url;
            }
            Uri target = Uri.parse(url);
            // When the view has no URL yet, String.valueOf gives "null", whose host is null. That
            // makes every link look foreign and opens it outside.
            String currentHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
            // A different host (ignoring case) or no host at all opens in another app through
            // ACTION_VIEW. If no app can handle it, the error is printed and the link is still
            // reported as handled.
            if (target.getHost() == null || !target.getHost().equalsIgnoreCase(currentHost)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Same-host links load inside the web view, which is made visible first.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.loadUrl(url);
            return true;
        }
    }

    private void loadWebUrl(String url) {
        boolean isTurnZoomOut = url.startsWith("http://");
        webView.getSettings().setUseWideViewPort(isTurnZoomOut);
        webView.getSettings().setLoadWithOverviewMode(isTurnZoomOut);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }

    /**
     * Sets up the web view, attaches the client and JS bridge, and then loads the operation bean's
     * URL if one is set.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureWebView(ADVideoOperationBean bean) {
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 creates or opens a private app directory for each kind of storage.
        webView.getSettings().setAppCachePath(getDir("appcache", 0).getPath());
        webView.getSettings().setDatabasePath(getDir("databases", 0).getPath());
        webView.getSettings().setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webView.setVerticalScrollBarEnabled(false);
        webViewClient = new DetailWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The bridge is added before any URL loads, so the first page can already call it.
        initJsInterface(this);
        // File URLs may not read other file or web content on API 16 and up; file access in
        // general stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // On API 21 and up, mixed content runs in compatibility mode and third-party and
        // file-scheme cookies are accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Without a URL, the web view stays configured but empty.
        if (!TextUtils.isEmpty(bean.getValue())) {
            loadWebUrl(bean.getValue());
        }
    }

    /**
     * Exposes an MJSInterface to page JavaScript as the object "android". The helper passed in
     * reports whether a download may start and pushes download progress back into the page.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void initJsInterface(Context context) {
        // The cast relies on setData having checked detailBean before calling configureWebView.
        this.jsInterface = new MJSInterface(context, type, position, (ADAppBean) detailBean, new MJSInterface.IJSProgressHelper() {
            @Override
            public boolean preDownload() {
                // A download started from the page is refused without a network connection and
                // allowed otherwise.
                if (!NetworkManager.getInstance(context).isConnected()) {
                    return false;
                }
                NetworkManager.getInstance(context).isMobile();
                return true;
            }

            @Override
            public void sendToJs_Downloadprogress(final long silentSize, final int newState, final int perState, Handler mHandler) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Calls the page's setDownloadProgress with three quoted arguments; sizes
                        // 2048, new state 3 and old state 2 give
                        // javascript:setDownloadProgress('2048','3','2'). It runs on the handler
                        // the interface supplies.
                        String url = "javascript:setDownloadProgress(" + "'" + silentSize + "'" + "," + "'" + newState + "'" + "," + "'" + perState + "'" + ")";
                        webView.loadUrl(url);
                    }
                });
            }
        });
        webView.addJavascriptInterface(jsInterface, "android");
    }

    /**
     * Prompts the user to open the app. It shows only when the bean's flag is 1 and no prompt is
     * pending, and any exception is printed.
     */
    private void showOpenAppDialog(final ADAppBean detailBean) {
        try {
            if (detailBean.getIsShowOpenAppDialog() == 1 && openAppDialog == null) {
                // Records whether a button answered the prompt, so the dismiss listener does not
                // repeat the reset and the log.
                final boolean[] handled = new boolean[1];
                ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                builder.setTitle(getContext().getString(R.string.string_adsdk_open_app_dialog_title, detailBean.getTitle()));
                builder.setMessage(getContext().getString(R.string.string_adsdk_open_app_dialog_message));
                builder.setNegativeButton(getContext().getString(R.string.string_adsdk_ignore), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppDialog.dismiss();
                        handled[0] = true;
                        openAppDialog = null;
                        // Ignore and Open both send state 102 for this package through
                        // DownloadStateHelper. That comes back through refreshDownload, which
                        // finds openAppDialog already null and returns.
                        DownloadStateHelper.refreshDownloadState(detailBean.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 407, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    }
                });
                builder.setPositiveButton(getContext().getString(R.string.string_adsdk_open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppDialog.dismiss();
                        handled[0] = true;
                        openAppDialog = null;
                        // The app is launched before state 102 is sent.
                        ApkInstaller.startApp(getContext(), detailBean.getPackageName(),detailBean,detailBean.getDownAdType());
                        DownloadStateHelper.refreshDownloadState(detailBean.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 406, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    }
                });

                openAppDialog = builder.dialog;
                openAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the prompt without a button clears it, sends state 102 and logs
                        // the same click as Ignore.
                        if (!handled[0]) {
                            openAppDialog = null;
                            DownloadStateHelper.refreshDownloadState(detailBean.getPackageName(), "100%", 102);
                            AdLogger.addClickLog(getContext(), 407, -3003, getFrom(), position + "", detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), adType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                        }
                    }
                });
                // The view log is written only after the prompt is shown.
                openAppDialog.show();
                AdLogger.addViewLog(getContext(), -6004, -3003, detailBean.getPosition(), detailBean.getSubjectId(), detailBean.getAppId(), detailBean.getDetailId(), detailBean.getSourceType(), detailBean.getDownAdType());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
