/*
 * Extends the AbsTransitionActivityContract pair. The view gets splash, tab, download and
 * install-hint calls, and the presenter gets checks for finished downloads.
 */
package com.android.app.contract;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;

/**
 * The view/presenter pair of the main screen (splash, tabs, install hints).
 */
public class MainActivityContract {

    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {

        void showSplashFragment();

        void hideSplashFragment();

        void showMainFragment(int tab);

        void hideMainFragment();

        /**
         * The tab to open when the caller gives none.
         */
        int getDefaultTab();

        boolean isShowSplash();

        void doFinish();

        void doDownload(AbsBean bean);

        void onGetDataSuccess(AbsBean absBean);

        void onGetDataFail();

        /**
         * The list holds finished downloads to offer for install before the app exits.
         */
        void showInstallHintDialogBeforeExit(String pageId, ArrayList<DownloadTask> downloadTasks);

        void showInstallHintDialogWhileEntering(ArrayList<DownloadTask> downloadTasks);

        void showClientIntallDialog(String message, DownloadTask clientDownloadTask);
    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {

        /**
         * Returns true when a finished download is found.
         */
        boolean checkDownloadFinishedTask();

        boolean checkDownloadFinishTaskWhileEntering();

        void installAPP(DownloadTask downloadInfo);

        DownloadTask getSelfDownloadFinishedInfo();
    }
}
