/*
 * Opens a system settings screen for the permission chosen by mType and, once the user has left
 * for it, shows PermissionGuideActivity on top. initData sets mSettingState to 0 when a settings
 * screen was opened and finishes otherwise. onStop then launches the guide once by moving the
 * state to 1, and onRestart finishes this screen when the user comes back.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.android.app.util.FloatWindowPermissionManager;
import com.android.app.util.NotificationPermissionManager;
import com.sdk.lib.ui.abs.ui.BaseActivity;

public class GuideTransitionActivity extends BaseActivity {
    private int mSettingState = -1;

    /**
     * Starts the given activity class in a new task, left out of recents, so a context that isn't
     * an activity can call it.
     */
    public static void action(Context context, Class<? extends BaseActivity> clazz, int type, int from) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("type", -1);
        // A new intent without a type closes this screen.
        if (type == -1) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only the first stop after opening settings launches the guide; moving the state to 1
        // prevents a second launch.
        if(mSettingState == 0){
            mSettingState = 1;
            PermissionGuideActivity.action(this, PermissionGuideActivity.class, mType, mFrom);
        }
    }

    @Override
    public void initData() {
        // A type value not matched here leaves mSettingState at -1, so the activity finishes at
        // once.
        if (mType == -96002) {
            mSettingState = FloatWindowPermissionManager.getInstance().applyPermission(this);
        } else if (mType == -96001) {
            mSettingState = NotificationPermissionManager.GoToSetting(this);
        } else if (mType == -96003) {
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                mSettingState = 0;
            } catch (Exception e) {
                e.printStackTrace();
                mSettingState = -1;
            }
        }
        if(mSettingState != 0){
            finish();
        }

    }

}
