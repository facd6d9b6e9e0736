/*
 * Reuses MQConversationActivity unchanged except for styling: after the parent has built its
 * views, the status bar is set to solid white with dark text.
 */
package com.android.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;

/**
 * 美洽的会话界面
 */
public class CustomMQConversationActivity extends MQConversationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
        //设置 状态栏黑色字体
        BarTextColorUtils.StatusBarLightMode(this);
    }
}
