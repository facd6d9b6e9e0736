/*
 * Keeps a download list in step with the stored download tasks, ordered as a downloading header
 * and its apps followed by a finished header and its apps. Each database change starts a DbTask
 * that copies the adapter rows and matches them against the tasks by package name in the
 * background. The task then rebuilds the headers and sections; only the newest task is kept, and
 * an earlier one is cancelled. On the main thread its result code either hands the rebuilt rows to
 * the adapter, reloads the whole page through refresh, or does nothing.
 */
package com.android.app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.app.App;
import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排序规则 下载中标题 下载中应用 下载完成标题 下载完成应用
 */
public class DownloadFragment extends CommListFragment {

    public static DownloadFragment newInstance(Bundle args) {
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Registering here and removing in onPause limits database notifications to the time the
        // page is resumed.
        registerCountDbObserver();
    }

    @Override
    public void onPause() {
        super.onPause();

        unRegisterCountDbObserver();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the running query on destroy keeps its result from reaching a destroyed
        // fragment, since AsyncTask skips onPostExecute for a cancelled task.
        if (mTask != null) {
            Util.cancelTask(mTask, true);
            mTask = null;
        }

    }


    @Override
    public void updateDbChange() {
        super.updateDbChange();
        refreshList();
    }

    private DbTask mTask;

    private void refreshList() {
        // Only the newest rebuild is kept; an older task is cancelled so rows computed from an
        // earlier snapshot are never applied.
        if (mTask != null) {
            Util.cancelTask(mTask, true);
            mTask = null;
        }
        mTask = new DbTask();
        mTask.execute();
    }

    /**
     * 数据库查询方法
     */
    class DbTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Working copy of the adapter rows, edited in the background and given to the adapter in
         * onPostExecute when the result is 1.
         */
        List<AbsBean> mAdapterDatas;

        /**
         * Returns 0 when nothing changed or the task was cancelled, 1 when mAdapterDatas holds a
         * new list to show, and 2 when the list is empty but tasks exist, so the page is reloaded
         * instead of patched.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            mAdapterDatas = new ArrayList<>(mAdapter.getDatas());
            List<DownloadTask> downloadingInfos = DownloadTask.getNoSelfAllDownloadTasks(App.getInstance().getApplicationContext());
            // 列表为空但有下载任务时，整页重新加载
            if ((mAdapterDatas == null || mAdapterDatas.size() == 0) && downloadingInfos != null && downloadingInfos.size() > 0) {
                return 2;
            }
            // With no tasks at all, the copy is emptied and returned as a change, which clears the
            // list.
            if (downloadingInfos == null || downloadingInfos.size() == 0) {
                mAdapterDatas.clear();
                return 1;
            }

            List<AbsBean> downloadingApps = new ArrayList<>();
            List<AbsBean> downloadedApps = new ArrayList<>();
            AbsBean downloadingSubject = null;
            AbsBean downloadedSubject = null;
            boolean hasChange = false;
            // Holds the section of the row being scanned: -1 before any header, 0 after the
            // downloading header, 1 after the finished header; it is not reset between tasks.
            int downState = -1;
            for (DownloadTask downloadingInfo : downloadingInfos) {
                if (isCancelled()) {
                    return 0;
                }
                AppBean tempApp = new AppBean().convertDownloadTask(downloadingInfo);
                tempApp.setItemViewType(-1002);
                boolean hasFind = false;

                Iterator<AbsBean> dataIterator = mAdapterDatas.iterator();
                while (dataIterator.hasNext()) {
                    if (isCancelled()) {
                        return 0;
                    }
                    AbsBean bean = dataIterator.next();
                    // Headers are recognised by the first three characters of their localized
                    // title string, because the full title is formatted with the item count.
                    if (bean instanceof SubjectBean && bean.getTitle().startsWith(App.getInstance().getApplicationContext().getString(R.string.string_fpsdk_title_downloading).substring(0, 3))) {
                        downloadingSubject = bean;
                        downState = 0;
                        continue;
                    }
                    if (bean instanceof SubjectBean && bean.getTitle().startsWith(App.getInstance().getApplicationContext().getString(R.string.string_fpsdk_title_downloaded).substring(0, 3))) {
                        downloadedSubject = bean;
                        downState = 1;
                        continue;
                    }
                    if (bean instanceof AppBean) {
                        AppBean app = (AppBean) bean;
                        if (app.getPackageName().equals(tempApp.getPackageName())) {
                            hasFind = true;
                            // A task state below 6 puts the app in the downloading group, and 6 or
                            // above in the finished group. The existing row is kept, and a change
                            // is flagged only when its old state or section disagrees. For
                            // example, a row under the downloading header whose task now reports 6
                            // moves to downloadedApps and sets hasChange.
                            if (tempApp.getDownState() < 6) {
                                if (app.getDownState() < 6 && downState != 1) {
                                    downloadingApps.add(app);
                                    dataIterator.remove();
                                } else {
                                    downloadingApps.add(app);
                                    dataIterator.remove();
                                    hasChange = true;
                                }
                            } else {
                                if (app.getDownState() >= 6 && downState != 0) {
                                    downloadedApps.add(app);
                                    dataIterator.remove();
                                } else {
                                    downloadedApps.add(app);
                                    dataIterator.remove();
                                    hasChange = true;
                                }
                            }
                        }
                    }
                }
                // A task with no matching row gets a new row, with progress computed from the
                // partial file on disk when that file exists.
                if (!hasFind) {
                    hasChange = true;
                    String apkPath = DownloadUtil.getDownloadingFilePath(App.getInstance().getApplicationContext(), tempApp.getDownApkUrl());
                    if (!TextUtils.isEmpty(apkPath)) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            tempApp.setDownloadProgress(DownloadUtil.computeProgress(file.length(), tempApp.getSize()) + "");
                        }
                    }
                    if (tempApp.getDownState() < 6) {
                        downloadingApps.add(tempApp);
                    } else {
                        downloadedApps.add(tempApp);
                    }
                }
            }
            try {
                // Every app row still left matched no task, so it is dropped and counts as a
                // change; afterwards only non-app rows such as headers remain.
                Iterator<AbsBean> iterator = mAdapterDatas.iterator();
                while (iterator.hasNext()) {
                    if (isCancelled()) {
                        return 0;
                    }
                    AbsBean bean = iterator.next();
                    if (bean instanceof AppBean) {
                        iterator.remove();
                        hasChange = true;
                    }
                }

                // A new downloading header goes in at index 0 and a new finished header at the
                // end, while existing headers keep their place and are retitled. Each group's apps
                // follow right after its header, so two downloading tasks and one finished task
                // give downloading(2), a, b, finished(1), c.
                if (downloadingApps.size() > 0) {
                    if (downloadingSubject == null) {
                        downloadingSubject = new SubjectBean();
                        downloadingSubject.setItemViewType(-1005);
                        downloadingSubject.setTitle(getResources().getString(R.string.string_fpsdk_title_downloading, downloadingApps.size()));
                        mAdapterDatas.add(0, downloadingSubject);
                    } else {
                        downloadingSubject.setTitle(getResources().getString(R.string.string_fpsdk_title_downloading, downloadingApps.size()));
                    }
                    mAdapterDatas.addAll(mAdapterDatas.indexOf(downloadingSubject) + 1, downloadingApps);
                } else {
                    // An empty group loses its header as well.
                    if (downloadingSubject != null) {
                        mAdapterDatas.remove(downloadingSubject);
                    }
                }
                if (downloadedApps.size() > 0) {
                    if (downloadedSubject == null) {
                        downloadedSubject = new SubjectBean();
                        downloadedSubject.setItemViewType(-1005);
                        downloadedSubject.setTitle(getResources().getString(R.string.string_fpsdk_title_downloaded, downloadedApps.size()));
                        mAdapterDatas.add(downloadedSubject);
                    } else {
                        downloadedSubject.setTitle(getResources().getString(R.string.string_fpsdk_title_downloaded, downloadedApps.size()));
                    }
                    mAdapterDatas.addAll(mAdapterDatas.indexOf(downloadedSubject) + 1, downloadedApps);
                } else {
                    if (downloadedSubject != null) {
                        mAdapterDatas.remove(downloadedSubject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasChange ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer aBoolean) {
            super.onPostExecute(aBoolean);
            if (isCancelled()) {
                return;
            }
            // Code 1 hands the rebuilt rows to the adapter and code 2 reloads the page through
            // refresh; 0 leaves the list untouched.
            if (aBoolean == 1) {
                getAdapter().addAll(mAdapterDatas);
            } else if (aBoolean == 2) {
                refresh();
            }
        }
    }
}
