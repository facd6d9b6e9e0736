package com.android.app.service;

import android.content.Context;
import android.content.Intent;

import com.android.app.util.InitConfigUtil;
import com.android.app.util.ServiceCompatUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Background work the app starts with: on "app_start" it fetches the server's start-up switches, the exit ad (once
 * a day, kept in ExitAdContent for the main screen's back) and the installed games' updates (kept in AppUpdateContent).
 */
public class DemonService extends IntentServiceCompat {

    public static void actionDemonService(Context context, String action) {
        Intent intent = new Intent(context, DemonService.class);
        intent.putExtra("action", action);
        ServiceCompatUtil.startService(context, intent);
    }

    public DemonService() {
        super("DemonService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "app_start".equals(intent.getStringExtra("action"))) {
            InitConfigUtil.getInstance(this).requestInitConfig();
            getExitAdInfo();
            checkAppUpdate();
        }
    }

    private void getExitAdInfo() {
        SPUtil sp = SPUtil.getInstance(this);
        if (System.currentTimeMillis() - sp.getGetExitAdInfoTime() < 86400000L) {
            return;
        }
        EntityParser parser = load(RequestCodeHelper.getRequestActionGetExitAdInfo(), new RequestParams().fillHeaders(this));
        if (parser == null) {
            return;
        }
        sp.setGetExitAdInfoTime();
        List<AbsBean> infos = parser.getInfos();
        if (infos != null && infos.size() > 0) {
            // The ad is kept under the id of its first item, the one MainActivity shows and marks.
            ExitAdContent.addItem(this, infos.get(0).getId(), parser.getData());
        }
    }

    /**
     * Sends the installed games (package and version code) and keeps each update the server answers.
     */
    private void checkAppUpdate() {
        JSONArray apps = new JSONArray();
        try {
            for (AbsBean app : Util.loadInstalledApps(this, -1)) {
                JSONObject item = new JSONObject();
                item.put(RequestParams.PARAMS_PACKAGENAMME_UP, ((AppBean) app).getPackageName());
                item.put(RequestParams.PARAMS_VCODE, ((AppBean) app).getVersionCode());
                apps.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestParams params = new RequestParams().fillHeaders(this);
        params.putExtra(RequestParams.PARAMS_APP_LIST, apps);
        EntityParser parser = load(RequestCodeHelper.getRequestActionGetBackgroundUpdate(), params);
        if (parser == null || parser.getInfos() == null) {
            return;
        }
        for (AbsBean bean : parser.getInfos()) {
            if (bean instanceof AppBean) {
                AppUpdateContent.addItem(this, (AppBean) bean);
            }
        }
    }

    /**
     * The reply of an action on this thread, or null when the request or its status failed.
     */
    private EntityParser load(int action, RequestParams params) {
        try {
            Response response = new RemoteDataModel().loadDataAsync(this, action, params);
            if (response != null && response.getResult() instanceof EntityParser) {
                EntityParser parser = (EntityParser) response.getResult();
                if (LoginStatusChecker.checkStatus(this, parser.getStatus(), parser.getMsg())) {
                    return parser;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
