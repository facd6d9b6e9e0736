/*
 * FAQ and support screen. A web view shows the FAQ page and hands links it would follow to an
 * external app. The conversation button leads, after permissions and login, into
 * CustomMQConversationActivity, with user, VIP, source-page and device fields collected into one
 * map for the chat library. Back navigation steps through web history before the screen is left.
 */
package com.android.app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.ui.widgets.web.MWebView;
import com.android.app.util.PermissionUtil;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.g;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.play.bean.PlayBean;
import com.sdk.lib.util.SystemUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class CustomerServiceActivity extends AbsTransitionActivity implements View.OnClickListener, ToolbarView.OnBackClickListener {
    private MWebView mWebView;

    @Override
    public int getLayout() {
        return R.layout.activity_customer_service;
    }

    /**
     * Ignores the value, so no presenter is stored for this screen.
     */
    @Override
    public void setPresenter(Object o) {
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(R.string.string_faq);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);
        findViewById(R.id.conversation).setOnClickListener(this);
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        mWebView.loadUrl("http://res.example/html/sw-question-1.html");
        mWebView.setWebViewClient(new WebViewClient() {
            // Each link tap goes to the system as a VIEW intent, and returning true stops the web
            // view from loading it. If no app can open the link, returning false lets the web view
            // load it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FileLogger.debug(CustomerServiceActivity.class, "url = " + url);
                try {
                    //判断url是否是http或者https开头,没有添加上
                    if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                        url = "http://" + url;
                    }

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FileLogger.error(CustomerServiceActivity.class, "ActivityNotFoundException");
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.conversation) {
            enterMQServiceWrapper();
        }
    }

    @Override
    public void onOptClick() {

    }

    /**
     * 动态申请获取权限，通过进入到在线客服。
     */
    private void enterMQServiceWrapper() {
        // From Android 6.0 permissions are granted at runtime, so chat opens only after every
        // requested permission is granted, and a refusal does nothing further. Earlier versions go
        // straight to the login check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.addAllRunTimePermissions(this);
            PermissionUtil.requestAllPermissions(getContext(), getSupportFragmentManager(), new PermissionUtil.PermissionCallback() {
                @Override
                public void finish(boolean isGrantedAll) {
                    if (isGrantedAll) {
                        if (!UserManager.get().isLogin()) {
                            // A signed-out user goes to the login screen with source id -84001
                            // instead of into chat.
                            LoginActivity.action(getContext(), getType(), -84001);
                        } else {
                            enterMQService();
                        }
                    }
                }
            }, true);
        } else {
            if (!UserManager.get().isLogin()) {
                LoginActivity.action(this, getType(), -84001);
            } else {
                enterMQService();
            }
        }
    }

    /**
     * 在线客服需要的参数：自定义字段、用户标识
     */
    private void enterMQService() {
        // CustomMQConversationActivity is passed so the chat opens in the restyled white status
        // bar screen.
        g mqIntentBuilder = new g(getContext(), CustomMQConversationActivity.class);

        HashMap<String, String> clientInfo = new HashMap<>();
        // The device uid is read first because it is the client id for signed-out users and the
        // "uuid" field for everyone.
        String uid = SystemUtil.getUid(getContext());
        if (UserManager.get().isLogin()) {
            String userId = UserManager.get().getUserId();
            mqIntentBuilder.b(userId);

            clientInfo.put("userId", userId);
            LoginInfo info = UserManager.get().getLoginInfo();
            String name = info.getNickName();
            clientInfo.put("name", name);
            clientInfo.put("avatar", info.getIconUrl());
            clientInfo.put("gender", info.getSexString());
            clientInfo.put("tel", info.getPhoneNumber());
            clientInfo.put("age", info.getBirthday());

            VipInfo vipInfo = UserManager.get().getVipInfo();
            // Without VIP info, both VIP keys are still sent as empty strings, so signed-in and
            // signed-out maps carry the same keys.
            if (vipInfo != null) {
                clientInfo.put("VIP", vipInfo.getVipLevelName());
                clientInfo.put("钻石", "" + vipInfo.getDiamonds());
            } else {
                clientInfo.put("VIP", "");
                clientInfo.put("钻石", "");
            }

            // MQConfig.isShowClientAvatar is a static setting, so it is set again on every launch;
            // the avatar shows only when the user has an icon URL.
            MQConfig.isShowClientAvatar = !TextUtils.isEmpty(info.getIconUrl());
        } else {
            // 程序可以生成或者选择一个用户 ID，来唯一标识用户
            mqIntentBuilder.b(uid);
            clientInfo.put("userId", "");
            clientInfo.put("name", "未登录");
            clientInfo.put("avatar", "");
            clientInfo.put("gender", "");
            clientInfo.put("tel", "");
            clientInfo.put("age", "");
            clientInfo.put("VIP", "");
            clientInfo.put("钻石", "");
            MQConfig.isShowClientAvatar = false;
        }

        // Any other from value adds neither 来源 nor padCode. For -18001 the pad code is added only
        // when the launch info is a PlayBean.
        switch (getFrom()) {
            case -18001:
                clientInfo.put("来源", "试玩页面");
                if (null != mInfo && mInfo instanceof PlayBean) {
                    String padCode = ((PlayBean) mInfo).getPadCode();
                    clientInfo.put("padCode", padCode);
                }
                break;
            case -90001:
                clientInfo.put("来源", "支付页面");
                clientInfo.put("padCode", "");
                break;
            case -6006:
                clientInfo.put("来源", "首页-云游戏");
                clientInfo.put("padCode", "");
                break;
        }
        // Device fields are added for signed-in and signed-out users alike.
        clientInfo.put("uuid", uid);
        clientInfo.put("IMEI", SystemUtil.getIMEI(getContext()));
        clientInfo.put("网络", SystemUtil.getNetWorkType(getContext()));
        clientInfo.put("运营商", SystemUtil.getTMobileNameString(getContext()));
        clientInfo.put("渠道", SystemUtil.getFPSdkChannel(getContext()));

        mqIntentBuilder.b(clientInfo);
        Intent mqIntent = mqIntentBuilder.a();
        startActivity(mqIntent);
    }

    @Override
    public void onBackClick() {
        // The toolbar back and the system back key both step through web history first and leave
        // only when no history remains.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
