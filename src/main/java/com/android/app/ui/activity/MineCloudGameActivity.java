/*
 * Places a MineCloudGameFragment in the common layout's R.id.main and passes the activity's type
 * and from to it as arguments. The toolbar's back button finishes the activity.
 */
package com.android.app.ui.activity;

import android.os.Bundle;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.MineCloudGameFragment;
import com.android.app.ui.widgets.ToolbarView;

/**
 * "My cloud games": hosts MineCloudGameFragment (purchased and offline tabs).
 */
public class MineCloudGameActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>,
        ToolbarView.OnBackClickListener {
    private ViewHelper mViewHelper = new ViewHelper();

    @Override
    public int getLayout() {
        return R.layout.activity_comm;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = (ToolbarView) mViewHelper.getView(getContext(), R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(R.string.string_title_mine_cloud_game);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
    }

    @Override
    public void initData() {
        // The fragment gets its type and from under the keys "type" and "from". Nothing else about
        // the caller is passed on.
        Bundle args = new Bundle();
        args.putInt("type", getType());
        args.putInt("from", getFrom());
        MineCloudGameFragment fragment = new MineCloudGameFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss places the fragment even if state was already saved; the commit
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
        // The toolbar's back button closes the screen the same way as the system back.
        finish();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    public void setPresenter(CommActivityContract.MainPresenter presenter) {
        this.mPresenter = presenter;
    }
}
