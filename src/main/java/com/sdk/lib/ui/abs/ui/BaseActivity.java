/*
 * Base swipe-back screen that ties a presenter type to shared lifecycle work: it collects RxJava
 * disposables and handler callbacks so both are released on destroy, reports resume and pause to
 * analytics while tracking whether the screen is resumed, and owns a single progress dialog
 * reached through one field. Subclasses supply the layout id and the two init hooks, and the
 * fragment change and init callbacks do nothing unless overridden.
 */
package com.sdk.lib.ui.abs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.delegate.OnFragmentChangeListener;
import com.sdk.lib.ui.delegate.OnFragmentInitedListener;
import com.sdk.lib.ui.progress.ProgressDialog2;
import com.sdk.lib.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base screen. onCreate runs layout, status bar, getParams_2, initView, then initData, so mFrom,
 * mType and mInfo are already filled when initView and initData run.
 */
public abstract class BaseActivity<T extends IBasePresenter> extends SwipeBackActivity implements
        OnFragmentChangeListener, OnFragmentInitedListener {
    /**
     * Intent extra keys read by getParams_2; a caller launching a subclass puts two ints and a
     * Parcelable AbsBean under these keys.
     */
    protected static final String EXTRA_FROM = "from";
    protected static final String EXTRA_TYPE = "type";
    protected static final String EXTRA_INFO = "info";
    /**
     * mFrom and mType stay 0 and mInfo stays null when the intent or the extra is absent.
     */
    protected int mFrom;
    protected int mType;
    protected AbsBean mInfo;
    /**
     * Not assigned in this class, so getPresenter returns null until a subclass sets it.
     */
    protected T mPresenter;
    protected Handler mHandler = new Handler();
    private ProgressDialog2 progressDialog;
    protected Bundle savedInstanceState;
    /**
     * Exists only from onCreate until destory nulls it, so addCompositeDisposable must be called
     * within that span.
     */
    private CompositeDisposable compositeDisposable;

    private boolean isDestroy = false;
    private boolean isResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Created before initView and initData so both hooks can already register subscriptions.
        compositeDisposable = new CompositeDisposable();
        // A layout id of 0 or less skips setContentView, leaving the subclass to build its
        // content.
        if (getLayout() > 0) {
            setContentView(getLayout());
        }
        setStatusBar();
        getParams_2();
        initView();
        initData();
    }

    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    /**
     * On API 21 and up, content is laid out under the status and navigation bars and the status
     * bar is drawn transparent; older versions fall back to the translucent status flag.
     */
    public void setSystemStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onChanged(AbsBean backBean) {

    }

    @Override
    public void onInited(int compareType) {

    }

    protected void getParams_2() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mFrom = intent.getIntExtra(EXTRA_FROM, 0);
        mType = intent.getIntExtra(EXTRA_TYPE, 0);
        mInfo = intent.getParcelableExtra(EXTRA_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the analytics onPause call below so each visible period is reported.
        MobclickAgent.onResume(this);
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Set before cleanup so code that runs during destory already sees isDestroy() as true.
        isDestroy = true;
        destory();
        super.onDestroy();
    }

    protected void destory() {
        // Passing null removes every pending Runnable and message posted through mHandler, so none
        // run after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        hideProgress();
        // Already nulled by hideProgress; repeated here so no dialog reference outlives the
        // screen.
        progressDialog = null;
    }

    public T getPresenter() {
        return mPresenter;
    }

    public void showProgress(int resid) {
        showProgress(getResources().getString(resid));
    }

    /**
     * The message is passed only when a new dialog is built; while one exists, that instance is
     * reused.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this, message);
        }
        progressDialog.create().show();
    }

    /**
     * Dropping the reference makes the next showProgress build a fresh dialog with its new
     * message.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.create().dismiss();
        }
        progressDialog = null;
    }

    /**
     * True only when there is no usable first task, or its state is 5 or 0, and the device is on
     * mobile data; for example, a first task in state 3 returns false whatever the network.
     */
    protected boolean shouldShowDownloadPromptDialog(String apkUrl) {
        boolean shouldPrompt = false;
        ArrayList<DownloadTask> list = DownloadTask.getDownloadTask(this, apkUrl);
        if (list == null || list.size() <= 0 || list.get(0) == null || list.get(0).state == 5 || list.get(0).state == 0) {
            shouldPrompt = true;
        }
        if (shouldPrompt && NetworkMonitor.getInstance(this).isMobileConnected()) {
            return true;
        }
        return false;
    }

    protected void addCompositeDisposable(Disposable... disposables) {
        // A null or empty argument is ignored rather than passed to addAll.
        if (disposables != null && disposables.length > 0) {
            compositeDisposable.addAll(disposables);
        }
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public boolean isResume() {
        return this.isResume;
    }

    public abstract void initData();

    public abstract void initView();

    /**
     * Returning 0 or less makes onCreate skip setContentView.
     */
    public abstract int getLayout();
}
