/*
 * Base fragment for ad screens that builds its view in onCreateView in a fixed order. It reads the
 * ad bean from the arguments, captures the host activity as context, runs the prepare hook and
 * inflates the subclass layout without attaching it. It then calls setupViews, initViews and
 * initData. Its Handler is cleared when the view is destroyed, and canDownload applies the same
 * task, state and network checks as ADBaseActivity.
 */
package com.adsdk.support.ui.abs.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.ui.abs.IADBasePresenter;
import com.adsdk.support.ui.abs.bean.ADAbsBean;

import java.util.ArrayList;

public abstract class ADBaseFragment<T extends IADBasePresenter> extends Fragment {

    protected Context context;
    protected View rootView;
    protected ADAbsBean info;
    protected Handler handler = new Handler();

    /**
     * Reads the context field, which onCreateView assigns, so call this only after the view has
     * been created.
     */
    protected boolean canDownload(String url) {
        boolean canDown = false;
        ArrayList<ADDownloadTask> downloadTasks = ADDownloadTask.getDownloadTask(context, url);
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
        canDown = canDown && NetworkManager.getInstance(context).isNetworkAvailable();
        return canDown;
    }

    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        arguments.getInt("type", 0);
        arguments.getInt("from", 0);
        info = (ADAbsBean) arguments.getParcelable("info");
    }

    protected void destory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        readArguments();
        context = getActivity();
        prepare();
        // getLayoutId is abstract and must return a real layout id, because there is no fallback
        // view as in ADBaseActivity. attachToRoot is false because the framework adds the returned
        // view to the container.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        setupViews();
        initViews();
        initData();
        return rootView;
    }

    public void prepare() {

    }

    public abstract void initViews();

    public abstract void initData();

    public abstract int getLayoutId();

    protected void setupViews() {

    }

    /**
     * Pending runnables and messages are removed here, so posted work does not touch views after
     * they are gone.
     */
    @Override
    public void onDestroyView() {
        destory();
        super.onDestroyView();
    }
}
