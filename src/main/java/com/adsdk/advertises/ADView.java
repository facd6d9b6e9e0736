/*
 * Shows one ad inside a FrameLayout. init(fromPageId, adPosition, listener) either reuses the ad
 * that ADLib has cached for the position or requests one through the model, with this view acting
 * as the response listener and the request parameter source. A valid response is cached and handed
 * to showAD. showAD picks the first supported, non-replaced entry from the primary list or the
 * spare list, builds an IAD through the factory and adds its view. Once an ad shows, a background
 * thread (this Runnable) first waits until the view has been at least half visible for 500 ms
 * since the last scroll, and records a single exposure. It then polls every 500 ms and posts
 * position updates that play or pause video. Scroll events reset the shared timestamp mStartTime,
 * and attach and detach toggle the volatile flag that ends both loops.
 */
package com.adsdk.advertises;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.download.storage.ApkInstaller;
import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.frame.model.ADDefaultModel;
import com.adsdk.frame.helper.RequestActions;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.frame.parser.ADEntityParser;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.response.OnADDataResponseListener;
import com.adsdk.support.net.response.ResponseChecker;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.model.IADModel;
import com.adsdk.support.util.DeviceInfoUtils;
import com.adsdk.support.util.ScreenUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * <pre>
 *      desc    : 广告控件
 * </pre>
 */
public class ADView extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, OnADDataResponseListener<ADAbsBean>, Runnable {
    /**
     * Callback that receives one of the codes below: handleSuccess sends SUCCESS, and handleFail
     * sends FAIL or NOAD.
     */
    public interface OnADInitListener {
        // 加载成功
        int SUCCESS = 1;
        // 加载失败
        int FAIL = 2;
        // 无广告数据填充
        int NOAD = 3;
        // 广告未初始化
        int ADNOTINIT = 4;

        /**
         * For FAIL and NOAD, message is the reason text cut to 100 characters and then prefixed by
         * handleFail.
         */
        void onADInit(int showType, String adId, String message);
    }

    /**
     * Used only as the tag for the exception log in showAD.
     */
    private String TAG = ADView.class.getName();
    private int mFromPageId;//上一页
    private int mCurrentPageId;//当前页
    private String mAdPosition;//广告位id
    private IADModel mModel;
    private IADFactory mADFactory;
    private IAD mAD;//显示接口
    /**
     * Passed straight to addView in showAD; -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private OnADInitListener mADInitListener;
    /**
     * currentY is the view's top on screen and centerY is half the screen height; handlePosition
     * refreshes both on the UI thread before each playback decision.
     */
    private int currentY, mScreenHeight, centerY;
    /**
     * Blocks duplicate loads; cleared on every response and on detach.
     */
    private boolean isRequesting;
    /**
     * Records whether playVideo was the last call, so play and pause are not issued twice in a
     * row.
     */
    private boolean isPlaying;
    /**
     * Volatile because the polling thread reads it as its loop exit condition while the UI thread
     * writes it.
     */
    private volatile boolean isDetachedFromWindow;
    private boolean isAutoPlay;
    /**
     * Set only after the ad view has been added; until then both polling loops take no action.
     */
    private volatile boolean mIsAdShowing;
    /**
     * Time of the last scroll, written by the UI thread and read by the polling thread; 0 means
     * not yet set.
     */
    private volatile long mStartTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, and the
     * polling thread posts its UI work to it.
     */
    private Handler mHandler = new Handler();
    /**
     * At most one polling thread is started at a time; isAlive is checked before starting another.
     */
    private Thread mThread;
    private Context context;
    /**
     * Written by checkAdIsReplaced (204 or 205) and read by addAdInstalledLog right after it, so
     * the two must run in that order.
     */
    private int action;

    public ADView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors: sets the default side padding, model and factory, and registers
     * for scroll events (re-registered on every attach).
     */
    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_white));
        // Passing -1 for left and right selects the 16dp default.
        setADPading(-1, 0, -1, 0);
        mModel = new ADDefaultModel();
        mADFactory = new ADViewFactory();
        this.context = context;
        getViewTreeObserver().addOnScrollChangedListener(this);

    }

    /**
     * Called after removeAllViews and addView in showAD, so the label is the last child and is
     * drawn above the ad.
     */
    private void initDebug() {
        if (ADLib.getInstance().isDebug()) {
            TextView debug = new TextView(getContext());
            debug.setText("DEBUG");
            debug.setTextColor(getResources().getColor(R.color.color_adsdk_background_deep_red));
            addView(debug);
        }
    }

    /**
     * A left or right value of -1 means 16dp converted to pixels; top and bottom are applied as
     * given.
     */
    public void setADPading(int left, int top, int right, int bottom) {
        int paddingLeft = ScreenUtil.dip2px(getContext(), 16);
        left = left == -1 ? paddingLeft : left;
        right = right == -1 ? paddingLeft : right;
        setPadding(left, top, right, bottom);
    }

    /**
     * Takes effect only on the next showAD, because the values are used solely in its addView
     * call.
     */
    public void setWH(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * <pre>
     *      desc    : 请求广告
     * </pre>
     *
     * @param fromPageId    上一个页面id
     * @param adPosition    广告位id
     * @param adInitListener 广告监听器
     */
    public void init(int fromPageId, String adPosition, OnADInitListener adInitListener) {
        mFromPageId = fromPageId;
        mCurrentPageId = -3000;
        mAdPosition = adPosition;
        mADInitListener = adInitListener;
        // handleResponse stores each parsed response here per position. A later init for the same
        // position skips the network and shows the cached ad with isFrequency false, so no
        // replacement logs are written.
        ADAbsBean adInitedAD = ADLib.getInstance().getADInited(mAdPosition);
        if (adInitedAD == null) {
            // The request is sent with the application context.
            loadAD(getContext().getApplicationContext());
        } else {
            showAD(adInitedAD, mAdPosition, false);
        }
    }

    /**
     * Returns without any listener callback when a request is pending or no network is available;
     * the result arrives later in onResponse.
     */
    private void loadAD(Context context) {
        // 如果正在请求,那么不重复请求
        if (isRequesting) return;
        if (!NetworkManager.getInstance(getContext()).isNetworkAvailable()) return;
        isRequesting = true;
        // This view is the listener, and getParam supplies the positionId for the request.
        mModel.loadDataByPage(context, RequestActions.getRequestActionGetAd(), mAdPosition, this);
        AdLogHelper.addRequestLog(context, 206, mCurrentPageId, mFromPageId, mAdPosition, 0);
    }

    @Override
    public RequestParams getParam() {
        // Called for the request built in loadAD; positionId is its only parameter.
        RequestParams param = new RequestParams().withContext(getContext());
        param.put("positionId", (Object) mAdPosition);
        return param;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetachedFromWindow = false;
        // Removed before being added so the listener registered in init is not registered twice.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().addOnScrollChangedListener(this);
        // Detaching ends the polling loops, so they are restarted here only if an ad is already
        // showing and the previous thread has finished.
        if (mAD != null && mIsAdShowing && (mThread == null || !mThread.isAlive())) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Polling loops see this flag on their next check and exit.
        isDetachedFromWindow = true;
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // Clearing isRequesting lets a later init start a new load even if the earlier response
        // never arrived.
        isRequesting = false;
        isPlaying = false;
        // 解除曝光
        ADLib.getInstance().removeExprose(mAdPosition);
    }

    @Override
    public void onScrollChanged() {
        // Each scroll restarts the 500 ms stability window: after a scroll at time t, neither loop
        // acts before t+500.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Runs sequentially, so video handling begins only after the exposure loop ends, either by
        // recording or finding an exposure or by detaching.
        checkViewShowed();
        checkVideoShowed();
    }

    /**
     * 检查曝光
     */
    private void checkViewShowed() {
        // Each pass either does nothing (no ad shown yet), sleeps and retries, or records the
        // exposure and leaves.
        do {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            if (!mIsAdShowing) {
            } else if (isViewCoveredOnUiThread() || !(System.currentTimeMillis() - mStartTime >= 500)) {
                // Reached when the view is more than half covered or less than 500 ms have passed
                // since the last scroll; waits 500 ms and checks again.
                try {
                    Thread.sleep(500);
                    if (isDetachedFromWindow) {
                        Thread.interrupted();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                //调用曝光
                if (ADLib.getInstance().isExprose(mAdPosition)) {
                    // Another view or an earlier run already recorded the exposure for this
                    // position, so none is added.
                    break;
                }
                // 添加广告曝光
                ADLib.getInstance().addExprose(mAdPosition);
                // The mark set just above is cleared by removeExprose on detach, so the same
                // position can be counted again after it re-attaches.
                onADExprosed();
                break;
            }
        } while (!isDetachedFromWindow);
    }

    /**
     * Runs isViewCovered on the handler's thread and blocks the caller until it finishes, so it
     * must be called from another thread. Any exception, including interruption, counts as
     * covered, so no exposure is recorded in that case.
     */
    private boolean isViewCoveredOnUiThread() {
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 0.5f means at least half of the view must be visible and not covered.
                return isViewCovered(ADView.this, 0.5f);
            }
        });
        mHandler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void onADExprosed() {
        if (mAD != null) {
            mAD.onADExprosed();
        }

    }

    /**
     * 检查播放
     */
    private void checkVideoShowed() {
        // Every 500 ms, once no scroll has happened in the last 500 ms, posts a position and
        // playback update to the UI thread; otherwise it only sleeps. Runs until the view
        // detaches.
        do {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            if (!mIsAdShowing) {
            } else if (System.currentTimeMillis() - mStartTime >= 500) {
                if (mHandler != null) {
                    // Posted because getLocationOnScreen and the IAD calls touch views and must
                    // run on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onADViewScrollChanged();
                        }
                    });
                }
                try {
                    Thread.sleep(500);
                    if (isDetachedFromWindow) {
                        Thread.interrupted();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(500);
                    if (isDetachedFromWindow) {
                        Thread.interrupted();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (!isDetachedFromWindow);
    }

    private void onADViewScrollChanged() {
        // Position is refreshed first so handleVideoVisiable works on current values.
        handlePosition();
        handleVideoVisiable();
    }

    /**
     * Example: screen height 2000 gives centerY 1000; with a view height of 400, a top between 600
     * and 1000 plays the video if autoplay is on. A top at or below -200, or at or above 2000,
     * pauses with 1. Any other case pauses with 0.
     */
    private void handleVideoVisiable() {
        if (mAD != null) {
            if (isVidoVisiable() && isAutoPlay) {
                // 播放视频
                if (!isPlaying) {
                    mAD.playVideo(0);
                    isPlaying = true;
                }
            } else if (!isADVisiable()) {
                // pause
                if (isPlaying) {
                    mAD.pauseVideo(1);
                    isPlaying = false;
                }
            } else {
                // 暂停
                if (isPlaying) {
                    mAD.pauseVideo(0);
                    isPlaying = false;
                }
            }
        }
    }

    private boolean isVidoVisiable() {
        // True when the view straddles the screen's middle line: its top is above centerY and its
        // bottom (top plus height) is below it.
        return currentY > centerY - getHeight() && currentY < centerY;
    }

    private void handlePosition() {
        int[] location = new int[2];
        // Index 1 holds the view's top y coordinate on screen.
        getLocationOnScreen(location);
        currentY = location[1];
        mScreenHeight = ScreenUtil.getHeight(getContext());
        centerY = mScreenHeight / 2;
    }

    private boolean isADVisiable() {
        // True while less than half the view has scrolled off the top and its top is still above
        // the bottom edge of the screen.
        return currentY > -getHeight() / 2 && currentY < mScreenHeight;
    }

    /**
     * Counts as covered if the view is detached, has no global visible rect, or shows less than
     * the threshold fraction of its measured area. For example, a 100x200 view (area 20000) with
     * only 9000 px² visible gives 0.45 < 0.5, so it is covered.
     */
    private boolean isViewCovered(View view, float param) {
        try {
            if (!ViewCompat.isAttachedToWindow(view)) {
                return true;
            }
            // The threshold is clamped to the range 0 to 1.
            float showPercent = param;
            if (showPercent < 0) {
                showPercent = 0;
            } else if (showPercent > 1) {
                showPercent = 1;
            }
            int viewVisibledArea = 0;
            int viewCurrentArea = view.getMeasuredHeight() * view.getMeasuredWidth();
            Rect viewRect = new Rect();
            if (!view.getGlobalVisibleRect(viewRect)) {
                return true;
            }
            viewVisibledArea = (viewRect.bottom - viewRect.top) * (viewRect.right - viewRect.left);
            //便于后面计算，先变成浮点型数据
            float viewVisibledPercent = viewVisibledArea / (float) viewCurrentArea;
            if (viewVisibledPercent < showPercent) {
                return true;
            } else {
                // Walks up the ancestors; any ancestor that is not VISIBLE counts as covered.
                while (view.getParent() instanceof ViewGroup) {
                    ViewGroup currentParent = (ViewGroup) view.getParent();
                    if (currentParent.getVisibility() != View.VISIBLE) {
                        return true;
                    }
                    int start = 0;
                    int startIndex = 0;
                    // Finds the current view's index among its siblings; only siblings after it
                    // are drawn on top and checked.
                    while (startIndex < currentParent.getChildCount()) {
                        if (currentParent.getChildAt(startIndex) == view) {
                            break;
                        }
                        startIndex++;
                    }
                    for (int i = startIndex + 1; i < currentParent.getChildCount(); i++) {
                        Rect currentRect = new Rect();
                        view.getGlobalVisibleRect(currentRect);
                        View otherView = currentParent.getChildAt(i);
                        Rect otherRect = new Rect();
                        otherView.getGlobalVisibleRect(otherRect);
                        boolean inGone = false;
                        // A sibling whose ColorDrawable background is fully transparent is
                        // skipped, as are siblings that are not visible or do not intersect.
                        Drawable bg = otherView.getBackground();
                        if (bg != null && bg instanceof ColorDrawable) {
                            inGone = ((ColorDrawable) bg).getColor() == Color.TRANSPARENT;
                        }
                        if (otherView.getVisibility() != View.VISIBLE || inGone || !Rect.intersects(currentRect, otherRect)) {
                            continue;
                        } else {
                            // A sibling with no background that is not clickable is ignored even
                            // if it overlaps.
                            if (otherView.getBackground() != null || otherView.isClickable()) {
                                start = Math.max(currentRect.left, otherRect.left);
                                int top = Math.max(currentRect.top, otherRect.top);
                                int right = Math.min(currentRect.right, otherRect.right);
                                int bottom = Math.min(currentRect.bottom, otherRect.bottom);
                                int coveredArea = 0;
                                // The intersection is empty when start >= right or top >= bottom,
                                // leaving coveredArea at 0. Example: a 100x120 overlap on an area
                                // of 20000 gives 0.6 > 0.5, so the view is covered.
                                if (start < right && top < bottom) {
                                    coveredArea = (right - start) * (bottom - top);
                                }
                                // The divisor stays the original view's area, even when the rects
                                // at this level belong to an ancestor.
                                float coveredPercent = coveredArea / (float) viewCurrentArea;
                                if (coveredPercent > showPercent) {
                                    return true;
                                }
                            }

                        }
                    }
                    // Moves up one level, so the next pass checks the ancestor's later siblings.
                    view = currentParent;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If an exception occurs during the check, the view counts as not covered.
            return false;
        }
    }

    @Override
    public void onResponse(int requestType, int requestAction, final String adId, ADAbsBean adEntity) {
        // Cleared before handling, so any outcome allows a new request.
        isRequesting = false;
        Log.i("Jordan", requestType + "--" + adId);
        handleResponse(requestType, requestAction, adId, adEntity);
    }

    /**
     * Success requires requestType 1, an ADEntityParser that passes ResponseChecker, and an
     * ADDataParser info with a non-empty infos list; every other branch or exception reports FAIL
     * with a reason.
     */
    private void handleResponse(int requestType, int requestAction, final String adId, ADAbsBean adEntity) {
        try {
            if (requestType == 1 && adEntity != null) {
                if (adEntity instanceof ADEntityParser) {
                    ADEntityParser absEntity = (ADEntityParser) adEntity;
                    if (ResponseChecker.checkStatus(getContext(), absEntity.getStatus(), absEntity.getMsg())) {
                        if (absEntity.getInfo() instanceof ADDataParser) {
                            if (absEntity.getInfo() != null && absEntity.getInfo().getInfos() != null && absEntity.getInfo().getInfos().size() > 0) {
                                // Cached before showing so later init calls for the same position
                                // reuse it. handleSuccess runs before showAD, so the listener may
                                // get SUCCESS and then NOAD.
                                ADLib.getInstance().setADInited(adId, absEntity.getInfo());
                                // 初始化成功
                                handleSuccess(adId, absEntity.getInfo());
                                // 设置显示
                                showAD(absEntity.getInfo(), adId, true);
                            } else {
                                handleFail(OnADInitListener.FAIL, adId, "广告内容实体错误");
                            }
                        } else {
                            handleFail(OnADInitListener.FAIL, adId, "广告解析实体错误");
                        }
                    } else {
                        handleFail(OnADInitListener.FAIL, adId, "请求状态错误" + absEntity.getStatus() + absEntity.getMsg());
                    }
                } else {
                    handleFail(OnADInitListener.FAIL, adId, "请求解析实体错误");
                }
            } else {
                handleFail(OnADInitListener.FAIL, adId, "网络状态错误" + requestType);
            }
        } catch (Exception e) {
            handleFail(OnADInitListener.FAIL, adId, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * isFrequency is true only for fresh network responses and controls whether replacement logs
     * are written. Unsupported or empty selections clear the view and report NOAD; exceptions
     * report FAIL.
     */
    private void showAD(ADAbsBean adInfo, String adId, boolean isFrequency) {
        try {
            if (adInfo == null) {
                handleFail(OnADInitListener.FAIL, adId, "无广告无内容");
                return;
            }
            // 选择广告类型
            ADAbsBean adBannerInfo = getAvailableAdInfo(adInfo, isFrequency);
            if (adBannerInfo != null) {
                mAD = mADFactory.createAD(getContext(), adBannerInfo.getItemViewType());
                if (mAD != null) {
                    // Started before mIsAdShowing is set; the loops stay idle until it becomes
                    // true.
                    if (mThread == null || !mThread.isAlive()) {
                        mThread = new Thread(this);
                        mThread.start();
                    }
                    mAD.setData(mCurrentPageId, mFromPageId, adId, adBannerInfo);
                    removeAllViews();
                    // Replaces any earlier ad, sized by setWH or MATCH_PARENT by default.
                    addView(mAD.getView(), mWidth, mHeight);
                    initDebug();
                    if (adBannerInfo instanceof ADSubjectBean) {
                        // Autoplay is enabled only when the subject's flag equals 1.
                        isAutoPlay = ((ADSubjectBean) adBannerInfo).getIsAutoPlayVideo() == 1;
                    }
                    // Set last so the polling thread acts only on an ad whose view is already in
                    // place.
                    mIsAdShowing = true;
                } else {
                    removeAllViews();
                    handleFail(OnADInitListener.NOAD, adId, "不支持的广告类型" + adBannerInfo.getItemViewType());
                }
            } else {
                removeAllViews();
                Log.i("Jordan", "有广告无内容");
                handleFail(OnADInitListener.NOAD, adId, "有广告无内容");
            }
        } catch (Exception e) {
            Log.i(TAG, String.valueOf(e.getMessage()));
            removeAllViews();
            handleFail(OnADInitListener.FAIL, adId, "广告填充异常");
        }

    }

    /**
     * Keeps the first 100 characters; a 150-character reason keeps 100. The message is then
     * prefixed and sent to both the listener and the crash log (code 5 for FAIL, 6 otherwise). A
     * null msg is concatenated as the text null.
     */
    private void handleFail(int result, String adId, String msg) {
        // 长度截取
        if (msg != null && !TextUtils.isEmpty(msg) && msg.length() > 100) {
            msg = msg.substring(0, 100);
        }
        if (result == OnADInitListener.FAIL) {
            if (mADInitListener != null) {
                mADInitListener.onADInit(result, adId, "广告加载失败" + msg);
            }
            AdLogHelper.addCrashLog(getContext(), mCurrentPageId, mFromPageId, 5, adId, 0, "广告加载失败" + msg);
        } else {
            if (mADInitListener != null) {
                mADInitListener.onADInit(result, adId, "无广告填充" + msg);
            }
            AdLogHelper.addCrashLog(getContext(), mCurrentPageId, mFromPageId, 6, adId, 0, "无广告填充" + msg);
        }
    }

    /**
     * Notifies SUCCESS first, then re-runs the selection with isFrequency false so no replacement
     * logs are written, and logs the chosen entry. If the selection is not an ADSubjectBean, it
     * reports FAIL after SUCCESS has already been sent.
     */
    private void handleSuccess(String adId, ADAbsBean adInfo) {
        if (mADInitListener != null) {
            mADInitListener.onADInit(OnADInitListener.SUCCESS, adId, "广告加载成功");
        }
        // 请求成功日志
        // 重组去掉不支持的广告
        try {
            if (adInfo != null) {
                ADAbsBean adBannerInfo = getAvailableAdInfo(adInfo, false);
                if (adBannerInfo instanceof ADSubjectBean) {
                    List<ADAbsBean> dataList = ((ADSubjectBean) adBannerInfo).getInfos();
                    ADSubjectBean ad = (ADSubjectBean) adBannerInfo;
                    if (dataList != null && dataList.size() > 0) {
                        // A first item that is not an ADAppBean throws ClassCastException; the
                        // catch below swallows it and skips the success log.
                        ADAppBean app = (ADAppBean) dataList.get(0);
                        // 填充日志
                        AdLogHelper.addRequestSuccessLog(context, 207, mCurrentPageId, mFromPageId, mAdPosition,
                                adBannerInfo.getItemViewType(),
                                app.getAppId(), app.getDetailId(), ad.getId(), app.getSourceType());

                    } else {
                        // 填充日志
                        AdLogHelper.addRequestSuccessLog(context, 207, mCurrentPageId, mFromPageId, mAdPosition,
                                adBannerInfo.getItemViewType(),
                                "", "", ad.getId(), 0);
                    }

                } else {
                    handleFail(OnADInitListener.FAIL, mAdPosition, "有广告无内容");
                }
            } else {
                handleFail(OnADInitListener.NOAD, mAdPosition, "无广告无内容");
            }
        } catch (Exception e) {
            // 填充异常
            e.printStackTrace();
        }

    }

    /**
     * <pre>
     *      desc    : 获取可展示的广告数据
     * </pre>
     *
     * @param adInfo      广告内容
     * @param isFrequency 是否记录被替换日志
     * @return 可展示的广告数据
     */
    private ADAbsBean getAvailableAdInfo(ADAbsBean adInfo, boolean isFrequency) {
        // Only the first infos entry is primary. If its type is unsupported, or its inner app is
        // installed or too large, the search falls to the spare list starting at index 0. A
        // primary entry with no inner item is returned as is, because checkAdIsReplaced(null) is
        // false.
        if (adInfo == null) return null;
        List<ADAbsBean> infos = adInfo.getInfos();
        List<ADAbsBean> spareList = adInfo.getSpareList();
        if (infos == null || infos.size() <= 0) return null;
        ADAbsBean absBean = infos.get(0);
        if (!isSupportADType(absBean.getItemViewType()))
            return fetchADFromSpares(spareList, 0, isFrequency);

        ADAbsBean realADAbsBean = getInfoFromAD(absBean);
        // 已安装或空间不足时换用备选广告
        if (checkAdIsReplaced(realADAbsBean)) {
            addAdInstalledLog(realADAbsBean, isFrequency, absBean.getItemViewType());
            return fetchADFromSpares(spareList, 0, isFrequency);
        }
        return absBean;

    }

    /**
     * <pre>
     *      desc    : 获取真实广告内容类型
     * </pre>
     *
     * @param adInfo 广告主体
     * @return 广告内容
     */
    private ADAbsBean getInfoFromAD(ADAbsBean adInfo) {
        // Returns the first element of an ADSubjectBean's infos, or null for any other bean or an
        // empty list.
        ADAbsBean realADAbsBean = null;
        if (adInfo instanceof ADSubjectBean) {
            List<ADAbsBean> infos = ((ADSubjectBean) adInfo).getInfos();
            if (infos != null && infos.size() > 0) {
                realADAbsBean = infos.get(0);
            }
        }
        return realADAbsBean;
    }

    private void addAdInstalledLog(ADAbsBean absBean, boolean isFrequency, int adType) {
        // Logs only for app beans and only when isFrequency is true, using the action set by the
        // preceding checkAdIsReplaced.
        if (absBean instanceof ADAppBean) {
            if (isFrequency) {
                AdLogger.addAdRePlaced(getContext(), (ADAppBean) absBean, action, adType);
            }
        }
    }

    private boolean checkAdIsReplaced(ADAbsBean adInfo) {
        if (adInfo instanceof ADAppBean) {
            if (ApkInstaller.isInstalledApk(context, ((ADAppBean) adInfo).getPackageName())) {
                action = 204;// 已经安装
                return true;
            }
            // getFreeRom() is scaled by 1048576 and compared with twice the app size. For example,
            // a free value of 100 gives 104857600, so any size above 52428800 triggers
            // replacement.
            if (DeviceInfoUtils.getFreeRom() * 1048576L < ((ADAppBean) adInfo).getSize() * 2L) {
                //空间不足够
                action = 205;
                return true;
            }
        }
        return false;
    }

    /**
     * Scans recursively from index and skips spares with an unsupported type, no inner item, or a
     * replaced app. Example: spares [unsupported, installed app, acceptable] returns the third.
     * Recursion depth grows with each skipped spare.
     */
    private ADAbsBean fetchADFromSpares(List<ADAbsBean> spareList, int index, boolean isFrequency) {
        // A null or empty list, or an index out of range, ends the scan with null.
        if (!(spareList == null || spareList.size() == 0 || index < 0 || index >= spareList.size())) {
            ADAbsBean absBean = spareList.get(index);
            if (!isSupportADType(absBean.getItemViewType()))
                return fetchADFromSpares(spareList, index + 1, isFrequency);
            ADAbsBean realADAbsBean = getInfoFromAD(absBean);
            if (realADAbsBean == null)
                return fetchADFromSpares(spareList, index + 1, isFrequency);
            // 已安装或空间不足时换用下一个备选广告
            if (checkAdIsReplaced(realADAbsBean)) {
                addAdInstalledLog(realADAbsBean, isFrequency, absBean.getItemViewType());
                return fetchADFromSpares(spareList, index + 1, isFrequency);
            }
            return absBean;
        }
        return null;
    }

    /**
     * <pre>
     *      desc    : 是否支持当前的广告类型
     * </pre>
     *
     * @param itemViewType 广告样式类型
     * @return 结果
     */
    private boolean isSupportADType(int itemViewType) {
        // Only these four item view types can be shown; an ad of any other type is replaced by a
        // spare or not shown.
        if (itemViewType == 201 ||
                itemViewType == 202 ||
                itemViewType == 204 ||
                itemViewType == 205) {
            return true;
        }
        return false;
    }

}
