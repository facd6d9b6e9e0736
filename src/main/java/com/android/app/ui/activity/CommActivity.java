/*
 * Generic list screen that builds a toolbar and hosts a CommListFragment. The toolbar title comes
 * from the launch info or the launch type, and the fragment is configured from the same type,
 * source and info. The ViewHelper is created in the constructor because initView looks the toolbar
 * up through it.
 */
package com.android.app.ui.activity;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.CommListFragment;
import com.android.app.ui.widgets.ToolbarView;

public class CommActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements CommActivityContract.MainView<CommActivityContract.MainPresenter>,
        ToolbarView.OnBackClickListener {
    private ViewHelper mViewHelper;
    private ToolbarView mToolbarView;
    private CommListFragment mFragment;

    public CommActivity() {
        mViewHelper = new ViewHelper();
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

    private String getCommTitle() {
        // A title on the passed info wins over any type-based title. Type -48018 uses a fixed
        // string, and unmatched types, including -48006, fall back to the app name.
        if (getInfo() != null) {
            return getInfo().getTitle();
        }
        switch (getType()) {
            case -42000:
                return getResources().getString(R.string.string_title_message);
            case -48005:
                return getResources().getString(R.string.string_title_mine_uninstall);
            case -48018:
                return "邮件";
        }
        return getResources().getString(R.string.string_fpsdk_title_app_name);
    }

    @Override
    public void initData() {
        mFragment = new CommListFragment();
        if (getType() == -48005 || getType() == -48006) {
            mFragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        }
        // The ternary binds looser than +, so the id is the info's id when info exists and
        // otherwise the type as text; with no info and type -42000 it is "-42000".
        mFragment.setArguments(CommListFragment.newArgument(getInfo() != null ? getInfo().getId() : "" + getType(), getFrom(), getType(), 2, true));
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved, at the cost of losing this transaction if the activity is restored.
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
