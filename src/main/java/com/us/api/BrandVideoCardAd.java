/*
 * Loads and holds one brand video card ad for a placement. A load or preload call checks the
 * network, platform level and parameters, reports a start event, then asks AdRequest for a list of
 * ads. The list is filtered by show type, material and optional target package, and
 * AdMaterialLoader tries the ads one at a time, moving to the next ad when one fails. In load
 * mode, the first ad whose materials load and whose portrait or landscape view sets up becomes
 * adView and goes to the load listener. In preload mode, materials are fetched until preloadCount
 * successes or the list runs out. loadState only moves forward from IDLE, which blocks a second
 * request, and every failure goes through notifyFailed, which reports it and picks the listener by
 * loadMode.
 */
package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.us.imp.AdEventReporter;
import com.us.imp.AdInfo;
import com.us.imp.AdMaterialLoader;
import com.us.imp.BrandVCViewBase;
import com.us.imp.BrandVCViewL;
import com.us.imp.BrandVCViewP;
import com.us.imp.ReportCodes;
import com.us.imp.VastAgent;
import com.us.imp.init.SdkInitializer;
import com.us.imp.internal.AdRequest;
import com.us.imp.internal.AdResult;
import com.us.imp.internal.loader.AdItem;
import com.us.imp.internal.loader.AdRegistry;
import com.us.utils.AsyncExecutor;
import com.us.utils.DebugLog;
import com.us.utils.NetworkUtil;
import com.us.utils.UiThread;
import com.us.utils.internal.ViewConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves a single request cycle: loadState is never set back to IDLE in this class,
 * so load, preload and their ForApp variants work only on the first call. Playback controls and
 * view getters return null or do nothing until loadMaterial has built adView.
 */
public class BrandVideoCardAd {

    static final String TAG = BrandVideoCardAd.class.getSimpleName();

    // callbacks
    private Context context;
    /**
     * Receives playback events relayed by the wrapper listener built in loadMaterial. It is set by
     * the constructor, replaced by setAdListener only while null, and cleared by destroy.
     */
    BrandVideoCardAdListener adListener;
    BrandVideoCardAdLoadListener loadListener;
    BrandVideoCardAdPreloadListener preloadListener;
    /**
     * Counts ads whose material loaded in this instance's loadMaterial chain, in both modes.
     * Preload compares it with preloadCount and passes it to onLoadSuccess. Nothing here resets
     * it.
     */
    int successCount = 0;
    // ad data
    private BrandVCViewBase adView;
    private String placementId;
    private AdItem adItem;
    private AdInfo adInfo;
    /**
     * Package name set by loadForApp or preloadForApp. When non-empty, onAdLoaded drops ads whose
     * extension names other packages, and it is passed on to the view setup.
     */
    private String targetApp;
    /**
     * Preload stops after this many successful material loads. With the default 1 it ends at the
     * first success, and 0 behaves the same because successCount is already 1 when it is compared.
     */
    private int preloadCount = 1;
    private int maxAdCount = 5;
    private boolean autoPlay = true;
    private boolean skipEnabled = false;
    private boolean loop = true;
    /**
     * Set by the wrapper's onImpression and read by isReadyToShow, so an ad counts as not ready
     * once it has been shown.
     */
    boolean impressed = false;
    private boolean fetched = false;
    /**
     * checkAdIsValid reads these when the ad list arrives, so they only take effect if they are
     * set before that response.
     */
    private boolean landscapeDisabled = false;
    private boolean portraitDisabled = false;
    /**
     * Copied into the AdRequest in loadAdList, with timeoutSeconds passed as the request timeout.
     */
    private int maxRetry = 0;
    /**
     * Holds the visibility flags written by the setXxxVisible methods. The same object is handed
     * to the portrait or landscape view constructor in loadMaterial.
     */
    private ViewConfig viewConfig = new ViewConfig();
    private int timeoutSeconds = 20;

    // report data
    private long loadStartTime;
    private long preloadStartTime;
    private long adRequestStartTime;

    /**
     * 0 is the default. The setter stores the value and forwards it to adView only when a view
     * already exists.
     */
    private float videoAspectRatio = 0.0F;

    /**
     * Decides which listener notifyFailed uses, which start time the cost is measured from, and
     * how loadMaterial continues after a success.
     */
    enum LoadMode {
        LOAD, PRELOAD,;
    }

    private LoadMode loadMode = LoadMode.LOAD;

    /**
     * statusCode gives the stages an order. loadAdList compares against IDLE's code to refuse any
     * request once a stage beyond IDLE has been reached.
     */
    enum LoadState {
        IDLE(0), LOADING_AD(1), AD_LOADED(2), LOADING_MATERIAL(3), MATERIAL_LOADED(4), READY(5), ERROR(6),;
        private int statusCode;

        LoadState(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    private LoadState loadState = LoadState.IDLE;

    ////////////////////////////////////////////////////////////////////////////////
    // public methods                                                             //
    ////////////////////////////////////////////////////////////////////////////////

    public BrandVideoCardAd(Context context, String placementId, BrandVideoCardAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.adListener = listener;
        // Registers the placement with AdRegistry before any request is made for it.
        AdRegistry.register(placementId);
        // SDK initialization runs on a background task only while SdkInitializer reports it has
        // not been done. The constructor returns without waiting for it.
        if (!SdkInitializer.initialized) {
            AsyncExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                    SdkInitializer.init(context);
                }
            });
        }
    }

    /**
     * 获取广告ID
     */
    public String getAdId() {
        // Returns an empty string until an ad has been chosen by a LOAD success or passed to
        // loadAd.
        return adItem != null ? adItem.getAdId() : "";
    }

    public void load(BrandVideoCardAdLoadListener loadListener) {
        // Mode and listener are set before the checks so that notifyFailed sends these early
        // failures to loadListener and reports them as BS_LOAD_FAIL. For example, with no network
        // the listener gets 115.
        loadMode = LoadMode.LOAD;
        this.loadListener = loadListener;
        // 网络检查
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }
        // 版本检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "load: ");
        // 广告数据加载，UI创建
        loadMode = LoadMode.LOAD;
        this.loadListener = loadListener;
        // Start time for the cost reported with BS_LOAD_SUCCESS or BS_LOAD_FAIL.
        loadStartTime = System.currentTimeMillis();

        // 进行上报
        reportEvent(Const.Event.BS_LOAD, 0, 0);

        // Only an empty placementId or a null context fails here, with code 138. loadAdList then
        // rechecks the network and the state.
        if (checkParameter()) {
            loadAdList();
        }
    }

    /**
     * 加载指定包名的应用
     *
     * @param targetApp    包名
     */
    public void loadForApp(BrandVideoCardAdLoadListener loadListener, String targetApp) {
        // Stored before load so the package filter in onAdLoaded and the view setup can see it.
        this.targetApp = targetApp;
        load(loadListener);
    }

    public void preload(BrandVideoCardAdPreloadListener preloadListener) {
        // Set first, as in load, so early failures reach preloadListener and are reported as
        // BS_PRELOAD_FAIL.
        loadMode = LoadMode.PRELOAD;
        this.preloadListener = preloadListener;
        // network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }

        // check version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "preload: ");
        // report preload start
        loadMode = LoadMode.PRELOAD;
        this.preloadListener = preloadListener;
        // Start time for the cost of the BS_PRELOAD_SUCCESS or BS_PRELOAD_FAIL report.
        preloadStartTime = System.currentTimeMillis();
        // report
        reportEvent(Const.Event.BS_PRELOAD, 0, 0);

        if (checkParameter()) {
            loadAdList();
        }
    }

    /**
     * 预加载指定包名的应用
     */
    public void preloadForApp(BrandVideoCardAdPreloadListener preloadListener, String targetApp) {
        this.targetApp = targetApp;
        preload(preloadListener);
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void setPreloadCount(int preloadCount) {
        // Negative values are ignored and keep the previous count.
        if (preloadCount >= 0) {
            this.preloadCount = preloadCount;
        }
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public boolean isSkipEnabled() {
        return this.skipEnabled;
    }

    public boolean isReadyToShow() {
        // Needs a chosen ad that is still available, not yet impressed, and a live network. adItem
        // is only set by a LOAD success or by loadAd, so after a plain preload this stays false
        // even when isReady is true.
        return adItem != null && adItem.isAvailable() && !impressed && NetworkUtil.isNetworkAvailable(context);
    }

    public boolean isReady() {
        // Only checks the state machine: READY is reached by a successful load or a finished
        // preload.
        return loadState == LoadState.READY;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdListener(BrandVideoCardAdListener listener) {
        // Keeps the first listener: a second call is ignored while one is set, including one from
        // the constructor.
        if (adListener == null) {
            adListener = listener;
        }
    }

    public View getAdView() {
        if (adView != null) return adView;
        return null;
    }

    public VastAgent getVastAgent() {
        if (adView != null) {
            return adView.getVastAgent();
        }
        return null;
    }

    public void setTopBarVisible(boolean isVisible) {
        // These setters only write into viewConfig, the object loadMaterial hands to the view
        // constructor when it builds the view.
        viewConfig.topBar.visible = isVisible;
    }

    public View getSkipView() {
        if (adView != null) {
            return adView.getSkipView();
        }
        return null;
    }

    public View getCountDownView() {
        if (adView != null) {
            return adView.getCountDownVIew();
        }
        return null;
    }

    public void setCountDownVisible(boolean isVisible) {
        viewConfig.countDown.visible = isVisible;
    }

    public View getMuteView() {
        if (adView != null) {
            return adView.getMuteView();
        }
        return null;
    }

    public void setMuteVisible(boolean isVisible) {
        viewConfig.mute.visible = isVisible;
    }

    public View getReplayView() {
        if (adView != null) {
            return adView.getReplayView();
        }
        return null;
    }

    public void setReplayVisible(boolean isVisible) {
        viewConfig.replay.visible = isVisible;
    }

    public View getLearnMoreView() {
        if (adView != null) {
            return adView.getLearnMoreView();
        }
        return null;
    }

    public void setLearnMoreVisible(boolean isVisible) {
        viewConfig.learnMore.visible = isVisible;
    }

    public View getProgressBarView() {
        if (adView != null) {
            return adView.getProgressBarView();
        }
        return null;
    }

    public void setProgressBarVisible(boolean isVisible) {
        viewConfig.progressBar.visible = isVisible;
    }

    public View getSponsoredView() {
        if (adView != null) {
            return adView.getSponsoredView();
        }
        return null;
    }

    public void setSponsoredVisible(boolean isVisible) {
        viewConfig.sponsored.visible = isVisible;
    }

    public int getVideoDuration() {
        return adItem != null ? adItem.getAppShowType() : 0;
    }

    /**
     * 设置视频窗口的宽高比，为宽:高。
     *
     * @param aspectRatio
     */
    public void setVideoAspectRatio(float aspectRatio) {
        // Stored even when no view exists yet. getVideoAspectRatio returns this stored value, not
        // one read back from the view.
        this.videoAspectRatio = aspectRatio;
        if (adView != null) {
            adView.setVideoAspectRatio(videoAspectRatio);
        }
    }

    public float getVideoAspectRatio() {
        return this.videoAspectRatio;
    }

    public String getExtension() {
        // Returns an empty string when no ad is chosen. Otherwise it is the raw extension text
        // that isPackageAllowed parses.
        return adItem == null ? "" : adItem.getExtension();
    }

    public void play() {
        if (adView != null) {
            adView.play();
        }
    }

    public void stop() {
        if (adView != null) {
            adView.stop();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // internal methods                                                           //
    ////////////////////////////////////////////////////////////////////////////////

    private boolean checkParameter() {
        // Reports 138 through notifyFailed, so the failure goes to whichever listener the current
        // loadMode selects.
        if (TextUtils.isEmpty(placementId) || context == null) {
            Log.e(TAG, "checkParameter: invalid parameter");
            notifyFailed(138);
            return false;
        }
        return true;
    }

    private void loadAdList() {
        Log.d(TAG, "loadAdList: ");
        // check network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Log.e(TAG, "loadAdList: network unavailable");
            notifyFailed(115);
            return;
        }
        // check state
        if (LoadState.IDLE == null || loadState.statusCode > LoadState.IDLE.statusCode) {
            Log.e(TAG, "loadAdList: load/preload can only be called one time");
            notifyFailed(120);
            return;
        }
        // Set before the request starts, so a second call made while the request is in flight is
        // already refused.
        loadState = LoadState.LOADING_AD;

        // report ad request start
        adRequestStartTime = System.currentTimeMillis();
        reportEvent(Const.Event.LOAD_PICKS_AD_START, 0, 0);

        AdRequest request = new AdRequest(placementId);
        request.setMaxRetry(maxRetry);
        request.setTimeout(timeoutSeconds);
        // Only preload requests carry the preload flag; both modes share the same listener below.
        if (loadMode == LoadMode.PRELOAD) {
            request.setPreloadMode();
        }
        // request ad list from picks server
        request.setListener(new AdMaterialLoader.AdMaterialLoadListener() {
            @Override
            public void onAdLoaded(AdResult result) {
                Log.d(TAG, "onAdLoaded: ");
                loadState = LoadState.AD_LOADED;
                // The list is copied so the filters and the removals in the material chain do not
                // change the AdResult's own list.
                List<AdItem> adList = new ArrayList<AdItem>(result.getAds());
                // An empty server response fails with 125 without a LOAD_PICKS_AD_FAIL report, and
                // the state stays AD_LOADED.
                if (adList.isEmpty()) {
                    notifyFailed(125);
                    return;
                }

                reportEvent(Const.Event.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - adRequestStartTime);
                Log.d(TAG, "onAdLoaded: loaded ad count = " + adList.size());

                // Ads that fail the show type or material check are removed here and marked
                // abandoned before the package filter runs.
                filterAdList(adList);

                // 根据包名，过滤非目标包名的应用
                if (targetApp != null && !targetApp.isEmpty()) {
                    // Ads with an empty extension or an empty app list pass. Others stay only if
                    // targetApp appears in their app array.
                    Iterator<AdItem> it = adList.iterator();
                    while (it.hasNext()) {
                        AdItem currAd = it.next();
                        DebugLog.debug(TAG, "app locker get ad:" + currAd.getAdId());
                        String extension = currAd.getExtension();
                        if (!isPackageAllowed(extension, targetApp)) {
                            it.remove();
                        }
                    }
                }

                // When filtering leaves nothing, the pick-fail report carries 146 while the
                // listener receives 121.
                if (adList == null || adList.isEmpty()) {
                    // report ad request fail
                    reportEvent(Const.Event.LOAD_PICKS_AD_FAIL, 146, System.currentTimeMillis() - adRequestStartTime);
                    Log.e(TAG, "onAdLoaded: no valid ad after filtered(adList == null)");
                    notifyFailed(121);
                    return;
                }
                Log.d(TAG, "loadAdMaterial: ");
                loadState = LoadState.LOADING_MATERIAL;
                if (adList != null && !adList.isEmpty()) {
                    // The first ad is taken off the list, and the rest travels down the
                    // loadMaterial chain, which pops one ad per attempt.
                    AdItem ad = adList.remove(0);
                    loadMaterial(ad, adList);
                } else {
                    notifyFailed(125);
                }
            }

            @Override
            public void onFailed(AdResult result) {
                Log.e(TAG, "onFailed: loadAdList error = " + result.getErrorCode());
                // A request failure is final: the state becomes ERROR and no material loading is
                // tried.
                loadState = LoadState.ERROR;

                // report ad request fail
                reportEvent(Const.Event.LOAD_PICKS_AD_FAIL, result.getErrorCode(), System.currentTimeMillis() - adRequestStartTime);
                // The request's own error code is passed unchanged to the listener.
                notifyFailed(result.getErrorCode());
            }
        });

        request.load();
    }

    /**
     * Works in place through the iterator so ads can be removed while the list is walked.
     */
    private void filterAdList(List<AdItem> adList) {
        Iterator<AdItem> it = adList.iterator();
        while (it.hasNext()) {
            AdItem ad = it.next();
            boolean isValid = checkAdIsValid(ad);
            if (!isValid) {
                Log.d(TAG, "filterAdList: filter invalid ad, title = " + ad.getTitle());
                // Each rejected ad is marked ABANDON in the background before it leaves the list.
                abandonAd(ad);
                it.remove();
            }
        }
    }

    /**
     * Valid means a non-null ad with non-empty material and one of the two show types loadMaterial
     * can build a view for, unless that orientation is disabled.
     */
    private boolean checkAdIsValid(AdItem ad) {
        if (ad == null) {
            Log.e(TAG, "checkAdIsValid: ad == null");
            return false;
        }

        boolean result = false;
        // 50012 is checked against portraitDisabled and later builds BrandVCViewP. 50013 is
        // checked against landscapeDisabled and builds BrandVCViewL. Any other type is rejected.
        switch (ad.getAppShowType()) {
            case 50012:
                if (!TextUtils.isEmpty(ad.getMaterial()) && !portraitDisabled) result = true;
                break;
            case 50013:
                if (!TextUtils.isEmpty(ad.getMaterial()) && !landscapeDisabled) result = true;
                break;
            default:
                Log.e(TAG, "checkAdIsValid: invalid app show type = " + ad.getAppShowType());
                result = false;
        }
        return result;
    }

    /**
     * The status update runs on AsyncExecutor, so the caller does not wait for it.
     */
    private void abandonAd(final AdItem item) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdResult.updateAdStatus(item.getPlacementId(), item, AdStatus.ABANDON);
            }
        });
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Read only when the ad list arrives, so it must be set before that response to filter
     * anything.
     */
    public void setPortraitDisabled(boolean disabled) {
        this.portraitDisabled = disabled;
    }

    public void setLandscapeDisabled(boolean disabled) {
        this.landscapeDisabled = disabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public void markFetched(boolean fetched) {
        this.fetched = fetched;
    }

    public boolean isFetched() {
        return this.fetched;
    }

    /**
     * Loads one ad's materials and then either finishes, tries the next ad from remainingAdList,
     * or fails. Each retry is a fresh call on the same shrinking list. remainingAdList is null
     * only when the call comes from loadAd.
     */
    private void loadMaterial(final AdItem ad, final List<AdItem> remainingAdList) {
        AdMaterialLoader.load(this, this.context, ad, new AdMaterialLoader.AdMaterialLoadListener() {
            @Override
            public void onSuccess(HashMap<String, String> materials, final AdInfo adInfo) {
                // Incremented before the mode switch, so LOAD successes are counted too, even when
                // the view setup then fails.
                successCount++;
                switch (loadMode) {
                    case LOAD:
                        // This wrapper reports each playback event with its ReportCodes value
                        // before forwarding it to adListener. It reads adListener at event time,
                        // so a listener set or cleared later is respected.
                        BrandVideoCardAdListener listener = new BrandVideoCardAdListener() {

                            @Override
                            public void onImpression() {
                                Log.d(TAG, "onImpression: ");
                                // Set before the report and the callback, so isReadyToShow is
                                // already false when the host's onImpression runs.
                                impressed = true;
                                // report
                                reportEvent(Const.Event.BS_IMPRESSION, ReportCodes.IMPRESSION, 0);
                                if (adListener != null) {
                                    adListener.onImpression();
                                }
                            }

                            @Override
                            public void onSkip() {
                                Log.d(TAG, "splash ad view on skip clicked");
                                // report event
                                reportEvent(Const.Event.BS_SKIP, ReportCodes.SKIP, 0);
                                if (adListener != null) {
                                    adListener.onSkip();
                                }
                            }

                            @Override
                            public void onLearnMore(String url) {
                                Log.d(TAG, "splash ad view on clicked: url = " + url);
                                // report event
                                reportEvent(Const.Event.BS_LEARN_MORE, ReportCodes.LEARN_MORE, 0);
                                if (adListener != null) {
                                    adListener.onLearnMore(url);
                                }
                            }

                            @Override
                            public void onReplay() {
                                Log.d(TAG, "splash ad view on replay");
                                // report event
                                reportEvent(Const.Event.BS_REPLAY, ReportCodes.REPLAY, 0);
                                if (adListener != null) {
                                    adListener.onReplay();
                                }
                            }

                            @Override
                            public void onFinished() {
                                Log.d(TAG, "splash ad view end impression");
                                // report event
                                reportEvent(Const.Event.BS_FINISHED, ReportCodes.FINISHED, 0);
                                if (adListener != null) {
                                    adListener.onFinished();
                                }
                            }
                        };

                        // create view according to ad show type
                        Context c = BrandVideoCardAd.this.context;
                        BrandVideoCardAd splashAd = BrandVideoCardAd.this;
                        AdItem currAd = ad;
                        ViewConfig viewConfig = BrandVideoCardAd.this.viewConfig;
                        String targetApp = BrandVideoCardAd.this.targetApp;

						/* find the right view source */
                        BrandVCViewBase v = null;
                        // If any of these is null, v stays null and the next ad is tried as if the
                        // setup had failed.
                        if (c != null && splashAd != null && currAd != null && materials != null) {
                            switch (currAd.getAppShowType()) {
                                case 50012: {
                                    BrandVCViewP temp = new BrandVCViewP(c, viewConfig);
                                    temp.setListener(listener);
                                    // A false return from setup leaves v null, which leads to the
                                    // next-ad path below.
                                    if (temp.setup(splashAd, splashAd.getPlacementId(), currAd, materials, adInfo, targetApp)) {
                                        v = temp;
                                    }
                                }
                                break;
                                case 50013: {
                                    BrandVCViewL temp = new BrandVCViewL(c, viewConfig);
                                    temp.setListener(listener);
                                    if (temp.setup(splashAd, splashAd.getPlacementId(), currAd, materials, adInfo, targetApp)) {
                                        v = temp;
                                    }
                                }
                                break;
                                default:
                                    v = null;
                            }
                        }
                        // Assigned even when v is null, so a failed setup clears any earlier view
                        // reference. adInfo is also stored in both cases.
                        adView = v;
                        BrandVideoCardAd.this.adInfo = adInfo;
                        // callback
                        if (v == null) {
                            Log.d(TAG, "onSuccess: create splash view failed, will try to load next ad");

                            // With the list used up, this fails with 125. A null list, from
                            // loadAd, also ends in 125 through the inner else.
                            if (remainingAdList != null && remainingAdList.isEmpty()) {
                                notifyFailed(125);
                            } else {
                                Log.d(TAG, "loadAdMaterial: ");
                                loadState = LoadState.LOADING_MATERIAL;
                                if (remainingAdList != null && !remainingAdList.isEmpty()) {
                                    AdItem ad = remainingAdList.remove(0);
                                    loadMaterial(ad, remainingAdList);
                                } else {
                                    notifyFailed(125);
                                }
                            }

                            return;
                        }
                        // MATERIAL_LOADED is passed straight through to READY. adItem is assigned
                        // only on this successful path.
                        loadState = LoadState.MATERIAL_LOADED;
                        adItem = ad;
                        loadState = LoadState.READY;
                        // The cost is measured from loadStartTime, so it covers the ad request and
                        // every material attempt.
                        reportEvent(Const.Event.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - loadStartTime);
                        if (loadListener != null) {
                            // Copied into finals so the posted Runnable can use them.
                            final View loadedView = v;
                            final int adShowType = ad.getAppShowType();
                            UiThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the field again when the Runnable runs, so destroy
                                    // called in between suppresses the callback.
                                    if (loadListener != null) {
                                        loadListener.onLoadSuccess(loadedView, adShowType);
                                    }
                                }
                            });
                        }
                        break;
                    // Example with preloadCount 2 and three valid ads: the first is popped,
                    // leaving two. The first success gives successCount 1 with one ad left, so the
                    // next is loaded. The second success reaches 2 and preload ends READY. An
                    // empty list also ends in success even below preloadCount.
                    case PRELOAD:
                        // notify preload success when 1. no more ad to be load 2. load enough ad
                        if (remainingAdList != null && remainingAdList.isEmpty()) {
                            // success, no more ad left in the request's ad list
                            loadState = LoadState.READY;
                            reportEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                            if (preloadListener != null) {
                                UiThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preloadListener != null) {
                                            preloadListener.onLoadSuccess(successCount);
                                        }
                                    }
                                });
                            }
                        } else if (successCount >= preloadCount) {
                            // preload finished, because preselected ad count has reached
                            loadState = LoadState.READY;
                            reportEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                            if (preloadListener != null) {
                                UiThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preloadListener != null) {
                                            preloadListener.onLoadSuccess(successCount);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Neither stop condition holds, so the next ad is loaded. A null list,
                            // which does not occur in preload, would fail with 125.
                            Log.d(TAG, "loadAdMaterial: ");
                            loadState = LoadState.LOADING_MATERIAL;
                            if (remainingAdList != null && !remainingAdList.isEmpty()) {
                                AdItem ad = remainingAdList.remove(0);
                                loadMaterial(ad, remainingAdList);
                            } else {
                                notifyFailed(125);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailed(InternalAdError error) {
                // The ad is abandoned only when the network is connected, so failures likely
                // caused by the network leave the ad's status alone.
                if (NetworkUtil.isNetworkConnected(context)) {
                    Log.d(TAG, "onFailed: network is ok, so we consider that the ad data has error");
                    abandonAd(ad);
                }

                switch (loadMode) {
                    case LOAD:
                        // In LOAD mode, a null list (the loadAd path) takes this branch and fails
                        // with 125 instead of the material error code.
                        if (remainingAdList == null || !remainingAdList.isEmpty()) {
                            Log.e(TAG, "onFailed: last ad failed to load material, try to load next");
                            Log.d(TAG, "loadAdMaterial: ");
                            loadState = LoadState.LOADING_MATERIAL;
                            if (remainingAdList != null && !remainingAdList.isEmpty()) {
                                AdItem ad = remainingAdList.remove(0);
                                loadMaterial(ad, remainingAdList);
                            } else {
                                notifyFailed(125);
                            }
                        } else {
                            Log.e(TAG, "onFailed: load material failed");
                            // The last ad has failed, so the material error code is reported.
                            loadState = LoadState.ERROR;
                            notifyFailed(error.getErrorCode());
                        }
                        break;
                    case PRELOAD:
                        // Preload keeps going while ads remain, whatever successCount is, so a
                        // failure never ends preload early.
                        if (remainingAdList == null || !remainingAdList.isEmpty()) {
                            Log.d(TAG, "loadAdMaterial: ");
                            loadState = LoadState.LOADING_MATERIAL;
                            if (remainingAdList != null && !remainingAdList.isEmpty()) {
                                AdItem ad = remainingAdList.remove(0);
                                loadMaterial(ad, remainingAdList);
                            } else {
                                notifyFailed(125);
                            }
                        } else if (successCount > 0) {
                            loadState = LoadState.READY;
                            reportEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                            if (preloadListener != null) {
                                UiThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preloadListener != null) {
                                            preloadListener.onLoadSuccess(successCount);
                                        }
                                    }
                                });
                            }
                        } else {
                            // No ad in the chain loaded, so the last ad's error code is reported.
                            notifyFailed(error.getErrorCode());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Example: extension {"app":"[\"com.a\",\"com.b\"]"} with targetApp "com.b" returns true, and
     * with "com.c" returns false. An empty targetApp or an empty app list always passes.
     */
    private static boolean isPackageAllowed(String extension, String targetApp) {
        if (TextUtils.isEmpty(targetApp) || isExtensionEmpty(extension)) {
            return true;
        }

        boolean isAllowed = false;
        try {
            JSONObject e = new JSONObject(extension);
            // The app value is read as a string and then parsed as a JSON array. A missing key
            // yields "" and makes JSONArray throw.
            String str = e.optString("app", "");
            JSONArray jsonArr = new JSONArray(str);
            for (int i = 0; i < jsonArr.length(); i++) {
                Log.d(TAG, "check app pkgName:" + targetApp + ",app str:" + jsonArr.get(i));
                if (targetApp.equals(jsonArr.get(i))) {
                    isAllowed = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any parse failure leaves isAllowed false, so onAdLoaded drops the ad.
            e.printStackTrace();
        }

        return isAllowed;
    }

    /**
     * True for null or empty text, a missing or empty app value, an empty array, or an array whose
     * items are all empty strings. The first non-empty item makes it false.
     */
    private static boolean isExtensionEmpty(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return true;
        }

        boolean resultB = false;
        try {
            JSONObject e = new JSONObject(extension);
            String str = e.optString("app", "");
            Log.d(TAG, "extension app:" + str);
            if (TextUtils.isEmpty(str)) {
                return true;
            }
            JSONArray jsonArr = new JSONArray(str);
            if (jsonArr.length() <= 0) {
                return true;
            }

            for (int i = 0; i < jsonArr.length(); i++) {
                // Items are cast to String. A non-string item throws, and the catch keeps whatever
                // resultB held at that point.
                if (!TextUtils.isEmpty((String) jsonArr.get(i))) {
                    resultB = false;
                    break;
                }
                resultB = true;
            }
        } catch (Exception e) {
            // If the extension is not valid JSON this returns false, and isPackageAllowed's own
            // parse then fails, so the ad is rejected.
            e.printStackTrace();
        }

        return resultB;
    }

    /* failed callback */
    private void notifyFailed(final int errorCode) {
        // Picks the listener and the fail event by loadMode, reports the cost from the matching
        // start time, and then posts the callback.
        ErrorCallback failListener = null;
        switch (loadMode) {
            case LOAD:
                failListener = loadListener;
                // report ad load fail
                reportEvent(Const.Event.BS_LOAD_FAIL, errorCode, System.currentTimeMillis() - loadStartTime);
                break;
            case PRELOAD:
                failListener = preloadListener;
                // report preload fail
                reportEvent(Const.Event.BS_PRELOAD_FAIL, errorCode, System.currentTimeMillis() - preloadStartTime);
                break;
        }

        if (failListener != null) {
            final ErrorCallback finalFailListener = failListener;
            // The listener is captured when the callback is posted, so a destroy before the
            // Runnable runs does not stop this callback.
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    if (finalFailListener != null) {
                        finalFailListener.onFailed(errorCode);
                    }
                }
            });
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public BrandVideoCardAd setMaxAdCount(int maxAdCount) {
        // Values of 0 or below are ignored. The setter returns this so calls can be chained.
        if (maxAdCount > 0)
            this.maxAdCount = maxAdCount;
        return this;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return this.loop;
    }

    /**
     * 上报事件
     */
    public void reportEvent(Const.Event event, int errorCode, long costTime) {
        // Video fields are sent as empty strings so both reporters get the same keys that
        // reportEventWithVideo fills in.
        Map<String, String> report_szMap = new HashMap<String, String>();
        report_szMap.put("video_length", "");
        report_szMap.put("video_url", "");

        // adItem may still be null here, for example for BS_LOAD and failures before any ad is
        // chosen.
        AdEventReporter.report(event, adItem, placementId, errorCode, costTime, report_szMap);
        // Every event goes to both AdEventReporter and Reporter, with the same map and cost.
        Reporter.doBrandVideoCardReport(event, placementId, "brand", costTime, String.valueOf(errorCode), report_szMap);
    }

    public void reportEventWithVideo(Const.Event event, int errorCode, long costTime, long length, String videoUrl) {
        Map<String, String> report_szMap = new HashMap<String, String>();
        // Same as reportEvent, but the map carries the video length and URL supplied by the
        // caller.
        report_szMap.put("video_length", String.valueOf(length));
        report_szMap.put("video_url", videoUrl);
        AdEventReporter.report(event, adItem, placementId, errorCode, costTime, report_szMap);

        Reporter.doBrandVideoCardReport(event, placementId, "brand", costTime, String.valueOf(errorCode), report_szMap);
    }

    public interface BrandVideoCardAdListener {
        void onImpression();

        void onSkip();

        void onLearnMore(String learnMoreUrl);

        void onReplay();

        void onFinished();
    }

    public interface BrandVideoCardAdLoadListener extends ErrorCallback {
        void onLoadSuccess(View adView, int videoDuration);
    }

    public interface BrandVideoCardAdPreloadListener extends ErrorCallback {
        void onLoadSuccess(int successCount);
    }

    public int getMaxAdCount() {
        return this.maxAdCount;
    }

    public interface ErrorCallback {
        void onFailed(int errorCode);
    }

    /**
     * Clears all three listeners so that callbacks which re-read their field, such as the wrapper
     * listener and the load success Runnable, are dropped. The view reference is released as well.
     */
    public void destroy() {
        Log.d(TAG, "destroy: ");

        this.adListener = null;

        // 加载回调
        this.loadListener = null;
        this.preloadListener = null;

        if (adView != null) {
            adView = null;
        }
    }

    /**
     * Skips the ad request and the filters: it loads the materials of the given item directly,
     * with no fallback list, and does not pass through the state check in loadAdList.
     */
    public void loadAd(AdItem adItem, BrandVideoCardAdLoadListener listener) {
        // adItem and placementId come from the item before the checks, so getAdId and the reports
        // use them even when loading fails early.
        this.adItem = adItem;

        loadMode = LoadMode.LOAD;
        this.loadListener = listener;

        placementId = adItem.getPlacementId();
        loadStartTime = System.currentTimeMillis();

        // 网络检查
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }
        // 版本检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "load: ");

        // 进行上报
        reportEvent(Const.Event.BS_LOAD, 0, 0);

        if (checkParameter()) {
            // A null remaining list means a single attempt. In LOAD mode a material failure then
            // reaches the listener as 125.
            loadMaterial(adItem, null);
        }
    }
}
