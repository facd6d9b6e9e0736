/*
 * Turns a push message into an action: callers start the service with a PushBean, onHandleIntent
 * reads it back, and handlePushOnClick records the click, parses the bean's data as a subject and
 * dispatches on the push type. Each handler then opens a URL, launches or shows an app, queues a
 * download or starts a native page, and several first bring up MainActivity through actionMain.
 * The isFromPush field is set from the intent before dispatch and decides whether the click is
 * reported to the push SDK. Handlers return true when they acted and false when the type or data
 * did not match.
 */
package com.android.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.helper.PCHelper;
import com.android.app.ui.activity.CommActivity;
import com.android.app.ui.activity.DownloadActivity;
import com.android.app.ui.activity.GameUpdateActivity;
import com.android.app.ui.activity.MainActivity;
import com.android.app.ui.activity.PlayCouponActivity;
import com.android.app.util.ServiceCompatUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SystemUtil;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

public class PushService extends IntentServiceCompat {
    private static final String TAG = "PushService";
    /**
     * 打开应用
     */
    public static final int PUSH_TYPE_OPENAPP = 4;
    /**
     * 打开应用详情页面
     */
    public static final int PUSH_TYPE_OPENAPP_DETAIL = 5;
    /**
     * 内部原生页面
     */
    public static final int PUSH_TYPE_OPENPAGE = 6;

    public static final int PUSH_TYPE_BASE = 0;
    /**
     * 通过浏览器打开网址
     */
    public static final int PUSH_TYPE_OPENURL_BROWSER = 1;
    /**
     * 通过webview打开网址
     */
    public static final int PUSH_TYPE_OPENURL_WEBVIEW = 2;
    /**
     * 直接下载网址
     */
    public static final int PUSH_TYPE_OPENURL_DOWN = 3;
    /**
     * 下载
     */
    public static final int PUSH_TYPE_DOWNAPP_NORMAL = 8;
    /**
     * 下载:不安装
     */
    public static final int PUSH_TYPE_DOWNAPP_NOTINSTALL = 9;
    /**
     * 下载:强制OTA
     */
    public static final int PUSH_TYPE_DOWNAPP_OTA = 10;
    /**
     * 打开专题详情
     */
    public static final int PUSH_TYPE_OPENPAGE_SUBJECT = 7;
    /**
     * 自更新
     */
    public static final int PUSH_TYPE_SELFUPDATE = 12;

    /**
     * Set for each handled intent in onHandleIntent and then read by handlePushOnClick, where it
     * gates click tracking only.
     */
    private boolean isFromPush;

    /**
     * Puts no "fromPush" extra in the intent, so onHandleIntent falls back to true and the click
     * is tracked.
     */
    public static void actionPushService(Context context, PushBean pushBean) {
        ServiceCompatUtil.startService(context, actionPushEventIntent(context, pushBean));
    }

    public static void actionPushService(Context context, PushBean pushBean, boolean isFromPush) {
        Intent intent = actionPushEventIntent(context, pushBean);
        intent.putExtra("fromPush", isFromPush);
        ServiceCompatUtil.startService(context, intent);
    }

    /**
     * Builds the intent that both start methods use; the bean travels as the "pushBean" parcelable
     * that onHandleIntent reads back.
     */
    public static Intent actionPushEventIntent(Context context, PushBean pushBean) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("pushBean", pushBean);
        return intent;
    }

    public PushService() {
        super("PushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        PushBean pushBean = intent.getParcelableExtra("pushBean");
        // The default of true means intents built without the flag count as push clicks.
        isFromPush = intent.getBooleanExtra("fromPush", true);
        if (pushBean == null)
            return;
        // getId() must hold a decimal int string; parseInt throws on anything else, including
        // null.
        int id = Integer.parseInt(pushBean.getId());
        int type = pushBean.type;
        handlePushOnClick(id, type, pushBean);
    }

    /**
     * 新推送
     */
    private boolean handlePushOnClick(long id, int type, PushBean pushBean) {
        if (pushBean == null)
            return false;
        // Tracking errors, such as malformed notification JSON, are caught and printed so the push
        // is still dispatched.
        try {
            if (isFromPush) {
                String UMsg = pushBean.mUMessage;//推送通知json
                if (!TextUtils.isEmpty(UMsg)) {
                    UMessage msg = new UMessage(new JSONObject(UMsg));
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg); //打开推送统计
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = pushBean.data;
        // Without a data payload there is nothing to parse, so no action runs, not even
        // self-update.
        if (TextUtils.isEmpty(data))
            return false;
        // The payload is always parsed as a subject, and handlers that need an app take its first
        // item through getAppInfo; the push id becomes the father id, e.g. id 42 gives "42".
        AbsBean bean = new SubjectBean().parse(data);
        bean.setFatherId("" + id);
        // Types with no case here, such as 0 or 7, fall through to return false.
        switch (type) {
            case PUSH_TYPE_SELFUPDATE:
                actionMain(0);
                return true;
            case PUSH_TYPE_OPENURL_BROWSER:
            case PUSH_TYPE_OPENURL_WEBVIEW:
            case PUSH_TYPE_OPENURL_DOWN:
                return handleOpenUrl(type, bean);
            case PUSH_TYPE_OPENAPP:
            case PUSH_TYPE_OPENAPP_DETAIL:
                return handleOpenApp(type, bean);
            case PUSH_TYPE_OPENPAGE:
                return handleOpenNativePage(id, type, bean);
            case PUSH_TYPE_DOWNAPP_NORMAL:
            case PUSH_TYPE_DOWNAPP_NOTINSTALL:
            case PUSH_TYPE_DOWNAPP_OTA:
                return handleDownload(id, type, bean);
        }
        return false;
    }

    /**
     * 打开自定义URL
     *
     * @param type 类型
     */
    private boolean handleOpenUrl(int type, AbsBean bean) {
        switch (type) {
            //通过浏览器打开网址
            case PUSH_TYPE_OPENURL_BROWSER:
                return PCHelper.openUrl(this, bean);

            //通过自带webview 打开网址
            case PUSH_TYPE_OPENURL_WEBVIEW:
                // actionMain runs before the web view opens, so the main screen is started first
                // unless it is already on top at tab 0.
                actionMain(0);
                PCHelper.openWebView(getApplicationContext(), bean, -54000);
                return true;

            //直接下载网址
            case PUSH_TYPE_OPENURL_DOWN:
                return PCHelper.downloadApkFromWeb(this, bean);
        }
        return false;
    }

    /**
     * 获取应用资源
     */
    private AppBean getAppInfo(AbsBean bean) {
        // Only the first entry of a subject's info list is used, and only when it is an AppBean;
        // any other shape yields null, which makes handleOpenApp return false.
        if (bean instanceof SubjectBean) {
            List<AbsBean> infos = bean.getInfos();
            if (infos != null && infos.size() > 0) {
                AbsBean absBean = infos.get(0);
                if (absBean instanceof AppBean)
                    return (AppBean) absBean;
            }
        }
        return null;
    }

    /**
     * 打开应用
     * data为Subject类型,资源位为应用
     */
    private boolean handleOpenApp(int type, AbsBean bean) {
        AppBean appBean = getAppInfo(bean);
        if (appBean == null)
            return false;

        switch (type) {
            case PUSH_TYPE_OPENAPP:
                // An installed app is launched directly without touching the main screen;
                // otherwise main is opened and the app bean is passed on as a bean click.
                if (ApkHelper.isInstalledApk(this, appBean.getPackageName())) {
                    ApkHelper.startApp(getApplicationContext(), appBean.getPackageName());
                } else {
                    actionMain(0);
                    PCHelper.handleBeanClick(null, null, appBean, -54000);
                }
                return true;
            case PUSH_TYPE_OPENAPP_DETAIL:
                actionMain(0);
                //打开应用详情
                PCHelper.handleBeanClick(null, null, appBean, -54000);
                return true;
        }
        return false;
    }

    /**
     * 处理下载
     */
    private boolean handleDownload(long id, int type, AbsBean bean) {
        // Both the current and the source page id are set to -54000, the same value this class
        // passes as the source page when it opens screens.
        bean.setDownCurrentPageId(-54000);
        bean.setDownFromPageId(-54000);

        DownloadTask downloadTask = DownloadTask.convert(getAppInfo(bean));
        if (downloadTask == null)
            return false;
        // Maps the push type to the task's downType: not-install gives 2, OTA gives 1, and normal
        // or any other type gives 0.
        switch (type) {
            case PUSH_TYPE_DOWNAPP_NOTINSTALL:
                downloadTask.downType = 2;
                break;
            case PUSH_TYPE_DOWNAPP_OTA:
                downloadTask.downType = 1;
                break;
            default:
                downloadTask.downType = 0;
                break;
        }
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(getApplicationContext());
        // On Wi-Fi the task goes straight to DownloadService together with its downType; otherwise
        // it is handed to DownloadTask.addDownloadTask.
        if (networkMonitor.isWifiConnected())
            DownloadService.addDownloadTask(this, downloadTask.downType, downloadTask);
        else
            DownloadTask.addDownloadTask(this, downloadTask);
        return true;
    }


    /**
     * 打开内部原生页面
     */
    private boolean handleOpenNativePage(long id, int type, AbsBean bean) {
        int pageId = bean.getTargetPageId();
        int index = bean.getTargetPageTab();
        // -6000 is the page id that actionMain itself passes to MainActivity, so this case only
        // switches main to the requested tab, e.g. tab 2 calls actionMain(2).
        if (-6000 == pageId) {
            actionMain(index);
            return true;
        }

        // For every other page, main is started first when it is not running, and only then is the
        // target page opened.
        if (!ApkHelper.appIsRunning(getApplicationContext(), MainActivity.class)) {
            actionMain(0);
        }
        // Unknown page ids return false, even though main may already have been started.
        switch (pageId) {
            case -48018:
                CommActivity.action(this, CommActivity.class, -48018, index, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                return true;
            case -48016://打开玩游戏领代金券
                PlayCouponActivity.action(this, -54000);
                return true;
            case -48007:
                CommActivity.action(this, CommActivity.class, pageId, -54000, index, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                return true;
            case -48004://打开游戏更新
                GameUpdateActivity.action(this, GameUpdateActivity.class, pageId, -54000, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                return true;
            case -48006://打开下载管理
            case -48001:
                DownloadActivity.action(this, DownloadActivity.class, pageId, -54000, index, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                return true;
            case -30001:
                CommActivity.action(this, CommActivity.class, pageId, -54000, index, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                return true;

        }
        return false;
    }

    /**
     * With tab 0 the call is skipped when this SDK package is already the top running app; a
     * nonzero tab always starts MainActivity so that the tab can switch.
     */
    private void actionMain(int index) {
        if (index == 0 && SystemUtil.getFPSdkPackageName(getApplicationContext()).equals(ApkHelper.getTopRunningApp(getApplicationContext())))
            return;
        MainActivity.action(this, MainActivity.class, -6000, -54000, index, false);
    }
}
