/*
 * Base activity for ad screens that runs a fixed setup order in onCreate. It reads type, from and
 * the ad bean from the launching intent, runs the prepare hook, and sets content from a layout id
 * or a fallback view. It then makes the status bar transparent and calls the subclass initViews
 * and initData. A shared Handler is cleared on destroy, and canDownload decides whether a download
 * may start from existing download tasks, the bean's own state and network availability.
 */
package com.adsdk.support.ui.abs.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.ui.abs.IADBasePresenter;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.ImmersiveUtil;

import java.util.ArrayList;

public abstract class ADBaseActivity<T extends IADBasePresenter> extends FragmentActivity {

    protected int type;
    protected int from;
    protected ADAbsBean info;
    protected Handler handler = new Handler();

    /**
     * Only the first stored task for the url is checked, and a null first entry passes. With no
     * tasks, an ADAppBean passes only in down state 5 or 0, and any other bean passes. For
     * example, a task in state 5 passes this step and a task in any other state fails; a passing
     * result still needs an available network.
     */
    protected boolean canDownload(String url) {
        boolean canDown = false;
        ArrayList<ADDownloadTask> downloadTasks = ADDownloadTask.getDownloadTask(this, url);
        if (downloadTasks == null || downloadTasks.size() <= 0) {
            if (info instanceof ADAppBean) {
                ADAppBean app = (ADAppBean) info;
                if (app.getDownState() == 5
                        || app.getDownState() == 0) {
                    canDown = true;
                }
            } else {
                canDown = true;
            }
        }else{
            ADDownloadTask downloadTask = downloadTasks.get(0);
            if (downloadTask == null) {
                canDown = true;
            } else {
                int state = downloadTask.state;
                if (state == 5
                        || state == 0) {
                    canDown = true;
                }
            }
        }
        canDown = canDown && NetworkManager.getInstance(this).isNetworkAvailable();
        return canDown;
    }

    public View createDefaultView(){
        return new View(this);
    }
    public int getLayoutId(){
        return 0;
    }

    public void prepare(){

    }

    protected void readIntent() {
        if (getIntent() == null) {
            return;
        }
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);
        info = (ADAbsBean) getIntent().getParcelableExtra("info");
    }

    protected void destory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void setStatusBarTransparent(){
        ImmersiveUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        prepare();
        // A layout id of 0 means no layout, so createDefaultView supplies an empty View instead.
        int layoutId = getLayoutId();
        if(layoutId != 0){
            setContentView(layoutId);
        }else{
            setContentView(createDefaultView());
        }
        setStatusBarTransparent();
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();


    @Override
    protected void onDestroy() {
        destory();
        super.onDestroy();
    }

}
