/*
 * Shows a guide screen whose step-by-step instructions depend on the type extra passed through
 * action. getParams_2 builds the instruction list from mType, and initView hands that list to the
 * RecyclerView adapter, so the list must be built before the view. Cancel sets isCancel and
 * finishes, and onStop then opens GuideTransitionActivity. Confirm only finishes, except that type
 * -96003 first stores the auto-back flag through SPUtil.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.app.R;
import com.android.app.adapter.PermissionGuideAdapter;
import com.android.app.bean.PermissionGuideInfo;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.SPUtil;

import java.util.ArrayList;

public class PermissionGuideActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Instruction rows for the adapter. A type other than the three handled values leaves the list
     * empty, so the guide shows no steps.
     */
    private ArrayList<PermissionGuideInfo> mList;
    /**
     * Set only by the cancel button and read in onStop.
     */
    private boolean isCancel;

    /**
     * Launches the class the caller passes in, not necessarily this one, with type and from as
     * extras.
     */
    public static void action(Context context, Class<? extends BaseActivity> clazz, int type, int from)
    {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void getParams_2()
    {
        super.getParams_2();
        mList = new ArrayList<>();
        // Each handled type adds one or two instruction rows, each with -1 as its second argument.
        if (mType == -96002)
        {
            mList.add(new PermissionGuideInfo("请找到【悬浮窗】选项，点击进入打开对应开关", -1));
        } else if (mType == -96001)
        {
            mList.add(new PermissionGuideInfo("请在列表中找到【瞬玩族】，点击进入", -1));
            mList.add(new PermissionGuideInfo("找到【通知】选项点击进入，打开对应开关", -1));
        } else if (mType == -96003)
        {
            mList.add(new PermissionGuideInfo("在列表中找到【瞬玩族(推荐)】,点击进入", -1));
            mList.add(new PermissionGuideInfo("打开【开关】,并确认", -1));
        }
    }

    @Override
    public int getLayout()
    {
        return R.layout.activity_permission_guide_layout;
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initView()
    {
        setSwipeBackEnable(false);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PermissionGuideAdapter adapter = new PermissionGuideAdapter(this, mList);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The transition screen starts when this screen stops after finish(), not in the click
        // handler itself. It runs only when the user cancelled.
        if (isCancel)
        {
            GuideTransitionActivity.action(this, GuideTransitionActivity.class, -1, -1);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_tv:
                isCancel = true;
                finish();
                break;
            case R.id.confirm_tv:
                // Only type -96003 records the auto-back preference. Every other type just closes.
                if (mType == -96003)
                {
                    SPUtil.setAccessInstallAutoBack(this, true);
                }
                finish();
                break;
        }
    }
}
