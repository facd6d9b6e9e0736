/*
 * Download manager screen built like CommActivity: a toolbar with a type-based title sits over a
 * DownloadFragment that always gets a white list background. Unlike CommActivity, it ignores any
 * passed info when building fragment arguments. It also reads a default tab through
 * IntentValueHelper once the base parameter handling has run.
 */
package com.android.app.ui.activity;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.helper.IntentValueHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.CommListFragment;
import com.android.app.ui.fragment.DownloadFragment;
import com.android.app.ui.widgets.ToolbarView;

public class DownloadActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>,
        ToolbarView.OnBackClickListener {
    private ViewHelper mViewHelper;
    private IntentValueHelper mIntentHelper;
    private ToolbarView mToolbarView;
    private CommListFragment mFragment;
    private int defaultTab;

    /**
     * The helpers are created at construction so they exist before getParams_2 and initView use
     * them.
     */
    public DownloadActivity() {
        mViewHelper = new ViewHelper();
        mIntentHelper = new IntentValueHelper();
    }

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
        mToolbarView = (ToolbarView) mViewHelper.getView(getContext(), R.id.toolbar);
        mToolbarView.build(2, this);
        mToolbarView.setTitle(getCommTitle());
        mToolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, 0);
    }

    @Override
    public void onOptClick() {

    }

    /**
     * Returns a string resource id, not text. Types -48001 to -48003 share the download manager
     * title, and any other type shows the app name.
     */
    private int getCommTitle() {
        switch (getType()) {
            case -48001:
            case -48002:
            case -48003:
                return R.string.string_title_download_manager;
        }
        return R.string.string_fpsdk_title_app_name;
    }

    @Override
    public void initData() {
        // The id argument is always the type as text, so -48002 becomes "-48002".
        DownloadFragment mFragment = DownloadFragment.newInstance(DownloadFragment.newArgument("" + getType(), getFrom(), getType(), 2, true));
        mFragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        getSupportFragmentManager().beginTransaction().replace(R.id.main, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackClick() {
        finish();
    }


    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }


}
