/*
 * Acts as the launch entry point and a deep-link dispatcher that never shows its own UI. A VIEW
 * intent whose URI has a non-empty "param" query value is parsed into an OutCallBean. Its item
 * view type (1 to 5) picks the main screen tab, an app detail page, app play, a web page or a
 * subject page. Any other launch opens the main screen. Either way the activity finishes right
 * after dispatching, so it does not stay in the back stack.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.app.helper.PCHelper;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.OutCallBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.PlayClickHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.util.SystemUtil;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String param = getOutCallParam();
        if(param == null){
            MainActivity.action(this, MainActivity.class,  -6000, -1);
        }else{
            openOutCall(param);
        }
        // The activity finishes in onCreate after starting the target, so it is never shown or
        // kept in the back stack.
        finish();
    }

    /**
     * Returns null for a missing intent, a non-VIEW action, a missing URI, or a missing or empty
     * "param" value. Each of these leads to a plain main screen launch.
     */
    private String getOutCallParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String param = getApplicationCallParam(intent);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        return param;
    }

    private String getApplicationCallParam(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                return uri.getQueryParameter("param");
            }
        }
        return null;
    }

    public void openOutCall(String param) {
        // Item view types outside 1 to 5 match no case below. They only log and, if the main
        // screen is not running, start it.
        OutCallBean outCallBean = (OutCallBean) new OutCallBean().parse(param);
        int defaultTab = outCallBean.getDefaultTab();
        // Start the main screen underneath unless it is already running or is itself the target
        if(!ApkHelper.appIsRunning(this, MainActivity.class) && outCallBean.getItemViewType() != 1){
            MainActivity.action(this, MainActivity.class, -6000, -1, false);
        }
        FileLogger.info(getClass(),"OutCallBean :: type:" + outCallBean.getItemViewType() + " , target:" + outCallBean.getTarget() + " , defaultTab:" + defaultTab);
        switch (outCallBean.getItemViewType()) {
            case 1:
                // Type 1 opens the main screen directly on the tab given by defaultTab.
                MainActivity.action(this, MainActivity.class,  -6000, -1, defaultTab, null);
                AppLogUtil.addOpenViewLog(this, -6000, -78000);
                break;
            case 2: {
                // Type 2 treats the target as an app id and opens that app's detail page.
                AppBean appBean = new AppBean();
                appBean.setId(outCallBean.getTarget());
                PCHelper.openDetail(this, appBean, -6000);
                AppLogUtil.addOpenViewLog(this, -12001, -78000, outCallBean.getTarget());
                break;
            }
            case 3: {
                // Type 3 treats the target as an app id and passes it, with the device uid, to the
                // play-click handling.
                AppBean appBean = new AppBean();
                appBean.setId(outCallBean.getTarget());
                PlayClickHelper.handlePlayClick(this, SystemUtil.getUid(this), appBean, -6000);
                AppLogUtil.addOpenViewLog(this, -18001, -78000, outCallBean.getTarget());
                break;
            }
            case 4: {
                // Type 4 treats the target as a URL and opens it in the web view screen.
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.setWebUrl(outCallBean.getTarget());
                PCHelper.openWebView(this, subjectBean, -6000);
                AppLogUtil.addOpenViewLog(this, -60000, -78000);
                break;
            }
            case 5: {
                // Type 5 treats the target as a subject id and starts the subject screen in a new
                // task.
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.setId(outCallBean.getTarget());
                CommActivity.action(this, CommActivity.class, -30001, -6000, 0, subjectBean, Intent.FLAG_ACTIVITY_NEW_TASK);
                AppLogUtil.addOpenViewLog(this, -30001, -78000, "-1", outCallBean.getTarget());
                break;
            }

        }
    }
}
