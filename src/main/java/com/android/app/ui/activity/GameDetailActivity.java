/*
 * Hosts the game detail fragment inside the common layout. getParams_2 reads the default tab from
 * the intent through IntentValueHelper, and initView sets up the back toolbar. initData then
 * places a GameDetailFragment, built from that tab and the activity's type, from and info, in
 * R.id.main. initData uses defaultTab, so the tab has to be read in getParams_2 before initData
 * runs.
 */
package com.android.app.ui.activity;

import android.text.TextUtils;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.helper.IntentValueHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.GameDetailFragment;
import com.android.app.ui.widgets.ToolbarView;

/**
 * Game detail screen: hosts GameDetailFragment (profile and gift tabs) for the game in the info
 * extra.
 */
public class GameDetailActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>,
        ToolbarView.OnBackClickListener {
    private ViewHelper mViewHelper = new ViewHelper();
    private IntentValueHelper mIntentHelper = new IntentValueHelper();
    private int defaultTab;

    @Override
    protected void getParams_2() {
        super.getParams_2();
        defaultTab = mIntentHelper.getDefaultTab(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_comm;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = (ToolbarView) mViewHelper.getView(getContext(), R.id.toolbar);
        toolbarView.build(2, this);
        // The toolbar uses the game's own title when the info has a non-empty one. Otherwise it
        // falls back to the generic game detail title.
        if (getInfo() != null && !TextUtils.isEmpty(getInfo().getTitle())) {
            toolbarView.setTitle(getInfo().getTitle());
        } else {
            toolbarView.setTitle(R.string.string_title_game_detail);
        }
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
    }

    @Override
    public void initData() {
        // The fragment builds its tabs from the game's id, so nothing is shown without one.
        if (getInfo() == null) {
            return;
        }
        GameDetailFragment fragment = GameDetailFragment.newInstance(
                GameDetailFragment.newArguments(defaultTab, getType(), getFrom(), getInfo(), null));
        // commitAllowingStateLoss lets the fragment be placed even after state was saved,
        // accepting that this commit may be lost on restore.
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
