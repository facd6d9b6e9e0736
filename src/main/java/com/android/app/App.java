/*
 * Sets up each process at start. Before Lollipop it holds the main process until a separate
 * ":loaddex" process reports that the extra dex files are installed. Every process except that one
 * then wires up logging, HTTP hosts, login state, push, downloads, ads and the video player. As
 * the play library's callback, it turns each play event into a Umeng event whose fields are all
 * strings. Login and VIP calls are passed through to UserManager.
 */
package com.android.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.support.multidex.MultiDex;

import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.manager.UserManager;
import com.android.app.playInteractiveAd.PlayInteractiveSdkManager;
import com.android.app.ui.activity.LoadDexActivity;
import com.android.app.util.JzVideoPlayerUserAction;
import com.android.app.util.MQGlideImageLoader4;
import com.android.app.util.PushAliasManager;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.OnPlayGameCallback;
import com.sdk.cloud.helper.DownloadButtonHelper;
import com.sdk.cloud.helper.DownloadFileManager;
import com.sdk.lib.log.common.LogEvents;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.play.ui.PlayActivity;
import com.sdk.lib.push.service.UMengPushIntentService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhouyou.http.EasyHttp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import cn.jzvd.Jzvd;

/**
 * The application: joins the program's start-up (login state, hosts, logs, push, ad SDK, video player) and keeps a
 * weak reference to the single live PlayActivity. As the play lib's host it hands each play event on to Umeng analytics.
 * Hosts are settings: the system properties app.api.host, app.ws.host and app.easyhttp.url, with the *.example
 * placeholders as defaults.
 */
public class App extends Application implements OnPlayGameCallback {
    /**
     * Set in onCreate before the loaddex check, so it is non-null in both processes once onCreate
     * has run, but still null during attachBaseContext.
     */
    private static App sInstance;
    /**
     * Weak, so a closed activity can be collected. It is null when no activity is registered.
     */
    private WeakReference<PlayActivity> mPlayActivity;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before Lollipop the secondary dexes are installed in the ":loaddex" process while this one waits.
        if (Build.VERSION.SDK_INT < 21 && !isLoadDexProcess(base)) {
            waitForDexInstall(base);
        }
        // Runs in every process. From API 21 the platform loads the secondary dexes itself.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The loaddex process stops here, so none of the SDKs below start in it.
        if (isLoadDexProcess(this)) {
            return;
        }
        // Log type 3: events go to the app's own log server and to the host callback.
        StatisticsLib.init(this, BuildConfig.DEBUG, 3);
        // Registers this object, so the play library's events come back through actionPage and the
        // other callback methods below.
        PlayLib.getInstance().setCallback(this);
        FileLogger.info(App.class, "onCreate");
        // The host getters read their system property on every call. A failed login logs the user
        // out through UserManager.
        HttpHelper.init(new HttpHelper.IHttpHelper() {
            @Override
            public String getHost() {
                return System.getProperty("app.api.host", "app.api.service.example/swapi/v3");
            }

            @Override
            public String getWsHost() {
                return System.getProperty("app.ws.host", "app.api.service.example/swapi/v3/ws/xmy?");
            }

            @Override
            public String getTrepes() {
                return null;
            }

            @Override
            public void onLoginFail(Context context) {
                UserManager.get().logout();
            }
        });
        EasyHttp.init(this);
        // Unlike the HttpHelper hosts, this base URL is read only once, here at start.
        EasyHttp.getInstance().setBaseUrl(System.getProperty("app.easyhttp.url", "http://api.service.example/"));
        LogEvents.getLogSwitcher(this);
        UserManager.get().initLoginInfo();

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(UMengPushIntentService.class);
        // The registration result is only logged, and a failure doesn't stop the rest of start-up.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                FileLogger.info(App.class, "push registered");
            }

            @Override
            public void onFailure(String code, String message) {
                FileLogger.error(App.class, "push register failed " + code + " " + message);
            }
        });
        PushAliasManager.instance().init(this);

        PlayLib.getInstance().setDownloadCallback(DownloadButtonHelper.getInstanece(this));
        DownloadFileManager.getInstance(this).registerDownloadCallback();
        PlayInteractiveSdkManager.getInstance(this).adInit();
        Jzvd.setJzUserAction(new JzVideoPlayerUserAction());
        MQImage.setImageLoader(new MQGlideImageLoader4());
    }

    /**
     * Finds this pid among the running processes and checks the suffix of its name. If the service
     * or the list is missing, or the pid isn't listed, it returns false and start-up goes on as
     * the main process.
     */
    private static boolean isLoadDexProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName.endsWith(":loaddex");
                }
            }
        }
        return false;
    }

    /**
     * Starts LoadDexActivity with a Messenger and blocks until it reports the install, at most 60 s.
     */
    private static void waitForDexInstall(Context base) {
        final Object lock = new Object();
        HandlerThread thread = new HandlerThread("loaddex");
        thread.start();
        // Any message to this handler wakes the waiting thread. The message contents are not read.
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };
        Intent intent = new Intent(base, LoadDexActivity.class);
        intent.putExtra("MESSENGER", new Messenger(handler));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity runs while holding the lock, so the handler can't reach notifyAll until
        // wait releases the lock, and even a very fast reply is not missed.
        synchronized (lock) {
            base.startActivity(intent);
            try {
                // Returns on the reply, after 60,000 ms, or early on an interrupt. In each case
                // attachBaseContext goes on to MultiDex.install.
                lock.wait(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Ends the handler thread so it doesn't outlive the wait.
        thread.quit();
    }

    public void setPlayActivity(PlayActivity activity) {
        mPlayActivity = new WeakReference<>(activity);
    }

    public void releasePlayActivity(PlayActivity activity) {
        // Clears the reference only if the registered activity is the caller. An older activity
        // released after a newer one registered therefore leaves the newer one tracked.
        if (mPlayActivity != null && mPlayActivity.get() == activity) {
            mPlayActivity = null;
        }
    }

    public void finishPlayActivity() {
        PlayActivity activity = mPlayActivity == null ? null : mPlayActivity.get();
        // Skips finish when the activity is gone or already finishing, and clears the reference
        // either way.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        mPlayActivity = null;
    }

    @Override
    public void actionPage(Context context, int pageId, int fromPageId, String fromModule, String toId) {
        // Each play callback becomes a Umeng event named after the method, with every argument as
        // a string field.
        MobclickAgent.onEvent(context, "actionPage", fields("pageId", pageId, "fromPageId", fromPageId, "fromModule", fromModule, "toId", toId));
    }

    @Override
    public void actionPageClick(Context context, int pageId, String actionName, String s) {
        MobclickAgent.onEvent(context, "actionPageClick", fields("pageId", pageId, "actionName", actionName, "s", s));
    }

    @Override
    public void addAdShownViewLog(Context context, int pageId, int id, String groupId, String adId, String adCount) {
        MobclickAgent.onEvent(context, "addAdShownViewLog", fields("pageId", pageId, "id", id, "groupId", groupId, "adId", adId, "adCount", adCount));
    }

    @Override
    public void addCrashLog(Context context, int pageId, int logCode, String type, String extra, int code, String s2) {
        MobclickAgent.onEvent(context, "addCrashLog", fields("pageId", pageId, "logCode", logCode, "type", type, "extra", extra, "code", code, "s2", s2));
    }

    /**
     * An event's fields as Umeng takes them, from name, value, name, value, ...
     */
    private static Map<String, String> fields(Object... nameValues) {
        // Pairs the values at indexes 0 and 1, 2 and 3, and so on. A last name with no value is
        // dropped, a repeated name keeps its last value, and null becomes the text "null". For
        // example, fields("pageId", 7, "toId", null) gives pageId=7 and toId=null.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
        }
        return map;
    }

    public boolean isLogin() {
        // Login and VIP state are read from and written to UserManager, not stored here.
        return UserManager.get().isLogin();
    }

    public LoginInfo getUserLoginInfo() {
        return UserManager.get().getLoginInfo();
    }

    public VipInfo getVipInfo() {
        return UserManager.get().getVipInfo();
    }

    public void updateVipInfo(VipInfo vipInfo) {
        UserManager.get().updateVipInfo(vipInfo);
    }
}
