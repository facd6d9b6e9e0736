/*
 * Reads the start tab and the splash flag from an activity's Intent, falling back to defaults when
 * the activity, its Intent or the extra is missing, or when reading throws.
 */
package com.android.app.helper;

import android.content.Intent;

import com.sdk.lib.ui.abs.ui.BaseActivity;

/**
 * 获取页面传参
 *
 */
public class IntentValueHelper {

    /**传递参数:显示tab*/
    public static final String INTENT_DEFAULT_TAB = "tab";
    /**传递参数:是否显示闪屏*/
    public static final String INTENT_IS_SHOW_SPLASH = "isShowSplash";
    /**默认tab页面*/
    public static final int DEFAULT_TAB = 0;
    
    /**
     * Returns null for a null or finishing activity, so callers treat that case like an Intent
     * with no extras.
     */
    private Intent getIntent(final BaseActivity activity){
        try {
            if (activity != null && !activity.isFinishing()) {
                return activity.getIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 获取默认tab页面
     * @param activity
     * @return
     */
    public int getDefaultTab(final BaseActivity activity) {
        return getDefaultTab(getIntent(activity));
    }
    
    /**
     * 获取默认tab页面
     * @param intent
     * @return
     */
    public int getDefaultTab(final Intent intent) {
        if(intent == null){
            return DEFAULT_TAB;
        }
        try {
            // An Intent without the "tab" extra yields DEFAULT_TAB, which is 0.
            return intent.getIntExtra(INTENT_DEFAULT_TAB, DEFAULT_TAB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_TAB;
    }
    
    /**
     * 是否显示闪屏
     * @param activity
     * @return
     */
    public boolean isShowSplash(final BaseActivity activity) {
        try {
            final Intent intent = getIntent(activity);
            if(intent == null){
                return false;
            }
            // A present Intent without the extra means show the splash (true), but no Intent at
            // all, or an exception, means false.
            return intent.getBooleanExtra(INTENT_IS_SHOW_SPLASH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
}
