/*
 * Shows the game update list in a CommListFragment placed in the common layout's R.id.main. The
 * toolbar's back button finishes the activity.
 */
package com.android.app.ui.activity;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.CommListFragment;
import com.android.app.ui.widgets.ToolbarView;

/**
 * Game updates: the update list (page -48004) in a CommListFragment.
 */
public class GameUpdateActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>,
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
        toolbarView.setTitle(R.string.string_title_game_update);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
    }

    @Override
    public void initData() {
        CommListFragment fragment = new CommListFragment();
        // White list background to match the white toolbar set in initView.
        fragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        // The activity's type is passed twice, once as a string and once as the int type, so the
        // list follows the type this activity was started with.
        fragment.setArguments(CommListFragment.newArgument("" + getType(), getFrom(), getType(), 2, true));
        // commitAllowingStateLoss places the fragment even if state was already saved; the commit
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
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
