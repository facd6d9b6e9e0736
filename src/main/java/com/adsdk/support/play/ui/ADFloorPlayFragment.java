/*
 * Drives one card in a horizontally paged row of cards, where the card at position 2 runs a
 * streamed trial of an app and the other positions show a dimmed background image that slides as
 * the pager scrolls. initViews sizes the card and registers a network receiver, and initData on
 * the position-2 card asks the presenter for the row's app info. setData receives that info,
 * checks the network, and starts the play SDK, which drives loading and playback through the
 * listener callbacks below. A later setData with session data configures the stream. After the
 * first frame a one-second countdown runs until the trial time reaches zero, sending a heartbeat
 * each minute and showing the download button at a set point. Download progress arrives through
 * refreshDownload and is applied on DownloadStateHandler's looper.
 */
package com.adsdk.support.play.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.frame.AdFrameConfig;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADPlayGameBean;
import com.adsdk.frame.bean.ADScreenShotBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.support.log.util.AdLogDispatcher;
import com.adsdk.support.play.OnADPlayListener;
import com.adsdk.support.play.OnADPlayPropertyChangedListener;
import com.adsdk.support.play.OnADPlayRealTimeListener;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.play.presenter.PlayPresenter;
import com.adsdk.support.play.bean.ADPlayBean;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.play.widgets.ADPlayErrorView;
import com.adsdk.support.play.widgets.ADPlayTouchView;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseFragment;
import com.adsdk.support.ui.widgets.ADLoadingPlayView;
import com.adsdk.support.ui.widgets.ADNoScrollRelativeLayout;
import com.adsdk.support.ui.widgets.ADPlayGuideImageView;
import com.adsdk.support.ui.widgets.FrameLayoutWithHole;
import com.adsdk.support.util.BitmapUtil;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ADSharedPrefs;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.support.download.download.DownloadManager;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the play SDK's play, property and real-time listener, the
 * download-state listener, the confirm dialog's listener, and the download-click listener for the
 * error and touch overlays, so most public methods here are callbacks rather than calls made by
 * the host.
 */
public class ADFloorPlayFragment extends ADBaseFragment<ADPlayContract.PlayPresenter> implements View.OnClickListener, View.OnTouchListener, IADDownloadListener, OnADDialogListener, OnADPlayListener, OnADPlayPropertyChangedListener, OnADPlayRealTimeListener, ADPlayContract.PlayView, ADPlayErrorView.OnDownloadClickListener, ADPlayTouchView.OnDownloadClickListener {

    /**
     * Stream defaults used by getFps, getBitrate and getGop when findTrialConfig finds no default
     * config bean.
     */
    public static final int DEFAULT_FPS = 20;
    public static final int DEFAULT_BRIRATE = 1;
    /**
     * getGop also maps a configured GOP of 0 to this value.
     */
    public static final int DEFAULT_GOP = -1;
    /**
     * Page index of this card in the row; 2 is the card that plays, 0 and 1 sit to one side and
     * larger values to the other, as the translation signs in updateLayoutSize show.
     */
    private int position;
    private ADPlayGuideImageView guideImage, customGuideImage;
    private RelativeLayout guideLayout;
    private RelativeLayout contentLayout;
    private TextView guideTitle;
    private RelativeLayout.LayoutParams guideLayoutParams, contentLayoutParams, phoneLayoutParams, bgLayoutParams, shadowLayoutParams, customGuideParams;
    private ViewPager.LayoutParams pagerLayoutParams;
    /**
     * Card size in pixels, computed by updateLayoutSize and reused by the page transforms, the
     * screenshot load and exitFullScreen's guide hole placement.
     */
    private float contentWidth;
    private float contentHeight;
    private boolean landscape;
    /**
     * Set once a background image load has started; onClick forwards taps on the background only
     * after this is true.
     */
    private boolean imageShown;
    /**
     * Stops transformPage and transformPageOut from loading the lazily loaded background image
     * more than once.
     */
    private boolean imageLoaded;
    private FrameLayout playViewContainer;
    private ADLoadingPlayView loadingView;
    private ADPlayErrorView errorView;
    private ADPlayTouchView touchView;
    private ADNoScrollRelativeLayout playContainer;
    /**
     * Page size in pixels from the arguments or from updateSize; every card and translation size
     * is derived from these two values.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Set by setTryPlayTime to the session's trial seconds times 1000, and compared in
     * checkHeartbeat against remainingPlayTime.
     */
    private long tryPlayMinutes;
    /**
     * Elapsed-second counts at which notifyRemainTime reports play time; setData replaces the
     * defaults with the session's list when it is non-null.
     */
    private int[] reminderSeconds = {15, 30, 60};
    /**
     * Milliseconds of play after which checkHeartbeat shows the download button; set from the play
     * info's seconds times 1000.
     */
    private long showDownloadTime;
    private String absId;
    private int orientation;
    private Dialog downloadDialog;
    private String pkgName;
    private String playId;
    private int from;
    private int type;
    private String mId;
    private String adPosition;
    /**
     * Lets NetChangeReceiver skip the first CONNECTIVITY_CHANGE it receives, so only later network
     * changes reach checkNet; startPlaySdk resets it to false.
     */
    private boolean playerReady;
    private PlayPresenter playController;
    private String padCode;
    private ADAbsBean absBean;
    private NetChangeReceiver netReceiver;
    /**
     * playStopped makes stopPlay run once and tells destory whether the end report was already
     * sent; playLogFlag is passed through to every play event report.
     */
    private boolean playStopped, playLogFlag;
    /**
     * Timestamp taken in doPlay; onFirstFrameDrew logs now minus this as the load time, and skips
     * the log while it is still 0.
     */
    private long loadStartTime;
    /**
     * playStatus is 0 at start, 3 when trial time is over or absent, and 5 after a play error, and
     * doFinish reports it; heartbeatMillis counts up 1000 per countdown tick toward the 60-second
     * heartbeat.
     */
    private int playStatus, reconnectCount, controlPort, elapsedSeconds, heartbeatMillis;
    private String controlIp, controlCode, cuid, sessionId;
    /**
     * Trial time left in milliseconds; countdownTask takes 1000 off per second and isPlayTimeEnd
     * treats 0 or less as finished.
     */
    private long remainingPlayTime;
    private ImageView bgImage, shadowImage, phoneImage;
    /**
     * Item view type of the loaded info; 201 selects the screenshot-only card that never starts
     * play and is laid out without the phone frame.
     */
    private int adType;
    /**
     * Set by the first onFirstFrameDrew; it picks the error report code in onPlayError and gates
     * the onPlayEnd reports.
     */
    private boolean firstFrameDrawn;
    /**
     * True between enterFullScreen and the next updateLayoutSize; error views shown meanwhile are
     * told to use the fullscreen style.
     */
    private boolean fullscreen;
    private OnChangeListener changeListener;
    private LinearLayout netErrorLayout;
    private View netRetryButton;
    private String imageUrl;
    private int smallMargin;
    private float largeMargin;
    /**
     * Set when play was held back on a mobile network; checkNet resumes play on Wi-Fi only while
     * this is true.
     */
    private boolean waitingNetRetry;
    private ADPlayConfigBean playConfig;
    /**
     * Beans from the session data; findTrialConfig searches it for the default stream config.
     */
    private List<ADAbsBean> infos = new ArrayList<>();
    /**
     * Mode value passed to reportPlayTime with each reminder.
     */
    private int playMode = 1;
    /**
     * Created only for guide type 4; enterFullScreen and exitFullScreen check it for null before
     * moving the hole.
     */
    private FrameLayoutWithHole guideHole;

    /**
     * Builds the fragment with all arguments, including the id that requestFloorAppInfo sends; the
     * argument keys must match those read in readArguments.
     */
    public static ADFloorPlayFragment action(int from, int type, int position, String adPosition, String absId, int width, int height, boolean landscape) {
        ADFloorPlayFragment fragment = new ADFloorPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        bundle.putInt("position", position);
        bundle.putString("mAdPosition", adPosition);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putString("mAbsId", absId);
        bundle.putBoolean("isLandScape", landscape);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as action but leaves "mAbsId" unset, so readArguments reads null for absId.
     */
    public static ADFloorPlayFragment getInstance(int from, int type, int position, String adPosition, int width, int height, boolean landscape) {
        ADFloorPlayFragment fragment = new ADFloorPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        bundle.putInt("position", position);
        bundle.putString("mAdPosition", adPosition);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putBoolean("isLandScape", landscape);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the factory arguments into fields; int keys read 0 and string keys read null when
     * absent, and nothing happens when there are no arguments at all.
     */
    @Override
    protected void readArguments() {
        super.readArguments();
        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
            type = getArguments().getInt("type", 0);
            from = getArguments().getInt("from", 0);
            adPosition = getArguments().getString("mAdPosition");
            viewHeight = getArguments().getInt("height");
            viewWidth = getArguments().getInt("width");
            absId = getArguments().getString("mAbsId");
            landscape = getArguments().getBoolean("isLandScape");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adsdk_floor;
    }

    /**
     * setPresenter routes here; the presenter actually used is the one ensurePlayController
     * creates on demand.
     */
    public void attachPresenter(ADPlayContract.PlayPresenter presenter) {
    }

    /**
     * Cards other than position 2 hide the play, loading, error, touch, guide and network views,
     * show the background image, clear the content margins and return without loading data; only
     * position 2 sets the no-scroll flag and requests the row's app info.
     */
    @Override
    public void initData() {
        if (position != 2) {
            rootView.findViewById(R.id.adsdk_play_container_view).setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            phoneImage.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            touchView.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
            playContainer.setNoScroll(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            contentLayout.setLayoutParams(params);
            if (position != 2) {
                return;
            }
        } else {
            playContainer.setNoScroll(true);
            phoneImage.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
        }
        // Reached only for position 2, since every other position returns inside the first branch.
        requestFloorAppInfo();
    }

    /**
     * Looks up the views, builds the custom guide image and the shadow, then captures the layout
     * params objects that updateLayoutSize, enterFullScreen and the guide code later change in
     * place.
     */
    @Override
    public void initViews() {
        bgImage = (ImageView) rootView.findViewById(R.id.adsdk_bg_iv);
        shadowImage = (ImageView) rootView.findViewById(R.id.adsdk_shadow_bg_iv);
        playContainer = (ADNoScrollRelativeLayout) rootView.findViewById(R.id.adsdk_container);
        playViewContainer = (FrameLayout) rootView.findViewById(R.id.adsdk_play_container_view);
        errorView = (ADPlayErrorView) rootView.findViewById(R.id.adsdk_floor_playErrorView);
        loadingView = (ADLoadingPlayView) rootView.findViewById(R.id.adsdk_floor_playLoadingPlayView);
        touchView = (ADPlayTouchView) rootView.findViewById(R.id.adsdk_floor_playTouchView);
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.adsdk_floor_guideView);
        guideImage = (ADPlayGuideImageView) rootView.findViewById(R.id.iv_ad_play_guideimage);
        guideTitle = (TextView) rootView.findViewById(R.id.iv_ad_play_guideTitle);
        phoneImage = (ImageView) rootView.findViewById(R.id.adsdk_bg_phone);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.adsdk_bg_content_rel);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.adsdk_floor_view_net);
        netRetryButton = rootView.findViewById(R.id.adsdk_floor_view_net_btn);

        // The custom guide image exists only in code; updateGuideView adds it to the guide layout
        // for guide type 4.
        customGuideImage = new ADPlayGuideImageView(context);
        customGuideImage.setId(R.id.iv_ad_play_cusguideimage);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customGuideImage.setLayoutParams(rl);

        GradientDrawable shadow = new GradientDrawable();
        shadow.setShape(GradientDrawable.RECTANGLE);
        // Half-transparent black fill with 10 dp corners, drawn over side cards to dim them.
        shadow.setColor(Color.parseColor("#80000000"));
        shadow.setCornerRadius(ScreenUtil.dip2px(context, 10));
        shadowImage.setImageDrawable(shadow);

        guideLayoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        phoneLayoutParams = (RelativeLayout.LayoutParams) phoneImage.getLayoutParams();
        // The cast expects playContainer's params to be ViewPager.LayoutParams; any other params
        // type makes this throw ClassCastException.
        pagerLayoutParams = (ViewPager.LayoutParams) playContainer.getLayoutParams();
        bgLayoutParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        shadowLayoutParams = (RelativeLayout.LayoutParams) shadowImage.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playViewContainer.getLayoutParams();
        customGuideParams = (RelativeLayout.LayoutParams) customGuideImage.getLayoutParams();

        guideImage.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        netRetryButton.setOnClickListener(this);
        touchView.setOnDownloadListener(this);
        guideLayout.setOnTouchListener(this);
        // Needs every params field captured above, since it writes into those objects directly;
        // the receiver registered next is released in destory.
        updateLayoutSize();
        registerNetReceiver();
    }

    /**
     * Computes the card size from the page size. Portrait uses 90% of the height minus two 24 dp
     * margins at 9:16. Landscape uses the height minus two 9 dp margins at 16:9. Example at
     * density 1: portrait 720×1000 gives a height of 1000 × 0.9 − 48 = 852 and a width of 852 / 16
     * × 9 = 479.25. This also clears fullscreen, which is how exitFullScreen leaves fullscreen.
     */
    private void updateLayoutSize() {
        fullscreen = false;
        largeMargin = ScreenUtil.dip2px(context, 24);
        smallMargin = ScreenUtil.dip2px(context, 9);

        if (landscape) {
            contentHeight = viewHeight - smallMargin * 2;
            contentWidth = contentHeight / 9 * 16;
        } else {
            contentHeight = viewHeight * 0.9f - largeMargin * 2f;
            contentWidth = contentHeight / 16 * 9;
        }
        // The same size is given to the pager child and the content for every position; the cases
        // differ in margins, the phone frame and the starting translation.
        switch (position) {
            case 0:
            case 1:
                if (landscape) {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                } else {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                }
                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                shadowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playContainer.setLayoutParams(pagerLayoutParams);
                contentLayout.setLayoutParams(contentLayoutParams);
                playContainer.setTranslationX(0);
                // Pushes side cards 0 and 1 off centre; portrait 720 wide with a 479.25 card at
                // density 1 gives (720 − 479.25 − 18) / 2 + (720 − 479.25) / 2 = 111.375 + 120.375
                // = 231.75.
                playContainer.setTranslationX((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F);
                // Side cards start dimmed; the page transforms set alpha back to 1 when their
                // position becomes current.
                playContainer.setAlpha(0.6f);
                break;
            case 2:
                if (landscape) {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                    // Landscape keeps 9 dp above and below the card, portrait 24 dp, matching the
                    // margins subtracted when contentHeight was computed.
                    contentLayoutParams.topMargin = contentLayoutParams.bottomMargin = smallMargin;
                } else {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.topMargin = ScreenUtil.dip2px(context, 24);
                    contentLayoutParams.bottomMargin = ScreenUtil.dip2px(context, 24);
                }

                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playContainer.setLayoutParams(pagerLayoutParams);
                contentLayout.setLayoutParams(contentLayoutParams);
                // Non-screenshot cards get a phone frame that is the card plus the margins;
                // portrait at density 1 gives (int)(479.25 + 18) = 497 by (int)(852 + 48) = 900.
                if (adType != 201) {
                    if (landscape) {
                        phoneLayoutParams.width = (int) (contentWidth + largeMargin * 2);
                        phoneLayoutParams.height = (int) (contentHeight + smallMargin * 2);
                    } else {
                        phoneLayoutParams.width = (int) (contentWidth + smallMargin * 2);
                        phoneLayoutParams.height = (int) (contentHeight + largeMargin * 2);
                    }
                    phoneLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    phoneImage.setLayoutParams(phoneLayoutParams);
                    phoneImage.setVisibility(View.VISIBLE);
                    phoneImage.setBackgroundResource(landscape ? R.drawable.ic_adsdk_phone_land : R.drawable.ic_adsdk_phone);
                } else {
                    // Screenshot cards keep the plain card size and centre the content, background
                    // and shadow vertically instead of showing the frame.
                    contentLayoutParams.width = (int) (contentWidth);
                    contentLayoutParams.height = (int) (contentHeight);
                    contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    contentLayout.setLayoutParams(contentLayoutParams);
                    bgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    shadowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                // The play card sits centred with no offset.
                playContainer.setTranslationX(0);
                break;
            default:
                if (landscape) {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                } else {
                    pagerLayoutParams.width = (int) contentWidth;
                    pagerLayoutParams.height = (int) contentHeight;
                    contentLayoutParams.width = (int) contentWidth;
                    contentLayoutParams.height = (int) contentHeight;
                }
                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                shadowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playContainer.setTranslationX(0);
                // Cards after position 2 are shifted by the same distance as cards 0 and 1 but
                // with the opposite sign, so 231.75 in the portrait example becomes −231.75.
                playContainer.setTranslationX(-((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F));
                playContainer.setAlpha(0.6f);
                break;
        }
    }

    /**
     * Listens for connectivity and Wi-Fi state broadcasts at the highest priority, though
     * NetChangeReceiver acts only on the connectivity action.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        netReceiver = new NetChangeReceiver();
        context.registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        if (netReceiver != null) context.unregisterReceiver(netReceiver);
    }

    /**
     * For the play card, the content and pager child take the real screen size with no margins and
     * the phone frame is hidden; other positions only clear their translation.
     */
    public void enterFullScreen() {
        // Set before anything else so error views shown while fullscreen use the fullscreen style,
        // and so updateSize reapplies fullscreen on later size changes.
        fullscreen = true;
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setFullscreen(true);
        }
        switch (position) {
            case 2:
                contentLayoutParams.width = ScreenUtil.getRealScreenWidth(context);
                contentLayoutParams.height = ScreenUtil.getRealScreenHeight(context);
                contentLayoutParams.leftMargin = contentLayoutParams.rightMargin = contentLayoutParams.topMargin = contentLayoutParams.bottomMargin = 0;
                contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                contentLayout.setLayoutParams(contentLayoutParams);

                pagerLayoutParams.width = ScreenUtil.getRealScreenWidth(context);
                pagerLayoutParams.height = ScreenUtil.getRealScreenHeight(context);
                playContainer.setLayoutParams(pagerLayoutParams);

                phoneImage.setVisibility(View.GONE);
                playContainer.setTranslationX(0);
                ADAbsBean adAbsBean = absBean;
                if (adAbsBean instanceof ADAppBean) {
                    ADAppBean bean = (ADAppBean) adAbsBean;
                    if (bean.getGuideType() == 4 && guideHole != null) {
                        // The guide points are fractions of the screen; at 0.5 and 0.25 on a
                        // 1080×1920 screen the hole centre is (540, 480), and the guide image sits
                        // 90 dp above and 20 dp left of it.
                        guideHole.setHolePosition(bean.getGestureGuidanceX() * ScreenUtil.getRealScreenWidth(context), bean.getGestureGuidanceY() * ScreenUtil.getRealScreenHeight(context));
                        guideHole.requestLayout();
                        customGuideParams.topMargin = (int) (bean.getGestureGuidanceY() * ScreenUtil.getRealScreenHeight(context) - ScreenUtil.dip2px(context, 90));
                        customGuideParams.leftMargin = (int) (bean.getGestureGuidanceX() * ScreenUtil.getRealScreenWidth(context) - ScreenUtil.dip2px(context, 20));
                        customGuideImage.setLayoutParams(customGuideParams);
                    }
                }
                break;
            default:
                playContainer.setTranslationX(0);
        }
    }

    /**
     * updateLayoutSize both restores the card size and clears fullscreen, after which the type-4
     * guide hole is moved back to fractions of contentWidth and contentHeight.
     */
    public void exitFullScreen() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setFullscreen(false);
        }
        updateLayoutSize();
        ADAbsBean adAbsBean = absBean;
        if (adAbsBean instanceof ADAppBean) {
            ADAppBean bean = (ADAppBean) adAbsBean;
            if (bean.getGuideType() == 4 && guideHole != null) {
                guideHole.setHolePosition(bean.getGestureGuidanceX() * contentWidth, bean.getGestureGuidanceY() * contentHeight);
                guideHole.requestLayout();
                // Here the fraction is truncated to int before the dp offset is subtracted, while
                // enterFullScreen subtracts first and truncates the result.
                customGuideParams.topMargin = (int) (bean.getGestureGuidanceY() * contentHeight) - ScreenUtil.dip2px(context, 90);
                customGuideParams.leftMargin = (int) (bean.getGestureGuidanceX() * contentWidth) - ScreenUtil.dip2px(context, 20);
                customGuideImage.setLayoutParams(customGuideParams);
            }
        }
    }

    /**
     * Stores the new page size and orientation and reapplies the current mode; while context is
     * null the values are only stored for the next layout pass that reads them.
     */
    public void updateSize(int width, int height, boolean isLandscape) {
        viewWidth = width;
        viewHeight = height;
        landscape = isLandscape;
        if (context != null) {
            if (fullscreen) {
                enterFullScreen();
            } else {
                updateLayoutSize();
            }
        }
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public ADAppBean getInfo() {
        // Callers get null before app info is set, and the cast throws if absBean holds any bean
        // type other than ADAppBean.
        return (ADAppBean) absBean;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public String getMId() {
        return mId;
    }

    @Override
    public String getPkg() {
        return pkgName;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * An installed app is opened directly, reported with code 1113 and the activity finished;
     * otherwise the overlays are bound to the app and play loading begins.
     */
    @Override
    public void initPlayInfo() {
        if (absBean instanceof ADAppBean) {
            final ADAppBean temp = (ADAppBean) absBean;
            if (ApkInstaller.isInstalledApk(context, temp.getPackageName())) {
                ApkInstaller.startApp(context, temp.getPackageName(), temp, adType);
                Toast.makeText(context, "已安装该软件，直接打开", Toast.LENGTH_SHORT).show();
                AdLogDispatcher.get(context).reportPlayEvent(1002, -2, -2, 1113, "游戏已安装", 0, reconnectCount, playLogFlag, adType, getMId());
                doFinish();
            } else {
                bindAppInfo();
                doPlay();
            }
        }
    }

    /**
     * Creates the presenter if needed, asks it to load play data, reports event 1003, and records
     * the start time used for the load-time log.
     */
    @Override
    public void doPlay() {
        ensurePlayController();
        playController.loadData(false);
        AdLogDispatcher.get(context).reportPlayEvent(1003, -100, -100, -100, "", 0, reconnectCount, playLogFlag, adType, getMId());
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void doDownload() {
        onDownloadRequested();
    }

    /**
     * Reports event 1019 with the current playStatus and finishes the host activity unless it is
     * already finishing.
     */
    @Override
    public void doFinish() {
        AdLogDispatcher.get(context).reportPlayEvent(1019, -100, -100, -100, "", playStatus, reconnectCount, playLogFlag, adType, getMId());
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean isDestory() {
        return getActivity().isFinishing();
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    @Override
    public long getTime() {
        // tryPlayMinutes already holds milliseconds, so it is returned as is.
        return tryPlayMinutes;
    }

    /**
     * State 1 is the loading state; stopLoading passes its code on, and showConnectErrorDialog and
     * the network wait use other codes.
     */
    @Override
    public void startLoading() {
        loadingView.setState(1);
    }

    @Override
    public void stopLoading(int code) {
        // Also cancels the 20-second load timeout, so loadTimeoutTask cannot show error 4 once
        // loading has ended.
        loadingView.setState(code == 0 ? 0 : code);
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
        }
    }

    @Override
    public void showMsg(int msgId) {
        showMsg(getResources().getString(msgId));
    }

    /**
     * Besides the toast, the message is forwarded to the download delegate together with the
     * current bean when a delegate is set.
     */
    @Override
    public void showMsg(String msg) {
        ToastUtil.showToast(getContext(), msg);
        if (PlayDownloadManager.get().getDelegate() != null) {
            PlayDownloadManager.get().getDelegate().onPlayMessage(absBean, msg);
        }
    }

    /**
     * Hides loading, cancels the timeout, tells the host, shows the error overlay, and reports
     * event 1004 with the given code and message.
     */
    @Override
    public void showConnectErrorDialog(int errorType, int errorCode, String errorMessage) {
        loadingView.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
        }
        if (changeListener != null) {
            changeListener.playError();
        }
        errorView.showError(errorType, isFullscreen(), this);
        AdLogDispatcher.get(context).reportPlayEvent(1004, -1, -1, errorCode, errorMessage, 0, reconnectCount, playLogFlag, adType, getMId());
    }

    @Override
    public void startProgressView() {
    }

    @Override
    public void stopProgressView() {
    }

    @Override
    public void startTrafficMonitor() {
    }

    @Override
    public void stopTrafficMonitor() {
    }

    @Override
    public void showLikeAdError(String msg) {
    }

    @Override
    public void initLike() {
    }

    @Override
    public void changeLikeState(ADAbsBean temp) {
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ADPlayContract.PlayPresenter) presenter);
    }

    @Override
    public int getAction() {
        return 0;
    }

    /**
     * Finishes one second later when a handler is available, otherwise right away.
     */
    @Override
    public void finishView() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doFinish();
                }
            }, 1000);
        } else {
            doFinish();
        }
    }

    /**
     * The start toast appears only for downloadable apps in state 0 or 5; the click is logged with
     * event 308 before the download flow runs and the floating button is hidden.
     */
    @Override
    public void onDownloadClick() {
        if (absBean instanceof ADAppBean) {
            ADAppBean curInfo = (ADAppBean) absBean;
            if (curInfo.isDownload() && (curInfo.getDownState() == 0 || curInfo.getDownState() == 5)) {
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            }
            ADAppBean tempAppBean = (ADAppBean) absBean;
            AdLogger.addClickLog(getContext(),
                    308,
                    -3002,
                    getFrom(),
                    adPosition + "",
                    tempAppBean.getSubjectId(),
                    tempAppBean.getAppId(),
                    tempAppBean.getDetailId(),
                    tempAppBean.getSourceType(),
                    adType,
                    NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
            onDownloadRequested();
            touchView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog's cancel is only logged, with event 312; no download starts.
     */
    @Override
    public void onCancel() {
        if (absBean instanceof ADAppBean) {
            ADAppBean tempAppBean = (ADAppBean) absBean;
            AdLogger.addClickLog(getContext(),
                    312,
                    -3002,
                    getFrom(),
                    adPosition + "",
                    tempAppBean.getSubjectId(),
                    tempAppBean.getAppId(),
                    tempAppBean.getDetailId(),
                    tempAppBean.getSourceType(),
                    adType,
                    NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
        }
    }

    /**
     * The dialog's confirm is logged with event 310 and then starts the download, which
     * startDownload refuses for apps that cannot be downloaded.
     */
    @Override
    public void onSure() {
        if (absBean instanceof ADAppBean) {
            ADAppBean tempAppBean = (ADAppBean) absBean;
            AdLogger.addClickLog(getContext(),
                    310,
                    -3002,
                    getFrom(),
                    adPosition + "",
                    tempAppBean.getSubjectId(),
                    tempAppBean.getAppId(),
                    tempAppBean.getDetailId(),
                    tempAppBean.getSourceType(),
                    adType,
                    NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
        }
        startDownload(false);
    }

    /**
     * Records a request failure as crash log 210 with the error text.
     */
    @Override
    public void requestError(String error) {
        AdLogHelper.addCrashLog(context, 210, getType(), getFrom(), adPosition, 5, error);
    }

    /**
     * The error overlay's back action is handed to the host's exitFullScreen.
     */
    @Override
    public void onErrorBackClick() {
        if (changeListener != null) {
            changeListener.exitFullScreen();
        }
    }

    /**
     * Logs event 327 for error tag 2 and 309 otherwise; states 1, 3 and 7, the same ones that hide
     * the floating button, end here without a new download request.
     */
    @Override
    public void onErrorDownloadTipClick(int errorTag) {
        if (absBean instanceof ADAppBean) {
            ADAppBean appbean = (ADAppBean) absBean;
            AdLogger.addClickLog(getContext(),
                    errorTag == 2 ? 327 : 309,
                    -3002,
                    getFrom(),
                    adPosition + "",
                    appbean.getSubjectId(),
                    appbean.getAppId(),
                    appbean.getDetailId(),
                    appbean.getSourceType(),
                    adType,
                    NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
            int downState = appbean.getDownState();
            if (downState == 1 || downState == 3 || downState == 7)
                return;
        }
        onDownloadRequested();
    }

    /**
     * Hands the update to downloadHandler, so the bean and error view change on that handler's
     * looper.
     */
    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        downloadHandler.sendDownloadState(targetPkg, progress, state);
    }

    /**
     * Logs event 327 for error tag 2 and 314 otherwise, then always requests the download with no
     * state check.
     */
    @Override
    public void onErrorDownloadButtonClick(int errorTag) {
        if (absBean instanceof ADAppBean) {
            ADAppBean appbean = (ADAppBean) absBean;
            AdLogger.addClickLog(getContext(),
                    errorTag == 2 ? 327 : 314,
                    -3002,
                    getFrom(),
                    adPosition + "",
                    appbean.getSubjectId(),
                    appbean.getAppId(),
                    appbean.getDetailId(),
                    appbean.getSourceType(),
                    adType,
                    NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
        }
        onDownloadRequested();
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Tells the download delegate when play started, if one is set.
     */
    @Override
    public void startPlay() {
        if (PlayDownloadManager.get().getDelegate() != null) {
            PlayDownloadManager.get().getDelegate().onPlayStart(absBean, System.currentTimeMillis());
        }
    }

    /**
     * Runs once per fragment: it disconnects the presenter, and the delegate hears onPlayEnd with
     * elapsedSeconds only when a frame was ever drawn.
     */
    @Override
    public void stopPlay() {
        ensurePlayController();
        if (playStopped) return;
        playStopped = true;
        playController.disConnect();
        if (PlayDownloadManager.get().getDelegate() != null && firstFrameDrawn) {
            PlayDownloadManager.get().getDelegate().onPlayEnd(absBean, elapsedSeconds);
        }
    }

    @Override
    public void onUpdateFrameDelay(int delayMillis) {

    }

    @Override
    public void onUpdateNetworkDelay(int delayMillis) {

    }

    @Override
    public void onUpdatePlayDetail(int status, int retryCount, int curTime) {

    }

    @Override
    public void onResolutionLevelChanged(int width, int height) {

    }

    @Override
    public void onBitrateChanged(int bitRate) {

    }

    @Override
    public void onFpsChanged(int maxFps) {

    }

    @Override
    public void onEncodeTypeChanged(int encodeType) {

    }

    @Override
    public void onMaxIdrChanged(int maxIdr) {

    }

    @Override
    public void onQualityLevelChanged(int qualityLevel) {

    }

    @Override
    public void onUpdateAVDetail(int encodeType, int aBitRate, int aChannelCount, int aSampleRate) {

    }

    @Override
    public void onPlayUICreated() {

    }

    /**
     * Runs its work once, on the first callback only; it marks downloads as playing, tells the
     * host, and posts the view work, including the first tickPlayTimer call that starts the
     * countdown.
     */
    @Override
    public void onFirstFrameDrew() {
        if (firstFrameDrawn) return;
        DownloadManager.getInstance(context).setPlaying(true);
        firstFrameDrawn = true;
        if (changeListener != null) {
            changeListener.playSuccess();
        }
        if (handler != null) {
            // Reporting event 1014, ending loading, starting the timer, the delegate call, the
            // guide and the host's auto download all run inside this posted task, and none of it
            // runs when handler is null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLogDispatcher.get(getContext()).reportPlayEvent(1014, -100, -100, -100, "", 0, reconnectCount, playLogFlag, adType, getMId());
                    stopLoading(0);
                    tickPlayTimer();
                    startPlay();
                    updateGuideView();
                    startTrafficMonitor();
                    if (changeListener != null) {
                        changeListener.startAutoDownLoad();
                    }
                }
            });
        }
        // Load time is now minus the doPlay timestamp; a first frame 1500 ms after doPlay logs
        // 1500.
        if (loadStartTime > 0) {
            if (absBean instanceof ADAppBean) {
                ADAppBean temp = (ADAppBean) absBean;
                AdLogHelper.addLoadTime(getContext(),
                        503,
                        -3002,
                        getFrom(),
                        adPosition,
                        temp.getSubjectId(),
                        temp.getAppId(),
                        temp.getDetailId(),
                        temp.getSourceType(),
                        temp.getDownAdType(),
                        System.currentTimeMillis() - loadStartTime);
            }
        }
    }

    /**
     * Errors after the trial time ran out are ignored, since tickPlayTimer already showed the end
     * overlay; otherwise the timeout is cancelled, playStatus becomes 5 and the error is reported
     * as 1016 after a first frame or 1015 before one.
     */
    @Override
    public void onPlayError(int status, int errorFrom, int errorCode, String errorMessage) {
        if (isPlayTimeEnd()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
        }
        playStatus = 5;
        if (firstFrameDrawn) {
            AdLogDispatcher.get(context).reportPlayEvent(1016, status, errorFrom, errorCode, errorMessage, 0, reconnectCount, playLogFlag, adType, getMId());
        } else {
            AdLogDispatcher.get(context).reportPlayEvent(1015, status, errorFrom, errorCode, errorMessage, 0, reconnectCount, playLogFlag, adType, getMId());
        }
        // This error code shows overlay type 3, the same type setData shows when the session has
        // no trial time; every other code shows type 1.
        if (errorCode == 196614) {
            if (changeListener != null) {
                changeListener.playError();
            }
            errorView.showError(3, isFullscreen(), this);
        } else {
            if (changeListener != null) {
                changeListener.playError();
            }
            errorView.showError(1, isFullscreen(), this);
        }
    }

    /**
     * Keeps the SDK's retry count so later play reports include it, reports event 1017, and
     * cancels the load timeout so a long reconnect does not also show error 4.
     */
    @Override
    public void onPlayReconnectStart(int retryCount, int status, int errorFrom, int errorCode, String errorMessage) {
        if (retryCount == 1) {
            try {
                JSONObject object = new JSONObject();
                object.put("retryCount", retryCount);
                object.put("padCode", getPadCode());
                object.put("controlCode", controlCode);
                object.put("controlIp", controlIp);
                object.put("controlPort", controlPort);
                object.put("playId", playId);
                object.put("playPackageName", getPkg());
                object.put("status", status);
                object.put("errorFrom", errorFrom);
                object.put("errorCode", errorCode);
                object.put("errorMessage", errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reconnectCount = retryCount;
        AdLogDispatcher.get(context).reportPlayEvent(1017, status, errorFrom, errorCode, errorMessage, 0, reconnectCount, playLogFlag, adType, getMId());
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
        }
    }

    @Override
    public void onPlayReconnectSuccess() {
        // The report still carries the retry count; it is reset to 0 only afterwards.
        AdLogDispatcher.get(context).reportPlayEvent(1018, -100, -100, -100, "", 0, reconnectCount, playLogFlag, adType, getMId());
        reconnectCount = 0;
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
        }
    }

    @Override
    public void onPlayReady(boolean ready) {

    }

    @Override
    public void onRemoteMessage(String message) {

    }

    /**
     * The host listener receives play success, errors, auto-download starts, app info results,
     * fullscreen exit requests and background taps.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * When the play SDK is initialized, this registers the three listeners, initialises play,
     * resets the per-session flags and counters, embeds the SDK's play view and continues with
     * initPlayInfo; otherwise it binds the overlays and shows error 5 with report 1112.
     */
    public void startPlaySdk() {
        if (PlayDownloadManager.get().isInitialized()) {
            PlayDownloadManager.get().setOnPlayListener(this);
            PlayDownloadManager.get().setOnPlayPropertyChangedListener(this);
            PlayDownloadManager.get().setOnPlayRealTimeListener(this);
            PlayDownloadManager.get().initPlay(context, false);
            /***一些初始化操作***/
            playerReady = false;
            playLogFlag = false;
            reconnectCount = 0;
            playStatus = 0;
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, at the cost of it not being kept on restore.
            getChildFragmentManager().beginTransaction().add(R.id.adsdk_play_container_view, PlayDownloadManager.get().getPlayFragment()).commitAllowingStateLoss();
            initPlayInfo();
        } else {
            bindAppInfo();
            AdLogDispatcher.get(context).reportPlayEvent(1002, -2, -2, 1112, "PlaySdk初始化失败", 0, reconnectCount, playLogFlag, adType, getMId());
            errorView.showError(5, isFullscreen(), this);
            if (changeListener != null) {
                changeListener.playError();
            }
        }
    }

    /**
     * Returns the first child of the bean, or null when the bean or its child list is null or
     * empty; setData uses it twice to reach the app bean two levels down.
     */
    private ADAbsBean findFirstInfo(ADAbsBean dataBean) {
        if (dataBean == null) return null;
        List<ADAbsBean> infos = dataBean.getInfos();
        if (infos == null || infos.size() <= 0) {
            return null;
        }
        return infos.get(0);
    }

    /**
     * Handles two payloads: ADPlayBean session data, which configures the stream, and ADDataParser
     * app info, which validates the app and starts the play path; any other type is ignored, as is
     * any call while the activity is finishing.
     */
    @Override
    public void setData(ADAbsBean data) {
        if (getActivity().isFinishing()) return;
        if (data instanceof ADPlayBean) {
            ADPlayBean dataBean = (ADPlayBean) data;
            padCode = dataBean.getPadCode();
            pkgName = dataBean.getPackageName();
            if (dataBean.getPlayReportTime() != null) {
                reminderSeconds = dataBean.getPlayReportTime();
            }
            // A session with no trial time sets playStatus 3 and shows overlay 3 without
            // configuring the stream.
            if (dataBean.getTryPlayTime() <= 0) {
                playStatus = 3;
                errorView.showError(3, isFullscreen(), this);
            } else {
                // Resets the elapsed counter and sets both the total and remaining trial time
                // before any countdown tick runs.
                elapsedSeconds = 0;
                setTryPlayTime(dataBean);
                // The debug branch takes every stream setting from playConfig instead of the
                // session's beans.
                if (AdFrameConfig.DEBUG_PLAY && playConfig != null) {
                    PlayDownloadManager.get().setPlayParams(dataBean.getPlay(), playConfig.getPlayConfDevResolution(),
                            getPkg(), playConfig.getPlayConfAudio(),
                            playConfig.getPlayConfEncodeType(), playConfig.getPlayConfResolution(),
                            playConfig.getPlayConfBitrate(), playConfig.getPlayConfMaxFps(), playConfig.getPlayConfGop());
                } else {
                    // The session's beans replace the list before findTrialConfig reads it;
                    // getCurrentQuality also pushes its value to the manager as a side effect.
                    infos = dataBean.getInfos();
                    ADPlayConfigBean tempPlayConfigBean = findTrialConfig();
                    PlayDownloadManager.get().setPlayParams(dataBean.getPlay(), getCurrentQuality(), getPkg(), isAudio(tempPlayConfigBean),
                            getEncodeType(tempPlayConfigBean), getResolution(tempPlayConfigBean),
                            getBitrate(tempPlayConfigBean), getFps(tempPlayConfigBean), getGop(tempPlayConfigBean));
                }

                try {
                    // Expects the play string to hold controlList[0] with controlCode and
                    // controlInfoList[0] with controlIp; a missing array, index or string throws
                    // JSONException and skips the control info, while controlPort reads 0 and
                    // sessionId an empty string when absent.
                    JSONObject object = new JSONObject(dataBean.getPlay());
                    JSONObject control = object.getJSONArray("controlList").getJSONObject(0);
                    controlCode = control.getString("controlCode");
                    JSONObject controlInfo = control.getJSONArray("controlInfoList").getJSONObject(0);
                    controlIp = controlInfo.getString("controlIp");
                    controlPort = controlInfo.optInt("controlPort");
                    sessionId = object.optString("sessionId");
                    AdLogDispatcher.get(context).setControlInfo(controlCode, controlIp, controlPort, sessionId, playId, padCode, pkgName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Event 1013 is reported even when the control info could not be parsed.
                AdLogDispatcher.get(context).reportEvent(1013);
            }
        } else if (data instanceof ADDataParser) {
            // info goes to the first item of the response and absBean to that item's first child.
            info = findFirstInfo(data);
            absBean = findFirstInfo(info);
            // Missing or non-app data shows a message, reports 1110, notifies the host and
            // finishes the activity.
            if (absBean == null || !(absBean instanceof ADAppBean)) {
                showMsg(R.string.string_adsdk_hint_error_play_data_error);
                AdLogDispatcher.get(context).reportPlayEvent(1002, -2, -2, 1110, "数据为空", 0, reconnectCount, playLogFlag, adType, getMId());
                if (changeListener != null) {
                    changeListener.playError();
                }
                doFinish();
                return;
            }
            // Devices without API 16 and OpenGL ES 2.0 get overlay 6 and report 1111, but the
            // activity stays open.
            if (!supportsOpenGl()) {
                errorView.showError(6, isFullscreen(), this);
                AdLogDispatcher.get(context).reportPlayEvent(1002, -2, -2, 1111, "不支持试玩", 0, reconnectCount, playLogFlag, adType, getMId());
                if (changeListener != null) {
                    changeListener.playError();
                }
                return;
            }
            ADAppBean appBean = (ADAppBean) absBean;
            if (changeListener != null) {
                changeListener.onRequestAppInfoResult(info);
            }
            // adType comes from the item's view type and is stamped on the app bean together with
            // the item id as subject id.
            adType = info.getItemViewType();
            ADPlayGameBean adPlayGameBean = (ADPlayGameBean) appBean.getPlayInfo();
            // This sets the button time only when the play info's play time is 0; bindAppInfo
            // later sets it from the same play info regardless.
            if (adPlayGameBean != null && adPlayGameBean.getPlayTime() == 0) {
                showDownloadTime = adPlayGameBean.getPlayShowDownloadTime() * 1000L;
            }
            pkgName = appBean.getPackageName();
            mId = appBean.getAppId();
            orientation = appBean.getScreenOriention();
            data.setPosition(adPosition);
            ((ADAppBean) absBean).setAdType(adType);
            ((ADAppBean) absBean).setSubjectId(info.getId());
            AdLogHelper.addRequestSuccessLog(context, 209, getType(), getFrom(), adPosition, adType, appBean.getAppId(), appBean.getDetailId(), appBean.getSubjectId(), appBean.getSourceType());
            AdLogDispatcher.get(context).setPlayInfo(getType(), getFrom(), getMId(), getPkg(), absBean.getTitle());
            AdLogDispatcher.get(context).reportEvent(1001);
            AdLogger.addViewLog(context, getType(), getFrom(), adPosition, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), adType);
            loadingView.setInfo(appBean);
            // Screenshot cards only show an image; play cards arm the 20-second loading timeout
            // before starting.
            if (adType == 201) {
                showFirstScreenshot(appBean);
            } else {
                if (handler != null) {
                    handler.postDelayed(loadTimeoutTask, 20000);
                }
                startDownloadOrPlay(appBean);
            }
        }
    }

    /**
     * On a mobile network with mobile play disallowed, play waits: the network panel is shown,
     * loading stops with state 6, and checkNet or the retry button resumes it; in that case an
     * installed app is also opened and the activity finished.
     */
    private void startDownloadOrPlay(ADAppBean appBean) {
        if (NetworkManager.getInstance(context).isMobileNetwork() && !PlayDownloadManager.get().allowMobilePlay(context, false)) {
            if (absBean instanceof ADAppBean) {
                ADAppBean temp = (ADAppBean) absBean;
                if (ApkInstaller.isInstalledApk(context, temp.getPackageName())) {
                    ApkInstaller.startApp(context, temp.getPackageName(), temp, adType);
                    Toast.makeText(context, "已安装该软件，直接打开", Toast.LENGTH_SHORT).show();
                    AdLogDispatcher.get(context).reportPlayEvent(1002, -2, -2, 1113, "游戏已安装", 0, reconnectCount, playLogFlag, adType, getMId());
                    doFinish();
                }
            }
            waitingNetRetry = true;
            netErrorLayout.setVisibility(View.VISIBLE);
            stopLoading(6);
        } else {
            startLoading();
            startPlaySdk();
        }
    }

    /**
     * Lays the card out like a side card, then loads the third screenshot, the one at index 2,
     * rounded to 10 dp at the card size; nothing loads with fewer than three screenshots, an empty
     * image URL, or a card size of 0.
     */
    private void showFirstScreenshot(ADAppBean appBean) {
        updateLayoutSize();
        rootView.findViewById(R.id.adsdk_play_container_view).setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);
        bgImage.setVisibility(View.VISIBLE);
        playContainer.setNoScroll(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;
        contentLayout.setLayoutParams(params);
        List<ADAbsBean> screens = appBean.getScreens();
        if (screens.size() > 2) {
            ADAbsBean imageBean = screens.get(2);
            if (imageBean instanceof ADScreenShotBean) {
                ADScreenShotBean screenShotBean = (ADScreenShotBean) imageBean;
                if (!TextUtils.isEmpty(screenShotBean.getSimg()) && contentWidth > 0 && contentHeight > 0) {
                    ImageLoader.getInstance(context).loadRoundedImage(screenShotBean.getSimg(), bgImage, ScreenUtil.dip2px(context, 10), (int) (contentWidth), (int) (contentHeight));
                }
            }
        }
    }

    /**
     * Logs request event 208, then asks the presenter for the row's info using absId; the result
     * comes back through setData.
     */
    private void requestFloorAppInfo() {
        ensurePlayController();
        AdLogHelper.addRequestLog(context, 208, getType(), getFrom(), adPosition, adType);
        playController.loadFloorAppInfo(absId);
    }

    /**
     * Registers for download state under getViewName, which destory removes, and feeds the app
     * bean to the error and touch overlays; a play time of 30 seconds sets showDownloadTime to
     * 30000.
     */
    private void bindAppInfo() {
        ADAppBean tempAppBean = (ADAppBean) absBean;
        DownloadStateHelper.addListener(getViewName(), this);
        errorView.setData(tempAppBean);
        touchView.setIcon(tempAppBean.getFloatLogo());
        ADAbsBean playInfo = tempAppBean.getPlayInfo();
        if (playInfo instanceof ADPlayGameBean) {
            showDownloadTime = ((ADPlayGameBean) playInfo).getPlayShowDownloadTime() * 1000L;
        }
    }

    /**
     * Runs once per countdown tick: after 60 ticks the counter reaches 60000, is reset and the
     * presenter's heartbeat is sent.
     */
    private void checkHeartbeat() {
        heartbeatMillis += 1000;
        if (heartbeatMillis >= 60 * 1000) {
            heartbeatMillis = 0;
            ensurePlayController();
            playController.connectHert();
        }
        // The button appears when exactly showDownloadTime has passed; with 300000 total and 30000
        // to wait, this matches when remaining reaches 270000, the 30th tick.
        if ((tryPlayMinutes - showDownloadTime) == remainingPlayTime) {
            updateDownloadButton();
        }
    }

    /**
     * States 1, 3 and 7 hide the floating download button; every other state, including unknown
     * ones, shows it.
     */
    private void updateDownloadButton() {
        if (!(absBean instanceof ADAppBean)) {
            touchView.setVisibility(View.GONE);
            return;
        }
        int state = ((ADAppBean) absBean).getDownState();
        switch (state) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 8:
                touchView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
            case 7:
                touchView.setVisibility(View.GONE);
                break;
            default:
                touchView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Refuses apps marked as not downloadable with a toast, records whether Wi-Fi is on, then
     * hands the bean to the download delegate.
     */
    private void startDownload(boolean fromDLoad) {
        if (absBean instanceof ADAppBean) {
            if (!((ADAppBean) absBean).isDownload()) {
                ToastUtil.showToast(context, R.string.string_adsdk_hint_can_not_download);
                return;
            }
            ((ADAppBean) absBean).setIsWaitWifi(NetworkManager.getInstance(context).isWifiNetwork() ? 1 : 0);
            PlayDownloadManager.get().getDelegate().download(context, (ADAppBean) absBean);
        }
    }

    /**
     * Needs both a delegate and a bean; the bean is tagged with this page's type and origin and
     * the Wi-Fi flag before the dialog-or-direct choice.
     */
    private void onDownloadRequested() {
        if (PlayDownloadManager.get().getDelegate() != null && absBean != null) {
            ADAppBean appBean = (ADAppBean) absBean;
            touchView.setVisibility(View.GONE);
            absBean.setDownCurrentPageId(getType());
            absBean.setDownFromPageId(getFrom());
            ((ADAppBean) absBean).setIsWaitWifi(NetworkManager.getInstance(getContext()).isWifiNetwork() ? 1 : 0);
            boolean show = canDownload(appBean.getPackageName());
            // The confirmation dialog is used only when canDownload asks for it and the app
            // is not installed. Otherwise the download starts directly.
            if (show && !ApkInstaller.isInstalledApk(getContext(), appBean.getPackageName())) {
                showDownloadDialog();
            } else startDownload(false);
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null || (downloadDialog != null && !downloadDialog.isShowing())) {
            downloadDialog = new ADConfirmDialog(getContext(), absBean, this).create();
            downloadDialog.show();
        }
    }

    /**
     * The URL is always kept for the lazy loads in the page transforms, but the image loads now
     * only when bgImage has been measured and the position is 1, 2 or 3.
     */
    public void showBackgroundImage(String imageUrl) {
        this.imageUrl = imageUrl;
        if (bgImage != null && bgImage.getWidth() > 0 && bgImage.getHeight() > 0 && position > 0 && position < 4) {
            imageShown = true;
            shadowImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).loadRoundedImage(imageUrl, bgImage, ScreenUtil.dip2px(context, 10), bgImage.getWidth(), bgImage.getHeight());
        }
    }

    /**
     * Shows at most one gesture guide per app: types 1 to 3 size and animate the guide image, type
     * 4 adds a hole overlay and a custom image, and type 0 or an already dismissed guide shows
     * nothing; exceptions are printed and dropped.
     */
    private void updateGuideView() {
        try {
            if (!(absBean instanceof ADAppBean)) {
                guideLayout.setVisibility(View.GONE);
                guideLayout.removeAllViews();
                return;
            }
            final ADAppBean adAppBean = (ADAppBean) absBean;
            int guideType = adAppBean.getGuideType();
            // The key is the view name, an underscore and the bean id, the same key onTouch writes
            // when the guide is dismissed.
            boolean guided = ADSharedPrefs.getInstance(context).getBoolean(getViewName() + "_" + adAppBean.getId(), false);
            if (guided) return;
            switch (guideType) {
                case 0:
                    guideLayout.setVisibility(View.GONE);
                    return;
                case 1:
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                    guideTitle.setText(R.string.string_adsdk_title_playguide_h);
                    // Horizontal swipe guide 177×67 dp; the vertical guide below is 67×167 dp and
                    // the tap guide 100×80 dp.
                    guideLayoutParams.width = ScreenUtil.dip2px(context, 177);
                    guideLayoutParams.height = ScreenUtil.dip2px(context, 67);
                    guideImage.startAnimation(guideType);
                    break;
                case 2:
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                    guideTitle.setText(R.string.string_adsdk_title_playguide_v);
                    guideLayoutParams.width = ScreenUtil.dip2px(context, 67);
                    guideLayoutParams.height = ScreenUtil.dip2px(context, 167);
                    guideImage.startAnimation(guideType);
                    break;
                case 3:
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                    guideTitle.setText(R.string.string_adsdk_title_playguide_c);
                    guideLayoutParams.width = ScreenUtil.dip2px(context, 100);
                    guideLayoutParams.height = ScreenUtil.dip2px(context, 80);
                    guideImage.startAnimation(guideType);
                    break;
                case 4:
                    // Clears the centre rule on the guide image's params for the type-4 layout.
                    guideLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    guideLayout.setVisibility(View.VISIBLE);
                    // The hole centre is a fraction of the play container size. Before layout,
                    // getWidth and getHeight are 0, which puts the hole at the origin.
                    // enterFullScreen and exitFullScreen later move it using screen or content
                    // sizes.
                    guideHole = new FrameLayoutWithHole(context, -1, 34, adAppBean.getGestureGuidanceX() * playViewContainer.getWidth(), adAppBean.getGestureGuidanceY() * playViewContainer.getHeight());
                    FrameLayout.LayoutParams holeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    guideHole.setLayoutParams(holeLayoutParams);
                    guideHole.setId(R.id.iv_adsdk_iv_guide_view);
                    guideLayout.addView(guideHole);
                    // The guide image is placed 90 dp above and 20 dp left of the gesture point,
                    // the same offsets used in enterFullScreen and exitFullScreen.
                    customGuideParams.topMargin = (int) (adAppBean.getGestureGuidanceY() * playViewContainer.getHeight()) - ScreenUtil.dip2px(context, 90);
                    customGuideParams.leftMargin = (int) (adAppBean.getGestureGuidanceX() * playViewContainer.getWidth()) - ScreenUtil.dip2px(context, 20);
                    customGuideImage.setLayoutParams(customGuideParams);
                    guideLayout.addView(customGuideImage);
                    // The size goes into the params object the image already holds, so it applies
                    // on the next layout pass.
                    customGuideParams.width = ScreenUtil.dip2px(context, 56);
                    customGuideParams.height = ScreenUtil.dip2px(context, 56);
                    customGuideImage.startAnimation(guideType);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any touch on the guide hides it, removes its views and records the dismissal so the guide is
     * not shown again for this app; returning false leaves the event unconsumed by this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        guideLayout.setVisibility(View.GONE);
        guideLayout.removeAllViews();
        // The key is built from absBean's id, the same id updateGuideView reads it with.
        ADSharedPrefs.getInstance(context).put(getViewName() + "_" + absBean.getId(), true);
        return false;
    }

    /**
     * Moves and dims this card from the pager's current position and scroll offset. Two distances
     * recur: A = (viewWidth − contentWidth), written as two halves, and B, the same with the
     * margin pair taken off one half; in the 720×1000 portrait example A = 240.75 and B = 231.75.
     * Each branch sets translation to ±A or ±B times offset or (1 − offset).
     */
    public void transformPage(int curPosition, float positionOffset) {
        // Position 4 loads its background only when the pager reaches position 3, and only once.
        if (curPosition == 3 && position == 4 && !TextUtils.isEmpty(imageUrl) && !imageLoaded) {
            shadowImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).loadRoundedImage(imageUrl, bgImage, ScreenUtil.dip2px(context, 10), bgImage.getWidth(), bgImage.getHeight());
            imageShown = true;
            imageLoaded = true;
        }
        // Side cards, and the play card when it shows a screenshot, are opaque without shadow when
        // current and dimmed with shadow otherwise; a playing position-2 card keeps its alpha.
        if (position != 2 || adType == 201) {
            if (position == curPosition) {
                playContainer.setAlpha(1);
                shadowImage.setVisibility(View.GONE);
            } else {
                playContainer.setAlpha(0.6f);
                shadowImage.setVisibility(View.VISIBLE);
            }
        }
        switch (position) {
            case 0:
            case 1:
                if (curPosition == 0) {
                    if (position == 0) {
                        // Position 0 at pager 0 moves by A × offset; at offset 0.5 that is 120.375
                        // in the example.
                        playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    }
                } else if (curPosition == 1) {
                    // The branch flips at an offset of one half, so the translation follows the
                    // other factor from the midpoint on.
                    if (positionOffset < 0.5) {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        }
                    } else {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    }
                } else {
                    if (positionOffset < 0.5) {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        }
                    } else {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        }
                    }
                }
                break;
            // Covers position 2 and any position not listed elsewhere, and uses B throughout.
            case 2:
            default:
                if (curPosition == 1) {
                    if (positionOffset < 0.5) {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    } else {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                    }
                } else if (curPosition == 2) {
                    if (positionOffset < 0.5) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    }
                } else {
                    if (positionOffset < 0.5) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    } else {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    }
                }
                break;
            // Position 3 mostly uses B and position 4 uses A, with pager positions 1 to 4 handled
            // and any other leaving the translation unchanged.
            case 3:
            case 4:
                if (curPosition == 1) {
                    if (position == 3) {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    }
                } else if (curPosition == 2) {
                    if (position == 3) {
                        if (positionOffset < 0.5) {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        }
                    } else {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    }
                } else if (curPosition == 3) {
                    if (positionOffset > 0.5) {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        }
                    } else {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    }
                } else if (curPosition == 4) {
                    if (positionOffset > 0.5) {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    } else {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Same scheme as transformPage, with the A and B distances and the same alpha rule, for the
     * pager-position cases handled here.
     */
    public void transformPageOut(int curPosition, float positionOffset) {
        // Position 0 loads its background only when the pager is at position 1, and only once.
        if (curPosition == 1 && position == 0 && !TextUtils.isEmpty(imageUrl) && !imageLoaded) {
            shadowImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).loadRoundedImage(imageUrl, bgImage, ScreenUtil.dip2px(context, 10), bgImage.getWidth(), bgImage.getHeight());
            imageShown = true;
            imageLoaded = true;
        }
        if (position != 2 || adType == 201) {
            if (position == curPosition) {
                playContainer.setAlpha(1);
                shadowImage.setVisibility(View.GONE);
            } else {
                playContainer.setAlpha(0.6f);
                shadowImage.setVisibility(View.VISIBLE);
            }
        }
        switch (position) {
            case 0:
            case 1:
                if (curPosition == 2) {
                    if (position == 0) {
                        playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    } else if (positionOffset > 0.5) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    }
                } else if (curPosition == 1) {
                    if (positionOffset < 0.5) {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        }
                    } else {
                        if (position == 0) {
                            playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    }
                } else {
                    if (position == 0) {
                        playContainer.setTranslationX(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    }
                }
                break;
            case 2:
            default:
                if (curPosition == 2) {
                    if (positionOffset < 0.5) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    }
                } else if (curPosition == 3) {
                    if (positionOffset < 0.5) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                    } else {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    }
                } else {
                    // Pager positions other than 2 and 3 move this card by −B × (1 − offset).
                    playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                }
                break;
            case 3:
            case 4:
                if (curPosition == 2) {
                    if (position == 3) {
                        if (positionOffset < 0.5) {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        }
                    } else {
                        if (positionOffset < 0.5) {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    }
                } else if (curPosition == 3) {
                    if (positionOffset < 0.5) {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                        }
                    } else {
                        if (position == 3) {
                            playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset));
                        } else {
                            playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset));
                        }
                    }
                } else {
                    if (position == 3) {
                        playContainer.setTranslationX(((viewWidth - contentWidth - (landscape ? largeMargin * 2.0F : smallMargin * 2)) / 2.0F + (viewWidth - contentWidth) / 2.0F) * positionOffset);
                    } else {
                        playContainer.setTranslationX(-(((viewWidth - contentWidth) / 2.0F + (viewWidth - contentWidth) / 2.0F) * (1.0F - positionOffset)));
                    }
                }
                break;
        }
    }

    // Trial play needs API 16+ and OpenGL ES 2.0.
    private boolean supportsOpenGl() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && checkGlEsVersion());
    }

    /**
     * reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower, so
     * ES 2.0 is 0x20000 and ES 3.0 (0x30000) also passes; a missing service or any exception
     * counts as unsupported.
     */
    private boolean checkGlEsVersion() {
        boolean supported = false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                supported = am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return supported;
    }

    /**
     * Returns the first config bean marked as default, or null when there is none, which makes
     * every stream getter fall back to its default.
     */
    private ADPlayConfigBean findTrialConfig() {
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                ADAbsBean bean = infos.get(i);
                if (bean instanceof ADPlayConfigBean) {
                    ADPlayConfigBean tempConfig = (ADPlayConfigBean) bean;
                    if (tempConfig.getPlayConfDefault()) {
                        return tempConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Converts trial seconds to milliseconds and refills the remaining time; 180 seconds sets both
     * to 180000.
     */
    private void setTryPlayTime(ADPlayBean dataBean) {
        tryPlayMinutes = dataBean.getTryPlayTime() * 1000L;
        remainingPlayTime = tryPlayMinutes;
    }

    /**
     * 默认3
     */
    @Override
    public int getCurrentQuality() {
        // On a mobile network the configured quality is raised by one and capped at 4, so 3
        // becomes 4 and 4 stays 4; the result is also pushed to the play manager, except when
        // absBean is not an app bean, which returns 3 without that call.
        int quality;
        if (!(absBean instanceof ADAppBean)) return 3;
        ADPlayGameBean playGameBean = (ADPlayGameBean) ((ADAppBean) absBean).getPlayInfo();
        if (playGameBean != null) {
            if (NetworkManager.getInstance(getContext()).isMobileNetwork()) {
                quality = playGameBean.getPlayVideoQuality() + 1;
                if (quality > 4) {
                    quality = 4;
                }
            } else {
                quality = playGameBean.getPlayVideoQuality();
            }
        } else {
            quality = 3;
        }
        PlayDownloadManager.get().setVideoQuality(getContext(), quality);
        return quality;
    }

    @Override
    public int getBitrate(ADPlayConfigBean bean) {
        return bean != null ? bean.getPlayConfBitrate() : DEFAULT_BRIRATE;
    }

    @Override
    public int getEncodeType(ADPlayConfigBean bean) {
        return bean != null ? bean.getPlayConfEncodeType() : 0;
    }

    @Override
    public int getFps(ADPlayConfigBean bean) {
        return bean != null ? bean.getPlayConfMaxFps() : DEFAULT_FPS;
    }

    @Override
    public int getGop(ADPlayConfigBean bean) {
        // Both a missing bean and a configured 0 give -1.
        int gop = bean != null ? bean.getPlayConfGop() : DEFAULT_GOP;
        return gop == 0 ? DEFAULT_GOP : gop;
    }

    @Override
    public boolean isAudio(ADPlayConfigBean bean) {
        // Audio stays on when no config bean is found.
        return bean == null || bean.getPlayConfAudio();
    }

    @Override
    public int getResolution(ADPlayConfigBean bean) {
        return bean != null ? bean.getPlayConfResolution() : 0;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public String getViewName() {
        // Serves as the download-listener key and the prefix of the guide-dismissal preference
        // key.
        return ADFloorPlayFragment.class.getSimpleName();
    }

    /**
     * 定时轮询获取试玩时间
     */
    private void tickPlayTimer() {
        // Each call while time remains replaces any pending countdownTask with one due in a second
        // and counts one elapsed second. The first call comes from onFirstFrameDrew, so with 180
        // seconds elapsedSeconds reaches 180 on the tick that leaves 1000 ms, and the next tick,
        // at 0, shows overlay 2, sets playStatus 3 and stops play.
        if (handler != null) {
            if (remainingPlayTime > 0) {
                // The one-minute toast fires only on the tick where exactly 60000 ms remain.
                if (remainingPlayTime == 60000) {
                    showMsg("试玩剩余1分钟");
                }
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 1000);
                notifyRemainTime(++elapsedSeconds);
            } else {
                handler.removeCallbacks(countdownTask);
                if (isPlayTimeEnd()) {
                    playStatus = 3;
                    errorView.showError(2, isFullscreen(), this);
                    if (handler != null) {
                        handler.removeCallbacks(loadTimeoutTask);
                    }
                    stopPlay();
                    if (changeListener != null) {
                        changeListener.playError();
                    }
                }
            }
        }
    }

    /**
     * Reports at most once per tick, when the elapsed second matches a listed value; with the
     * defaults that is at seconds 15, 30 and 60.
     */
    private void notifyRemainTime(int curTime) {
        if (reminderSeconds == null) return;
        for (int remainSecond : reminderSeconds) {
            if (remainSecond == curTime) {
                PlayDownloadManager.get().reportPlayTime(getContext().getApplicationContext(), curTime, playMode);
                break;
            }
        }
    }

    /**
     * 播放时间是否结束
     */
    @Override
    public boolean isPlayTimeEnd() {
        return remainingPlayTime <= 0;
    }

    /**
     * Creates the presenter on first use and attaches this view; every method that talks to the
     * presenter calls this first.
     */
    private void ensurePlayController() {
        if (playController == null) {
            playController = new PlayPresenter().attachView(this);
        }
    }

    /**
     * A switch to mobile only shows a hint; a switch to Wi-Fi restarts play only while play is
     * waiting on the network, and clears that wait.
     */
    @Override
    public void checkNet() {
        if (NetworkManager.getInstance(getContext()).isMobileNetwork()) {
            showMsg(R.string.string_adsdk_hint_play_net_change_mobile);
        } else if (NetworkManager.getInstance(getContext()).isWifiNetwork() && waitingNetRetry) {
            netErrorLayout.setVisibility(View.GONE);
            startLoading();
            startPlaySdk();
            waitingNetRetry = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Background taps are passed to the host only after an image load has started on this
        // card.
        if (view == bgImage && changeListener != null) {
            if (imageShown) changeListener.onChange(position);
        } else if (view == netRetryButton) {
            // The retry button restarts play at once, whatever the current network type.
            waitingNetRetry = false;
            netErrorLayout.setVisibility(View.GONE);
            stopLoading(1);
            startPlaySdk();
        }
    }

    private boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Each run takes one second off the remaining time, checks the heartbeat and download button,
     * then lets tickPlayTimer reschedule it or end the trial.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingPlayTime -= 1000;
            checkHeartbeat();
            tickPlayTimer();
        }
    };
    /**
     * Posted 20 seconds ahead in setData; if loading has not ended or been cancelled by then, it
     * hides loading, shows overlay 4 and writes crash log 211.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
            errorView.showError(4, isFullscreen(), ADFloorPlayFragment.this);
            AdLogHelper.addCrashLog(context, 211, getType(), getFrom(), adPosition, 5, "连接Loading超时");
        }
    };

    /**
     * The first connectivity broadcast only sets playerReady; later ones run checkNet.
     */
    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (playerReady) {
                    checkNet();
                }
                playerReady = true;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; destory clears its messages and drops it.
     */
    private DownloadStateHandler downloadHandler = new DownloadStateHandler();

    @Override
    public void destory() {
        // Tears down after the base class: downloads stop treating play as active, listeners and
        // pending download messages go, the end is reported if stopPlay did not, the presenter
        // disconnects, and the dialog, receiver and image bitmaps are released.
        super.destory();
        DownloadManager.getInstance(context).setPlaying(false);
        DownloadStateHelper.removeListener(getViewName());
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        // This end report is skipped when stopPlay has already sent it.
        if (PlayDownloadManager.get().getDelegate() != null && firstFrameDrawn && !playStopped) {
            PlayDownloadManager.get().getDelegate().onPlayEnd(absBean, elapsedSeconds);
        }
        if (playController != null) {
            playController.disConnect();
            playController.onDestory();
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        unregisterNetReceiver();
        BitmapUtil.recycleImageViewBitMap(bgImage);
        BitmapUtil.recycleImageViewBitMap(shadowImage);
        BitmapUtil.recycleImageViewBitMap(phoneImage);
    }

    /**
     * Moves download updates onto its looper and keeps only those for the app this card shows.
     */
    class DownloadStateHandler extends Handler {

        /**
         * Uses message code 1 with the package as the message object, which is what the removal on
         * the next line matches against.
         */
        public void sendDownloadState(String targetPkg, String progress, int state) {
            removeMessages(1, targetPkg);//前面的包的相关消息都可以不用处理了
            Message msg = obtainMessage(1);
            msg.obj = targetPkg;
            msg.getData().putString("targetPkg", targetPkg);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", state);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int state = msg.getData().getInt("state", 0);
                    if (TextUtils.isEmpty(targetPkg)) return;
                    if (!(absBean instanceof ADAppBean)) return;
                    ADAppBean appBean = (ADAppBean) absBean;
                    if (!targetPkg.equals(appBean.getPackageName())) return;
                    appBean.setDownState(state);
                    appBean.setDownProgress(progress);
                    if (errorView != null) {
                        errorView.formatDownloadState(appBean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks from this card to its host.
     */
    public interface OnChangeListener {

        /**
         * Called with this card's position when its background image is tapped after loading.
         */
        void onChange(int position);

        /**
         * Called once, on the first drawn frame.
         */
        void playSuccess();

        /**
         * Called by the error paths: bad data, missing OpenGL support, SDK init failure, connect
         * and play errors, and trial time running out.
         */
        void playError();

        /**
         * Called from the task posted after the first frame.
         */
        void startAutoDownLoad();

        /**
         * Called with the response item once it holds a valid app bean and the device passed the
         * OpenGL check.
         */
        void onRequestAppInfoResult(ADAbsBean info);

        /**
         * Called when the error overlay's back action is used.
         */
        void exitFullScreen();
    }
}
