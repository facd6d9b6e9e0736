/*
 * Base for screens opened through the static action helpers, which pack a type, a source page id,
 * an optional tab and an optional AbsBean into the Intent. Subclasses supply the layout and views.
 * This class adds status bar styling, empty progress and data hooks, and the contract's view
 * methods, which return the inherited mType, mFrom and mInfo. getAction derives a request action
 * from the type through RequestCodeHelper, and destory passes teardown on to the presenter when
 * one is set.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.app.contract.AbsTransitionActivityContract;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;

public abstract class AbsTransitionActivity<T extends IBasePresenter> extends BaseActivity<T> implements AbsTransitionActivityContract.MainView<T> {

    /**
     * The overloads differ only in which extras they add. The tag goes under "tab", and setFlags
     * replaces any Intent flags. A caller starting from a non-Activity context needs an overload
     * that takes flags, so it can pass FLAG_ACTIVITY_NEW_TASK.
     */
    public static void action(Context context, Class<? extends BaseActivity> cls, int mType, int pageId, int tag, AbsBean info, int flags) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("tab", tag);
        intent.putExtra("type", mType);
        intent.putExtra("from", pageId);
        intent.putExtra("info", info);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void action(Context context, Class<? extends BaseActivity> cls, int mType, int pageId, int tag, AbsBean info) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("tab", tag);
        intent.putExtra("type", mType);
        intent.putExtra("from", pageId);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    public static void action(Context context, Class<? extends BaseActivity> cls, int mType, int pageId, AbsBean info, int flags) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("type", mType);
        intent.putExtra("from", pageId);
        intent.putExtra("info", info);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void action(Context context, Class<? extends BaseActivity> cls, int mType, int pageId, AbsBean info) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("type", mType);
        intent.putExtra("from", pageId);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    public static void action(Context context, Class<? extends BaseActivity> cls, int mType, int pageId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("type", mType);
        intent.putExtra("from", pageId);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        //设置 状态栏黑色字体
        BarTextColorUtils.StatusBarLightMode(this);

    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destory() {
        // The presenter may be unset (CustomerServiceActivity's setPresenter ignores its
        // argument), so this null check guards teardown.
        if (getPresenter() != null) {
            getPresenter().onDestory();
        }
    }

    @Override
    public int getType() {
        return this.mType;
    }

    @Override
    public int getFrom() {
        return this.mFrom;
    }

    @Override
    public AbsBean getInfo() {
        return this.mInfo;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public boolean isDestory() {
        // Returns true as soon as finish() has been called, before onDestroy runs.
        return isFinishing();
    }

    @Override
    public String getMId() {
        return "";
    }

    @Override
    public int getAction() {
        // Depends only on getType, so two screens opened with the same type get the same action.
        return RequestCodeHelper.getActionByPage(getType());
    }
}
