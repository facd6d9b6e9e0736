/*
 * Same toolbar-plus-fragment screen as CommActivity, but it hosts CommCloudGameFragment and finds
 * the toolbar with findViewById. The title is the launch info's title when info was passed, and
 * otherwise a fixed cloud game string.
 */
package com.android.app.ui.activity;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.ui.fragment.CommCloudGameFragment;
import com.android.app.ui.widgets.ToolbarView;

public class CommCloudGameActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements
        CommActivityContract.MainView<CommActivityContract.MainPresenter>, ToolbarView.OnBackClickListener {

    @Override
    public int getLayout() {
        return R.layout.activity_comm;
    }


    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(getCommTitle());
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
    }

    @Override
    public void onOptClick() {

    }

    private String getCommTitle() {
        if (getInfo() != null) {
            return getInfo().getTitle();
        }
        return getString(R.string.string_title_cloud_game);
    }

    @Override
    public void initData() {
        CommCloudGameFragment fragment = new CommCloudGameFragment();
        // The id argument is the info's id, or the launch type as text when no info was passed;
        // type -6006 gives "-6006".
        fragment.setArguments(CommCloudGameFragment.newArgument(getInfo() != null ? getInfo().getId() : "" + getType(), getFrom(), getType(), 2, true));
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        // Keeps the presenter in the inherited field that destory checks.
        this.mPresenter = mPresenter;
    }
}
