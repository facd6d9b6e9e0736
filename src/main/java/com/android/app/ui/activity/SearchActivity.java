/*
 * Runs a search screen that switches among three panes, each a freshly built list fragment in its
 * own container view: hotwords, suggestions for the typed text, and results for a submitted word.
 * Search bar callbacks drive the switching. Input changes open suggestions, or the hotword pane
 * when the text is cleared. A submit opens results and saves the word. Back returns to hotwords
 * from the other panes and leaves the screen from the hotword pane. isHotwordShowing and
 * mCurrentWord are the state that all these paths read, and hotword data reaches the search bar
 * through onGetData.
 */
package com.android.app.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.app.R;
import com.android.app.contract.SearchActivityContract;
import com.android.app.helper.PCHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.CommListFragment;
import com.android.app.ui.widgets.SearchbarView;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.delegate.OnGetDataListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;

import java.util.List;

public class SearchActivity extends AbsTransitionActivity<SearchActivityContract.MainPresenter> implements SearchActivityContract.MainView<SearchActivityContract.MainPresenter>, SearchbarView.OnSearchListener, OnGetDataListener {

    private ViewHelper mViewHelper = new ViewHelper();
    private SearchbarView mSearchbar;
    private View mHotwordView;
    private View mThinkView;
    private View mResultView;

    private CommListFragment mHotwordFragment;
    private CommListFragment mThinkFragment;
    private CommListFragment mResultFragment;

    /**
     * Starts empty, so an initial empty input-change callback matches it and is ignored by
     * onInputChange.
     */
    private String mCurrentWord = "";

    /**
     * Set true only by showHotwordFragment and false by the other two show methods; back handling
     * reads it to choose between returning to hotwords and finishing.
     */
    private boolean isHotwordShowing;

    @Override
    public void initView() {
        // Every show and hide method dereferences these views, so they must be assigned before any
        // of those methods runs.
        mSearchbar = (SearchbarView) mViewHelper.getView(getContext(), R.id.toolbar);
        mHotwordView = mViewHelper.getView(getContext(), R.id.hotword);
        mThinkView = mViewHelper.getView(getContext(), R.id.think);
        mResultView = mViewHelper.getView(getContext(), R.id.result);

        mSearchbar.build(this);
    }

    @Override
    public void initData() {
        super.initData();
        // With type -36003 the bar is prefilled from getInfo() and no hotword pane is opened here;
        // any other type starts on hotwords.
        if(getType() == -36003){
            mSearchbar.setText(getInfo());
        }else {
            showHotwordFragment();
        }
    }

    @Override
    public void setData(List data) {
        mSearchbar.setData(data);
    }

    /**
     * Hides the other panes first, then builds a new fragment on every call; replace() drops
     * whatever fragment the container held before.
     */
    @Override
    public void showHotwordFragment() {
        isHotwordShowing = true;
        hideResultFragment();
        hideThinkFragment();

        mHotwordView.setVisibility(View.VISIBLE);
        mHotwordFragment = new CommListFragment();
        mHotwordFragment.setArguments(CommListFragment.newArgument("",getType(),-36001,2,true));
        getSupportFragmentManager().beginTransaction().replace(R.id.hotword,mHotwordFragment).commitAllowingStateLoss();
        // The listener is attached after commit, which is fine because the commit is applied
        // asynchronously, so it is set before the fragment does any work.
        mHotwordFragment.setOnGetDataListener(this);
    }

    @Override
    public void showThinkFragment() {
        // The hotword container is not hidden here and the suggestion list gets a transparent
        // background.
        isHotwordShowing = false;
        hideResultFragment();
        mThinkView.setVisibility(View.VISIBLE);
        mThinkFragment = new CommListFragment();
        mThinkFragment.setArguments(CommListFragment.newArgument("",getType(),-36002,2,mCurrentWord,true));
        mThinkFragment.setRecyclerBackground(R.color.color_fpsdk_background_transparent);
        getSupportFragmentManager().beginTransaction().replace(R.id.think,mThinkFragment).commitAllowingStateLoss();
    }

    @Override
    public void showResultFragment() {
        isHotwordShowing = false;
        hideThinkFragment();
        hideHotwordFragment();

        mResultView.setVisibility(View.VISIBLE);
        mResultFragment = new CommListFragment();
        mResultFragment.setArguments(CommListFragment.newArgument("",getType(),-36003,2,mCurrentWord,true));
        getSupportFragmentManager().beginTransaction().replace(R.id.result,mResultFragment).commitAllowingStateLoss();
        // Closes the keyboard once results are shown.
        dismissIme();
    }

    @Override
    public void hideHotwordFragment() {
        mHotwordView.setVisibility(View.GONE);
        if(mHotwordFragment != null)getSupportFragmentManager().beginTransaction().remove(mHotwordFragment).commitAllowingStateLoss();
    }

    @Override
    public void hideResultFragment() {
        mResultView.setVisibility(View.GONE);
        if(mResultFragment != null)getSupportFragmentManager().beginTransaction().remove(mResultFragment).commitAllowingStateLoss();
    }

    @Override
    public void hideThinkFragment() {
        mThinkView.setVisibility(View.GONE);
        if(mThinkFragment != null)getSupportFragmentManager().beginTransaction().remove(mThinkFragment).commitAllowingStateLoss();
    }

    private void dismissIme(){
        // Without a focused view there is no window token to pass to the input manager.
        if(getCurrentFocus() == null)return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null)imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),0);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void onBackClick() {
        if(!isHotwordShowing){
            mSearchbar.setTitle("");
            showHotwordFragment();
        }else {
            finish();
        }
    }

    @Override
    public void onOptClick(String word) {
        // An empty word is ignored, so the result pane is never opened for an empty query.
        if(TextUtils.isEmpty(word))return;
        mCurrentWord = word;
        mSearchbar.setTitle(mCurrentWord);
        showResultFragment();
        saveSearchWord();
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchWord() {
        SPUtil.getInstance(getContext()).saveSearchWord(mCurrentWord);
    }

    @Override
    public void onInputChange(String word) {
        // Repeating the same text does nothing. For example, "ab" after "ab" rebuilds no pane,
        // while clearing "ab" to "" switches to hotwords only when another pane is showing.
        if(word.equals(mCurrentWord))return;
        mCurrentWord = word;
        if(TextUtils.isEmpty(mCurrentWord)){
           if(!isHotwordShowing){
               showHotwordFragment();
           }
        }else {
            showThinkFragment();
        }
    }

    @Override
    public void onItemClick(AbsBean data, int position) {
        if(!(data instanceof SubjectBean))return;

        // Items with operation type 0 are treated as search terms: their title goes through the
        // same path as a submit. Other items go to PCHelper.
        if(data.getItemOprationType() == 0) {
            onOptClick(data.getTitle());
        }else {
            PCHelper.clickSubjectView(this, data, position, 0);
        }
    }

    @Override
    public void setPresenter(SearchActivityContract.MainPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onBackClick but leaves the title unchanged. On the hotword pane the key falls
        // through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && !isHotwordShowing){
            showHotwordFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the hotword fragment registers this listener. The suggestion list comes from the first
     * group's inner list: a response whose infos is [group] passes group.getInfos(). A null
     * response clears the bar's data, while an empty infos list leaves it unchanged.
     */
    @Override
    public void onGetData(AbsBean data) {
        if(isFinishing())return;
        if(data != null){
            List<AbsBean> infos = data.getInfos();
            if(infos != null && infos.size() > 0 ){
                AbsBean firstBean = infos.get(0);
                if(firstBean != null){
                    setData(firstBean.getInfos());
                }
            }
        }else {
            setData(null);
        }
    }
}
