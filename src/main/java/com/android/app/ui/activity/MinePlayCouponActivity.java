/*
 * Shows the signed-in user's own play coupons by reusing PlayCouponActivity's list screen with its
 * own title, list endpoint and adapter. Each non-null list loaded from the server is also handed
 * to UserManager as the available coupons. A click passed back from the adapter opens MainActivity
 * and closes this screen.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.app.R;
import com.android.app.adapter.MinePlayCouponAdapter;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.constant.HttpConstant;
import com.android.app.manager.UserManager;

import java.util.ArrayList;

/**
 * "My play coupons" (page -48017): the user's coupons; a usable one leads to the cloud game tab.
 */
public class MinePlayCouponActivity extends PlayCouponActivity {

    /**
     * Page type -48017 goes in the extras. A non-Activity context, such as the application, has no
     * task to start into, so it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void action(Context context, int from) {
        Intent intent = new Intent(context, MinePlayCouponActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", -48017);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.string_title_mine_play_coupon;
    }

    @Override
    protected String getListUrl() {
        return HttpConstant.API_MINE_PLAY_COUPON_LIST;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<PlayCouponInfo> list) {
        MinePlayCouponAdapter adapter = new MinePlayCouponAdapter(this, list);
        adapter.setOnClickListener(this);
        return adapter;
    }

    @Override
    protected void onCouponsLoaded(ArrayList<PlayCouponInfo> list) {
        // The base class calls this only after a successful load with a non-null list, so an empty
        // or failed load leaves UserManager untouched.
        UserManager.get().updateAvailablePlayCouponList(list);
    }

    /**
     * "Use" on a usable coupon: coupons are spent on the cloud game tab.
     */
    @Override
    public void onClick(View v) {
        // The clicked coupon is not read; every click goes to the same MainActivity target.
        // Finishing afterwards keeps this screen off the back stack.
        MainActivity.action(this, MainActivity.class, -6000, mType, 2, false);
        finish();
    }
}
