/*
 * Bridges a web page's JavaScript to the native download system: annotated methods let the page
 * start, pause, resume, install or open apps and query task state, while the object also registers
 * as a download-state and task listener and forwards progress back to the page. Every push to the
 * page goes through handleJsDownprogress, which hands sid, progress and state to the supplied
 * IJSProgressHelper along with a main-looper handler. downMap remembers the sid each package was
 * started with, so later callbacks report it instead of the task's own id. Call jsInterfaceDestroy
 * when done to unregister listeners and drop pending posts.
 */
package com.adsdk.support.play.web;

import app.download.storage.ApkInstaller;
import app.download.storage.DownloadHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.support.download.download.ADDownloadService;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.download.ADDownloadTaskListener;
import com.adsdk.support.download.download.ConnectState;
import com.adsdk.support.download.download.DownloadManager;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.util.ADJsonUtils;
import com.adsdk.support.util.KeyboardUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so the constructor can register this instance for
 * download-state refreshes and for task events.
 */
public class MJSInterface implements IADDownloadListener, ADDownloadTaskListener {

    private Context mContext;
    private ADAppBean mAppBean;
    private int mFrom;
    private String mAdPosition;
    HashSet<String> mHashSet = new HashSet<String>();
    /**
     * Maps a package name to the sid the page supplied; filled by downloadApp and getInitAppState,
     * consulted first by the task callbacks, and cleared on destroy.
     */
    private Map<String, Long> downMap = new HashMap<String, Long>();
    /**
     * Only one confirmation dialog is tracked; both prompt paths return early while it is showing.
     */
    private Dialog mDownloadDialog;
    private String mProgress;
    private int mState;
    /**
     * Parsed from the app bean's detail id, 0 when that fails; ProgressHandler reports with it
     * whatever the package.
     */
    private long mSid;
    /**
     * Main-looper handler for posting dialogs and for the progress helper; destroy sets it to
     * null, after which handleJsDownprogress sends nothing.
     */
    private UiHandler mHandler;
    /**
     * Made with the no-argument Handler constructor during field initialisation, so it binds to
     * the constructing thread's looper, and that thread must have one.
     */
    private ProgressHandler mDownloadHandler = new ProgressHandler();
    /**
     * Optional; when null, preDownload checks only the arguments and no progress reaches the page.
     */
    private IJSProgressHelper mHelper;

    /**
     * context must be non-null because UiHandler reads its main looper. Listeners are registered
     * before appBean is touched; a null appBean or a non-numeric detail id both end in the catch
     * and leave mSid at 0.
     */
    public MJSInterface(Context context, int from, String adPosition, ADAppBean appBean, IJSProgressHelper helper) {
        mContext = context;
        mHandler = new UiHandler();
        // 下载
        DownloadStateHelper.addListener(MJSInterface.class.getSimpleName(), this);
        DownloadManager.getInstance(mContext).addTaskListener(this);
        this.mHelper = helper;
        mFrom = from;
        mAdPosition = adPosition;
        mAppBean = appBean;
        try {
            mSid = Long.parseLong(mAppBean.getDetailId());
        } catch (Exception e) {
            mSid = 0;
        }
    }

    /**
     * Posted runnables run on the UI thread via the main looper; handleMessage adds no behaviour
     * of its own.
     */
    class UiHandler extends Handler {

        public UiHandler() {
            super(mContext.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Valid only with a non-zero sid and a non-empty package; for example sid 0 with package "a.b"
     * is rejected.
     */
    private boolean isValuableTask(long sid, String targetPkg) {
        return !(sid == 0 || TextUtils.isEmpty(targetPkg));
    }

    /**
     * Argument check first, then the helper's veto; with no helper, valid arguments are enough.
     */
    private boolean preDownload(long sid, String targetPkg) {
        // 如果参数不合法
        if (false == isValuableTask(sid, targetPkg)) {
            return false;
        }
        if (null != mHelper) {
            return mHelper.preDownload();
        }
        return true;
    }

    /**
     * 接口：downloadApp 从web端下载APP
     */
    @JavascriptInterface
    public void downloadApp(final long sid, final String targetPkg, String download_url, String app_name, String icon_url, String des, int app_version_code, String crc32) {
        if (null == mContext) {
            return;
        }
        final Context c = mContext.getApplicationContext();
        if (false == preDownload(sid, targetPkg)) {
            return;
        }
        // 从数据库里查到是否有这条记录了，如果没有，就重新添加
        List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(c, targetPkg, app_version_code);
        if (null == list || list.size() <= 0) {
            final ADAppBean bean = new ADAppBean();
            // The sid is stored as its decimal text, e.g. 1234 becomes "1234".
            bean.setDetailId("" + sid);
            bean.setTitle(app_name);
            bean.setPackageName(targetPkg);
            bean.setDownloadUrl(download_url);
            bean.setIcon(icon_url);
            bean.setVersionCode(app_version_code);
            bean.setCrc32(crc32);
            // Every web-started download gets -12000 as current page id and the constructor's from
            // value as source page.
            bean.setCurrentPageId(-12000);
            bean.setFromPageId(mFrom);
            bean.setPosition(mAdPosition);// 记录位置
            // Without the host's app bean, app and subject ids stay unset.
            if (null != mAppBean) {
                bean.setAppId(mAppBean.getAppId());
                bean.setSubjectId(mAppBean.getSubjectId());//记录专题
            }

            ADDownloadTask task = ADDownloadTask.convert(bean);
            // Set after convert, so these are the values the queued task carries.
            task.downType = 0;// 从网页下载的标识
            task.state = 1;
            // Stored before the network branch so callbacks can map the package back to this sid
            // even while the prompt is pending or after it is cancelled.
            downMap.put(targetPkg, sid);// app的目标包名和下载的sid存入容器
            // On mobile network nothing is queued until the user confirms; the prompt is posted to
            // the main looper because bridge methods run on a background thread.
            if (NetworkManager.getInstance(mContext).isMobileNetwork()) {
                // 弹出对话框, on the main thread as in goonDownloadTask
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadPromptDialog(task, sid);
                    }
                });
            } else {
                // 立即添加下载任务
                ADDownloadService.addDownloadTask(c, 0, task);
                // State 1 is reported right away with whatever progress the helper computes for
                // the new task.
                handleJsDownprogress(sid, DownloadHelper.getInstance(c).getProgress(task), 1);
            }

        } else {
            // 当前应用已有下载任务，把进度信息返回网页
            ADDownloadTask task = list.get(0);
            // Only the first match is used; resuming goes through mContext rather than the
            // application context.
            handleJsDownprogress(sid, DownloadHelper.getInstance(c).getProgress(task), 1);
            // 立即继续下载
            ADDownloadService.goOnDownloadTask(mContext, 0, task);
        }
    }

    /**
     * 把下载进度信息返回网页
     *
     * @param downloadSid 应用真实ID
     * @param progress    进度
     * @param state       状态
     */
    private void handleJsDownprogress(long downloadSid, int progress, int state) {
        if (null != mHelper && null != mHandler) {
            mHelper.sendToJs_Downloadprogress(downloadSid, progress, state, mHandler);
        }
    }

    /**
     * 继续下载已存在的任务
     *
     * @param targetPkg
     */
    private void goOnDownLoad(long sid, final String targetPkg) {
        if (false == preDownload(sid, targetPkg)) {
            return;
        }
        if (null == mContext) {
            return;
        }
        Context c = mContext.getApplicationContext();
        List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(c, targetPkg);
        if (null != list && list.size() > 0) {
            ADDownloadTask task = list.get(0);
            DownloadManager.getInstance(c).resumeTask(task);
            // 把进度信息返回网页
            handleJsDownprogress(sid, DownloadHelper.getInstance(mContext).getProgress(task), 1);
        }
    }

    /**
     * 接口：isDownloadedPkg 判断下载数据库中是否已有该应用的任务
     *
     * @param targetPkg
     * @return
     */
    @JavascriptInterface
    public boolean isDownloadedPkg(String targetPkg) {
        try {
            if (null == mContext) {
                return false;
            }
            // 从下载数据库里查询是否存在该任务
            List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(mContext.getApplicationContext(), targetPkg);
            if (null == list || list.size() <= 0) {
                // 数据库不存在，直接为未下载
                return false;
            } else {
                int state = list.get(0).state;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 接口：isIntalledPkg 判断APP是否安装
     *
     * @param targetPkg
     * @return
     */

    @JavascriptInterface
    public boolean isIntalledPkg(String targetPkg) {
        // 1 判断安装
        return (ApkInstaller.isInstalledApk(mContext.getApplicationContext(), targetPkg));
    }

    /**
     * 接口：getDownloadprogress 获取当前应用的下载进度
     *
     * @param targetPkg
     * @return
     */
    @JavascriptInterface
    public int getDownloadprogress(String targetPkg) {
        try {
            if (null == mContext) {
                return 0;
            }
            int progress = 0;
            List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(mContext.getApplicationContext(), targetPkg);
            if (list != null && list.size() > 0) {
                ADDownloadTask task = list.get(0);
                progress = DownloadHelper.getInstance(mContext).getProgress(task);
                if (progress == 0 && task.state >= 6) {
                    // 当下载完成或者安装完成的时候且获取到的进度为0时就返回进度为100
                    progress = 100;
                }
            }
            return progress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 接口：getInitAppState 批量查询应用的下载状态和进度
     *
     * @param jsonStr 含有pkgs数组的json
     * @return 带有状态和进度的json，失败时为空串
     */
    @JavascriptInterface
    public String getInitAppState(String jsonStr) {
        if (null == mContext) {
            return "";
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        JSONObject object = ADJsonUtils.parseJSONObject(jsonStr);
        if (null == object) {
            return "";
        }
        String result;
        try {
            JSONArray pkgs = ADJsonUtils.getJsonArray(object, "pkgs");
            if (pkgs != null && pkgs.length() > 0) {
                Context c = mContext.getApplicationContext();
                JSONArray array = new JSONArray();
                JSONObject resultObject = new JSONObject();
                for (int i = 0; i < pkgs.length(); i++) {
                    // An entry that is not an object throws, and the catch below discards the
                    // whole result.
                    JSONObject item = pkgs.getJSONObject(i);
                    if (null != item) {
                        String targetPkg = ADJsonUtils.getString(item, "pkg");
                        if (!TextUtils.isEmpty(targetPkg)) {
                            List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(c, targetPkg);
                            if (list != null && list.size() > 0) {
                                // 有下载任务，返回任务的状态和进度
                                ADDownloadTask task = list.get(0);
                                // The input item is modified in place and reused as the output
                                // entry.
                                item.put("state", task.state);
                                item.put("progress", DownloadHelper.getInstance(c).getProgress(task));
                                // Keeps an existing mapping; otherwise uses task.id as a long, or
                                // 0 when empty, and stores it so later callbacks report the same
                                // sid. A non-numeric id throws into the catch, giving an empty
                                // result.
                                long sid = 0;
                                if (downMap != null && downMap.size() > 0 && downMap.containsKey(task.pkg)) {
                                    sid = downMap.get(task.pkg);
                                } else if (TextUtils.isEmpty(task.id)) {
                                    sid = 0;
                                } else {
                                    sid = Long.parseLong(task.id);
                                }
                                downMap.put(task.pkg, sid);
                            } else {
                                // 没有下载任务，按是否已安装返回
                                boolean isInstall = ApkInstaller.isInstalledApk(c, targetPkg);
                                // Without a task, installed packages report state 8 and progress
                                // 100, others 0 and 0.
                                item.put("state", isInstall ? 8 : 0);
                                item.put("progress", isInstall ? 100 : 0);
                            }
                            array.put(item);
                        }
                    }
                }
                resultObject.put("pkgs", array);
                result = resultObject.toString();
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        // Runs on every path past the early returns, even when the result is empty, sending sid 0,
        // progress 0 and state 0.
        handleJsDownprogress(0, 0, 0);
        return result;
    }

    /**
     * 接口：pauseDownLoadTask 暂停下载任务
     *
     * @param targetPkg
     */
    @JavascriptInterface
    public void pauseDownLoadTask(long sid, String targetPkg) {
        try {
            if (null == mContext) {
                return;
            }
            Context c = mContext.getApplicationContext();
            List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(c, targetPkg);
            if (null != list && list.size() > 0) {
                ADDownloadTask task = list.get(0);
                // 原生直接暂停
                DownloadManager.getInstance(c).pauseTask(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口：goonDownloadTask 在暂停状态，继续下载（需判断网络类型，需要时弹窗确认）
     *
     * @param targetPkg
     */
    @JavascriptInterface
    public void goonDownloadTask(final long sid, final String targetPkg) {
        try {
            boolean mobileNetwork = NetworkManager.getInstance(mContext).isMobileNetwork();
            if (mobileNetwork) {
                // Bridge calls come on a background thread; the dialog is shown on the main one.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Repeated calls while a prompt is visible do not stack dialogs.
                        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                            return;
                        }
                        mDownloadDialog = new ADConfirmDialog(mContext, null, new OnADDialogListener() {

                            @Override
                            public void onSure() {
                                goOnDownLoad(sid, targetPkg);
                            }

                            @Override
                            public void onCancel() {
                                mDownloadDialog.dismiss();
                            }
                        }).create();
                        mDownloadDialog.show();
                    }
                });
            } else {
                goOnDownLoad(sid, targetPkg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口：openApp 打开应用
     *
     * @param targetPkg
     */
    @JavascriptInterface
    public void openApp(long sid, String targetPkg, String star_lenel) {
        if (null == mContext) {
            return;
        }
        if (!TextUtils.isEmpty(targetPkg)) {
            boolean isInstall = ApkInstaller.isInstalledApk(mContext, targetPkg);
            if (isInstall) {
                // 打开应用
                ApkInstaller.startApp(mContext, targetPkg, null, -1);
            }
        }
    }

    /**
     * 接口：installApp 安装APP
     *
     * @param targetPkg
     */
    @JavascriptInterface
    public void installApp(String targetPkg) {
        try {
            if (null == mContext) {
                return;
            }
            Context c = mContext.getApplicationContext();
            // 1 从数据库里查询已经下载，然后判断安装
            List<ADDownloadTask> list = ADDownloadTask.getDownloadTask(c, targetPkg);
            if (null != list && list.size() > 0) {
                ADDownloadTask task = list.get(0);
                String filePath = DownloadHelper.getInstance(mContext).getDownloadedFilePath(c, task);
                if (!TextUtils.isEmpty(filePath)) {
                    ApkInstaller.installApkNormal(mContext.getApplicationContext(), task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        mProgress = progress;
        mState = state;
        // 通知网页端
        mDownloadHandler.sendProgressMessage(targetPkg, mProgress, mState);
    }

    /**
     * removeMessages with the package string as token drops an undelivered update carrying that
     * same string object before queuing the new one, since tokens are compared by identity.
     */
    class ProgressHandler extends Handler {

        public void sendProgressMessage(String targetPkg, String progress, int state) {
            removeMessages(1, targetPkg);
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
            // Only state 101 reaches the page, as progress 100 and state 8, and it uses mSid
            // rather than a per-package sid.
            if (msg.what == 1) {
                String targetPkg = msg.getData().getString("targetPkg", "");
                int state = msg.getData().getInt("state", 0);
                if (TextUtils.isEmpty(targetPkg)) {
                    return;
                }
                // 如果该应用已经完成安装了，通知网页
                if (state == 101) {
                    // 传默认信息给网页
                    handleJsDownprogress(mSid, 100, 8);
                }
            }
        }
    }

    @Override
    public void downloadStarted(ADDownloadTask task, long sofar) {
    }

    @Override
    public void downloadEnded(ADDownloadTask task) {
    }

    @Override
    public void downloadTaskDone(boolean success) {

    }

    @Override
    public void startConnecting(ADDownloadTask task) {

    }

    /**
     * sid comes from the downMap entry for the package, else task.id as a long, else 0; e.g. no
     * entry and id "42" gives 42. States 1 and 2 are both sent as 1, other states unchanged.
     */
    @Override
    public void endConnecting(ADDownloadTask task, ConnectState connectState) {
        long sid = 0;
        if (downMap != null && downMap.size() > 0) {
            if (downMap.containsKey(task.pkg)) {
                sid = downMap.get(task.pkg);

            } else {
                if (TextUtils.isEmpty(task.id)) {
                    sid = 0;
                } else {
                    sid = Long.parseLong(task.id);
                }
            }
        } else if (TextUtils.isEmpty(task.id)) {
            sid = 0;
        } else {
            sid = Long.parseLong(task.id);

        }
        int state = task.state;
        if (state == 1 || state == 2) {
            state = 1;
        }
        // 把进度信息传给网页
        handleJsDownprogress(sid, DownloadHelper.getInstance(mContext).getProgress(task), state);
    }

    @Override
    public void downloadProgress(ADDownloadTask task, long sofar, long total) {
        // 把下载进度写给网页
        int progress = DownloadHelper.computeProgress(sofar, total);
        long sid = 0;
        if (downMap != null && downMap.size() > 0) {
            if (downMap.containsKey(task.pkg)) {
                sid = downMap.get(task.pkg);
            } else {
                if (TextUtils.isEmpty(task.id)) {
                    sid = 0;
                } else {
                    sid = Long.parseLong(task.id);
                }
            }
        } else if (TextUtils.isEmpty(task.id)) {
            sid = 0;
        } else {
            sid = Long.parseLong(task.id);
        }
        int state = task.state;
        if (state == 1 || state == 2) {
            state = 1;
        }
        // 把进度信息传给网页
        handleJsDownprogress(sid, progress, state);
    }

    @Override
    public void refreshDownloadUI(ADDownloadTask task) {

    }

    /**
     * 下载APP的提示框
     *
     * @param task
     * @param sid
     */
    protected void showDownloadPromptDialog(final ADDownloadTask task, final long sid) {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            return;
        }
        mDownloadDialog = new ADConfirmDialog(mContext, null, new OnADDialogListener() {

            @Override
            public void onSure() {
                ADDownloadService.addDownloadTask(mContext, 0, task);
                handleJsDownprogress(sid, DownloadHelper.getInstance(mContext).getProgress(task), 1);
            }

            @Override
            public void onCancel() {
                mDownloadDialog.dismiss();
            }
        }).create();
        mDownloadDialog.show();
    }

    /**
     * 销毁时注销监听并清理
     */
    public void jsInterfaceDestroy() {
        if (null != downMap) {
            downMap.clear();
        }
        // 注销注册
        DownloadStateHelper.removeListener(MJSInterface.class.getSimpleName());
        DownloadManager.getInstance(mContext).removeTaskListener(this);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    /**
     * Supplied by the host: sendToJs_Downloadprogress receives every update together with the
     * main-looper handler, and preDownload can veto downloads and resumes after the argument
     * check.
     */
    public interface IJSProgressHelper {
        void sendToJs_Downloadprogress(long sid, int progress, int state, Handler h);

        boolean preDownload();
    }

    /**
     * 接口：installApp 安装APP
     *
     * @param targetPkg
     */
    @JavascriptInterface
    public void installApp(long sid, String targetPkg) {
        installApp(targetPkg);
    }

    /**
     * 下载应用
     *
     * @param jsonStr 应用信息的json
     */
    @JavascriptInterface
    public void downloadApp(String jsonStr) {
        if (!KeyboardUtil.isSDCardAvailable()) {
            return;
        }
        ADAppBean mBean = (ADAppBean) new ADAppBean().parse(jsonStr);
        mHashSet.add(mBean.getPackageName());
        ADLib.getInstance().download(mContext, mBean);
        DownloadStateHelper.addListener(MJSInterface.class.getSimpleName(), this);
    }

}
