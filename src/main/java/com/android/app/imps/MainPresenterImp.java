/*
 * Decides when the main screen should prompt the user to install finished downloads, and hands the
 * matching tasks to the attached view. A view is attached by onCreate and cleared by onDestory,
 * and every dialog call is skipped while none is attached. Lists of finished tasks are first
 * filtered down to those whose package file still exists. The time each prompt was shown is stored
 * in SPUtil under one of three keys. The entry check throttles by elapsed time and entry count,
 * while the exit check allows each of its prompts at most once per calendar day.
 */
package com.android.app.imps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.App;
import com.android.app.R;
import com.android.app.contract.MainActivityContract.MainPresenter;
import com.android.app.contract.MainActivityContract.MainView;
import com.android.app.util.InitConfigUtil;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.model.IModel;
import com.sdk.lib.util.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class MainPresenterImp implements MainPresenter<MainView> {

    /**
     * Each key holds the time in milliseconds when its prompt was last shown; 0, the default on
     * read, means it was never shown.
     */
    private static final String KEY_LAST_HINT_TIME_INSTALL_ENTER = "main_presenter_last_hint_time_install_enter";
    private static final String KEY_LAST_HINT_TIME_UPDATE_INSTALL = "main_presenter_last_hint_time_update_install";
    private static final String KEY_LAST_HINT_TIME_INSTALL = "main_presenter_last_hint_time_install";

    /**
     * Main 视图实例
     */
    private MainView mView;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * The context is used for preference, string resource and download-task lookups; the view is
     * attached later by onCreate.
     */
    public MainPresenterImp(Context context) {
        mContext = context;
    }

    /**
     * 获取所有下载完成的app列表，并移除安装包文件已不存在的任务
     */
    private ArrayList<DownloadTask> getNoSelfDownloadFinishedAppList() {
        // getAllFinishedTasks may return null, and null is then returned unchanged, so callers
        // check for both null and empty.
        ArrayList<DownloadTask> listTask = DownloadTask.getAllFinishedTasks(mContext);
        if (listTask != null && listTask.size() > 0) {
            // An explicit iterator lets entries be removed while walking the list; a task is
            // dropped when its file path is empty or nothing exists there, e.g. three finished
            // tasks with one deleted package leave two.
            Iterator<DownloadTask> iterator = listTask.iterator();
            while (iterator.hasNext()) {
                DownloadTask items = iterator.next();
                String filePaths = DownloadUtil.getDownloadedFilePath(App.getInstance().getApplicationContext(), items);
                if (!TextUtils.isEmpty(filePaths)) {
                    File file = new File(filePaths);
                    if (!file.exists()) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
        return listTask;
    }

    /***
     * 获取本应用自身下载完成的任务
     */
    public DownloadTask getSelfDownloadFinishedInfo() {
        Log.d("test", mContext.getPackageName());

        // Looks up the task stored under this app's own package name with the state code passed
        // here; callers treat null as no such task.
        DownloadTask downloadInfo = DownloadTask.getDownloadTaskByState(mContext, 6, mContext.getPackageName());
        return downloadInfo;
    }

    /***
     * 比较时间
     *
     * @param millis 时间戳
     * @return 同一天返回true，否则返回false
     */
    private boolean isSameDate(long millis) {
        boolean isSame = false;
        // A non-positive timestamp, such as the 0 default for a prompt never shown, counts as a
        // different day, so the prompt is allowed.
        if (millis <= 0) {
            return isSame;
        }

        // Today's fields are read before the same Calendar is moved to millis; both use the
        // default time zone, so 23:00 yesterday and 01:00 today count as different days although
        // only two hours apart.
        Calendar now = Calendar.getInstance();
        int nowyear = now.get(Calendar.YEAR);
        int nowmonth = now.get(Calendar.MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);
        now.setTimeInMillis(millis);

        int lastyear = now.get(Calendar.YEAR);
        int lastmonth = now.get(Calendar.MONTH);
        int lastday = now.get(Calendar.DAY_OF_MONTH);

        if (nowyear == lastyear && nowmonth == lastmonth
                && nowday == lastday) {
            isSame = true;
        }

        return isSame;

    }

    @Override
    public boolean checkDownloadFinishTaskWhileEntering() {
        // With downloads hidden, no entry prompt appears and the throttle state is not touched.
        if ( !InitConfigUtil.getInstance(mContext).isShowDownload())
            return false;

        boolean showingDialog = false;

        long time = SPUtil.getInstance(mContext).getLong(KEY_LAST_HINT_TIME_INSTALL_ENTER, 0);
        long currentTime = System.currentTimeMillis();
        // Example: last prompt 3 hours ago with 2 entries returns false below; after 13 hours, or
        // once the entry count reaches 5, the check goes on; a stored time of 0 always goes on.
        long betweenTime = currentTime - time;
        long enterCount = SPUtil.getEnterCountForInstallHint(mContext);

        Log.d("MainPresenterImp", "time = " + time + " currentTime = " + currentTime + " betweenTime = " + betweenTime);
        Log.d("MainPresenterImp", "enterCount: " + enterCount);

        // 距上次提示不足12小时且进入次数不足5次时不提示
        if (time != 0 && betweenTime < 43200000 && enterCount < 5) {
            return false;
        }

        // The entry count restarts whenever the throttle passes, even if no tasks are found, while
        // the timestamp is saved only when the dialog is actually shown.
        SPUtil.setEnterCountForInstallHint(mContext, 0);
        ArrayList<DownloadTask> downloadTasks = getNoSelfDownloadFinishedAppList();
        if (downloadTasks != null && downloadTasks.size() > 0
                && mView != null) {
            mView.showInstallHintDialogWhileEntering(downloadTasks);
            showingDialog = true;
            SPUtil.getInstance(mContext).save(KEY_LAST_HINT_TIME_INSTALL_ENTER, System.currentTimeMillis());
        }

        return showingDialog;
    }

    /**
     * 检查列表中是否有未安装完成的应用。
     * 策略：客户端安装提示每天最多一次；未提示客户端安装时，其他应用的安装提示每天最多一次
     *
     * @return true：已经显示安装提示框，false：没有显示未安装的应用列表
     */
    @Override
    public boolean checkDownloadFinishedTask() {
        boolean isShowDialog = false;
        // The self-download prompt is tried first; the other-apps prompt is considered only if
        // this one was not shown in this call.
        long time = SPUtil.getInstance(mContext).getLong(KEY_LAST_HINT_TIME_UPDATE_INSTALL, 0);
        if (!isSameDate(time)) {
            DownloadTask downloadInfo = getSelfDownloadFinishedInfo();//AppStore安装程序
            if (downloadInfo != null) {

                // Logs stored preference values for debugging only; the dialog uses just the
                // string resource and the task.
                Log.d("MainPresentImp: ", SPUtil.getInstance(mContext).get("version", "").toString() +
                        " " + SPUtil.getInstance(mContext).get("longDesc", "").toString() +
                        " " + SPUtil.getInstance(mContext).get("clientName", "").toString() +
                        " " + SPUtil.getInstance(mContext).get("iconUrl", "").toString());
                if (mView != null) {
                    mView.showClientIntallDialog(mContext.getString(R.string.string_client_uninstalled_before_exit), downloadInfo);
                    isShowDialog = true;
                    long currentTime = System.currentTimeMillis();
                    // The day stamp is saved only when a view received the dialog, so with no view
                    // the prompt stays allowed later the same day.
                    SPUtil.getInstance(mContext).save(KEY_LAST_HINT_TIME_UPDATE_INSTALL, currentTime);
                }
            }
        }
        // Needs all three: nothing shown above, downloads enabled, and the other-apps prompt not
        // yet shown today.
        if (!isShowDialog &&
                InitConfigUtil.getInstance(mContext).isShowDownload()
                &&
                !isSameDate(SPUtil.getInstance(mContext).getLong(KEY_LAST_HINT_TIME_INSTALL, 0))) {

            ArrayList<DownloadTask> downloadTasks = getNoSelfDownloadFinishedAppList();
            if (downloadTasks != null && downloadTasks.size() > 0) {
                if (mView != null) {
                    mView.showInstallHintDialogBeforeExit(generateHintMsg(downloadTasks), downloadTasks);
                    SPUtil.getInstance(mContext).save(KEY_LAST_HINT_TIME_INSTALL, System.currentTimeMillis());
                    isShowDialog = true;
                }
            }
        }
        return isShowDialog;
    }

    /**
     * Callers pass a non-empty list: one task fills in its title, more fill in the count, e.g.
     * three tasks give "3".
     */
    private String generateHintMsg(ArrayList<DownloadTask> downloadTasks) {
        if (downloadTasks.size() == 1) {
            return mContext.getString(R.string.string_have_uninstalled_game_apk, downloadTasks.get(0).getDownTitle());
        }
        return mContext.getString(R.string.string_have_many_uninstalled_game_apk, String.valueOf(downloadTasks.size()));
    }

    @Override
    public void installAPP(DownloadTask downloadInfo) {
        // A null task is ignored rather than passed to the installer.
        if (downloadInfo == null) {
            return;
        }
        ApkHelper.installApk(mContext, downloadInfo);
    }


    @Override
    public void loadData(final boolean isRefresh) {

    }

    @Override
    public IBasePresenter onCreate(MainView v) {
        // Also registers this presenter on the view, so both hold each other until onDestory
        // clears mView.
        mView = v;
        if (mView != null) {
            mView.setPresenter(this);
        }
        return this;
    }

	@Override
	public String getName() {
		// An empty name is returned while no view is attached.
		if (mView != null) {
			return mView.getViewName();
		}

		return "";
	}

    @Override
	public void onDestory() {
    	mView = null;
	}

    @Override
	public boolean isDestory() {
		// Reports destroyed when no view is attached or when the view itself says it is destroyed.
		return (mView == null || mView.isDestory());
	}

    @Override
    public IModel createModel() {
        return null;
    }

}
