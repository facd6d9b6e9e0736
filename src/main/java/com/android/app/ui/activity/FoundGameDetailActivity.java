/*
 * Shows a game's detail screen: icon, name, size, download count, up to two category tags, a
 * play-count tag, and play and download buttons, with a list fragment below. The game data
 * (`getInfo()`) is drawn at once by `refreshGameData`, then replaced and redrawn when the fragment
 * delivers an `AppdetailProfileParser` through `onGetData`. Download progress comes in through
 * `refreshDownload` and is posted to `DownloadHandler`, which updates the stored `AppBean` and
 * restyles the download button. `refreshGameData` registers the activity as a download listener,
 * and `destory` unregisters it. Button clicks route to download (with a prompt on mobile data),
 * local launch, or cloud play through `PlayLib`.
 */
package com.android.app.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.contract.FoundGameDetailContract;
import com.android.app.dialog.ConsumeAppSelectPlayDialog;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.fragment.CommListFragment;
import com.android.app.ui.widgets.ClassifyTextView;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.prompt.NetDialog;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.delegate.OnGetDataListener;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.parser.AppdetailProfileParser;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view of the detail contract and as listener for toolbar, download, network-prompt
 * dialog and fragment data callbacks, so all those flows end in methods of this activity.
 */
public class FoundGameDetailActivity extends AbsTransitionActivity<FoundGameDetailContract.MainPresenter> implements View.OnClickListener
        , FoundGameDetailContract.MainView, ToolbarView.OnBackClickListener
        , DownloadListener, OnDialogListener, OnGetDataListener {
    private ImageView mIconIv;
    private TextView mNameTv;
    private View mMainView;
    private TextView mGameSizeTv;
    private TextView mDownLoadCountTv;
    private LinearLayout mClassifyLayout;
    /**
     * Shared by every tag added to `mClassifyLayout`, so each tag gets the same wrap-content size
     * and right-hand gap.
     */
    private LinearLayout.LayoutParams mClassifyLayoutParams;
    private int mClassifyPaddingH;
    private TextView mPlayTv;
    private TextView mDownloadTv;
    /**
     * Created along with the activity, so it is bound to the main thread's looper and its messages
     * update views on that thread.
     */
    private DownloadHandler mHandler = new DownloadHandler();
    /**
     * Turns download progress reports into queued messages so that button updates happen on the
     * handler's thread and only the newest pending report per package is kept.
     */
    class DownloadHandler extends Handler {
        final int HANDLE_REFRESH_DOWNLOAD_STATE = 1;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REFRESH_DOWNLOAD_STATE: {
                    // The defaults mean a message without data yields an empty package, `"0%"`
                    // progress and state 0; the empty package is then dropped below.
                    String pkgName = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int state = msg.getData().getInt("state", 0);
                    if (TextUtils.isEmpty(pkgName)) {
                        return;
                    }
                    // The bean is changed only when it is an `AppBean` for the reported package,
                    // so progress for other downloads never overwrites this game's state.
                    if (getInfo() instanceof AppBean) {
                        AppBean bean = (AppBean) getInfo();
                        if (!bean.getPackageName().equals(pkgName)) {
                            return;
                        }
                        bean.setDownState(state);
                        bean.setDownloadProgress(progress);
                    }
                    // This runs even when the info is not an `AppBean`, so the button is
                    // reformatted from whatever bean is current.
                    DownloadHelper.formatDownloadBtnState(getContext(), getInfo(), mDownloadTv, null, false);
                }
                break;
                default:
                    break;
            }
        }

        public void refreshDownloadState(String pkgName, String progress, int state) {
            // Drops any still-queued refresh whose `obj` is this same `pkgName` reference, so
            // rapid progress reports collapse to the latest one.
            removeMessages(HANDLE_REFRESH_DOWNLOAD_STATE, pkgName);
            Message message = obtainMessage(HANDLE_REFRESH_DOWNLOAD_STATE);
            // Setting `obj` is what lets `removeMessages` above match earlier messages for this
            // package.
            message.obj = pkgName;
            message.getData().putString("targetPkg", pkgName);
            message.getData().putString("progress", progress);
            message.getData().putInt("state", state);
            sendMessage(message);
        }
    }

    private CommListFragment mFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_found_game_detail;
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        mIconIv = (ImageView) findViewById(R.id.icon);
        mNameTv = (TextView) findViewById(R.id.name);
        mMainView = findViewById(R.id.layout_main);
        mGameSizeTv = (TextView) findViewById(R.id.game_size_tv);
        mDownLoadCountTv = (TextView) findViewById(R.id.download_count_tv);
        mClassifyLayout = (LinearLayout) findViewById(R.id.classify_layout);

        mPlayTv = (TextView) findViewById(R.id.play);
        mDownloadTv = (TextView) findViewById(R.id.download);
        mDownloadLayout = (RelativeLayout) this.findViewById(R.id.layout_download);
        // 8dp in pixels for this screen's density, used as the right margin between category tags.
        mClassifyPaddingH = UiUtil.dip2px(this, 8f);
        mClassifyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);
        mDownloadTv.setOnClickListener(this);
        mPlayTv.setOnClickListener(this);
        mMainView.setOnClickListener(this);
        // The fragment gets the same source, type and game bean as this activity, so its list
        // relates to the game shown here.
        mFragment = CommListFragment.newInstance(CommListFragment.newArgument(getFrom(), getType(), 2, getInfo(), true));
        mFragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        // The fragment reports its loaded detail back through `onGetData`, which refreshes the
        // header.
        mFragment.setOnGetDataListener(this);
        // Allows the commit even if the activity's state was already saved, which would otherwise
        // throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commitAllowingStateLoss();
        // Draws the header right away from the bean passed to the activity, before the fragment's
        // detail load finishes.
        refreshGameData();
    }

    @Override
    public void setPresenter(FoundGameDetailContract.MainPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getAction() {
        return RequestCodeHelper.getRequestActionGameDetail();
    }

    @Override
    public void showMsg(String msg) {
        MessageHelper.showToast(getContext(), msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                if (getInfo() != null) {
                    AppBean appBean = (AppBean) getInfo();
                    // On a mobile connection, with download state 5 or 0 and the app not
                    // installed, the user is asked first; `onSure` then starts the download. Every
                    // other case downloads directly.
                    if (NetworkMonitor.getInstance(this).isMobileConnected() && (appBean.getDownloadState() == 5 || appBean.getDownloadState() == 0) && !ApkHelper.isInstalledApk(getContext(), appBean.getPackageName())) {
                        showDownloadPromptDialog();
                    } else {
                        download();
                    }
                }
                break;
            case R.id.play:
                // Play needs a network; without one only a hint is shown.
                if (!NetworkMonitor.isNetWorking(getContext())) {
                    showMsg(getContext().getResources().getString(R.string.string_fpsdk_hint_error_nonet));
                    return;
                }
                if (getInfo() instanceof AppBean) {
                    AppBean appBean = (AppBean) getInfo();
                    // Play status 3 shows the maintenance hint instead of playing.
                    if (appBean.getPlayStatus() == 3) {
                        showMsg(getContext().getResources().getString(R.string.string_fpsdk_hint_play_maintaining));
                    } else {
                        // An installed game is launched locally rather than played in the cloud.
                        if (ApkHelper.isInstalledApk(getContext(), appBean.getPackageName())) {
                            ApkHelper.startApp(getContext(), appBean.getPackageName());
                            showMsg(getContext().getResources().getString(R.string.game_is_installed));
                        } else {
                            // With a related play app, a chooser dialog lists the related app
                            // first and this game second.
                            if (appBean.getRelativePlayApp() != null) {
                                List<AppBean> apps = new ArrayList<>(2);
                                apps.add(appBean.getRelativePlayApp());
                                apps.add(appBean);
                                consumePlayApp(getInfo(), apps);
                            } else {
                                PlayGameBean bean = (PlayGameBean) appBean.getPlayInfo();
                                if (bean != null) {
                                    // Zero or negative remaining play time blocks play. For
                                    // example, `getPlayTime()` of 0 shows the time-ended toast.
                                    if (bean.getPlayTime() <= 0L) {
                                        //可玩时间已用完
                                        showMsg(getResources().getString(R.string.string_title_play_timeend_toast, appBean.getTitle()));
                                    } else {
                                        PlayLib.getInstance().play(getContext(), "", appBean, getType());
                                    }
                                } else {
                                    showMsg(getContext().getResources().getString(R.string.string_fpsdk_hint_error_play_data_error));
                                }
                            }
                        }
                    }
                }
                break;
            // Tapping the main layout closes the screen.
            case R.id.layout_main:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDownloadPromptDialog() {
        // This activity is the dialog's listener, so confirming calls `onSure` and cancelling
        // calls the empty `onCancel`.
        new NetDialog(this, this).create().show();
    }

    private void download() {
        // The current and source page ids are written onto the bean before `DownloadHelper`
        // receives it, so the download carries where it was started.
        getInfo().setDownCurrentPageId(getType());
        getInfo().setDownFromPageId(getFrom());
        DownloadHelper.handleDownloadClick(getContext(), getInfo());
    }

    @Override
    public void onSure() {
        download();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void refreshDownload(String pkgName, String progress, int state) {
        // Progress is routed through the handler rather than touching views here.
        mHandler.refreshDownloadState(pkgName, progress, state);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
        SearchActivity.action(getContext(), SearchActivity.class, -36000, getType());
    }

    @Override
    public boolean isDestory() {
        // Reports the activity as destroyed as soon as it is finishing.
        return isFinishing();
    }

    @Override
    public void destory() {
        super.destory();
        // Undoes the `DownloadHelper.addListener` done in `refreshGameData`, so progress callbacks
        // stop reaching this activity.
        DownloadHelper.removeListener(this);
    }

    @Override
    public void onGetData(AbsBean bean) {
        // Results that arrive after the activity started finishing are ignored.
        if (isFinishing()) {
            return;
        }
        // Only a detail parser that carries a bean replaces `mInfo`. Any other result leaves the
        // old data and shows a failure message.
        if (bean instanceof AppdetailProfileParser && bean.getInfo() != null) {
            mInfo = bean.getInfo();
            refreshGameData();
        } else {
            showMsg(getResources().getString(R.string.string_app_getdetail_fail));
        }
    }

    @Override
    public void refreshGameData() {
        // Does nothing unless the info is an `AppBean`. It can run more than once (from `initView`
        // and from `onGetData`), so the tag layout is cleared each time before tags are added.
        if (getInfo() instanceof AppBean) {
            AppBean bean = (AppBean) getInfo();
            ImageLoadUtil.getInstance(this).loadImage(bean.getImageUrl(), mIconIv);
            mNameTv.setText(bean.getTitle());
            mGameSizeTv.setText(FormatUtil.formatFileSize(bean.getSize()));
            mDownLoadCountTv.setText(getResources().getString(R.string.string_app_detail_download_count, FormatUtil.formatCount(bean.getDownloadCount())));
            // Registers this activity to receive `refreshDownload` progress for the shown game,
            // tagged with the class's simple name.
            DownloadHelper.addListener(this, this.getClass().getSimpleName());
            DownloadHelper.formatDownloadBtnState(getContext(), bean, mDownloadTv, null, false);
            // At most two category tags are shown. For example, `"RPG,Action,Puzzle"` splits into
            // 3 names, `min(2, 3)` is 2, and only RPG and Action are added.
            int maxShowCount = 2;
            mClassifyLayout.removeAllViews();
            if (!TextUtils.isEmpty(bean.getClassifyName())) {
                String[] classifyNames = bean.getClassifyName().split(",");
                maxShowCount = Math.min(maxShowCount, classifyNames.length);
                ClassifyTextView classifyTextView;
                for (int index = 0; index < maxShowCount; index++) {
                    classifyTextView = new ClassifyTextView(this);
                    classifyTextView.setClassifyGrayText(classifyNames[index], R.drawable.bg_round_rectangle_game_classify_gray);
                    mClassifyLayout.addView(classifyTextView, mClassifyLayoutParams);
                }
            }
            // The returned int is used below as a string resource id for the play-count tag text.
            int count = ViewHelper.formatPlayButton(getContext(), bean, mPlayTv, false);
            PlayGameBean playGameBean = (PlayGameBean) bean.getPlayInfo();
            if (playGameBean != null) {
                ClassifyTextView classifyTextView = new ClassifyTextView(this);
                // The red play-count tag follows the category tags, so it appears last in the row.
                classifyTextView.setClassifyRedText(getString(count, FormatUtil.formatCount(playGameBean.getPlayCount())), R.drawable.bg_round_rectangle_game_classify_red);
                mClassifyLayout.addView(classifyTextView, mClassifyLayoutParams);
                // With no play time left the play button is styled gray and disabled-looking,
                // matching the toast that `onClick` shows in that case.
                if (playGameBean.getPlayTime() <= 0L) {
                    mPlayTv.setBackgroundResource(R.drawable.bg_game_detail_btn_play_gray);
                    mPlayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_title_disable));
                } else {
                    mPlayTv.setBackgroundResource(R.drawable.bg_game_detail_btn_play);
                    mPlayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_title_system));
                }
            }
            // A play button is shown exactly when the bean has play info.
            boolean hasPlayBtn = (playGameBean != null);
            updateDownloadLayoutParam(hasPlayBtn, bean.isDownload());
        }
    }

    private RelativeLayout mDownloadLayout;

    /**
     * Picks one of four layouts of the play and download buttons, depending on which of them are
     * shown. Margins are set on the buttons' `LinearLayout` params.
     */
    private void updateDownloadLayoutParam(boolean hasPlayBtn, boolean isDownload) {
        boolean hasDownloadBtn;
        // A bean that does not allow download never shows the download button, whatever the app
        // config says.
        if (!isDownload) {
            //限制下载后不显示下载按钮
            hasDownloadBtn = false;
        } else {
            // When the bean allows download, the app-wide config decides whether the button is
            // shown.
            hasDownloadBtn = InitConfigUtil.getInstance(this).isShowDownload();
        }
        LinearLayout.LayoutParams downloadLayoutParams = (LinearLayout.LayoutParams) mDownloadTv.getLayoutParams();
        LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) mPlayTv.getLayoutParams();
        if (hasPlayBtn) {
            if (hasDownloadBtn) {
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDownloadTv.setVisibility(View.VISIBLE);
                mPlayTv.setVisibility(View.VISIBLE);
                // With both buttons, only the download button gets a left gap, so they sit side by
                // side.
                downloadLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default), 0, 0, 0);
                playLayoutParams.setMargins(0, 0, 0, 0);
                mDownloadTv.setLayoutParams(downloadLayoutParams);
                mPlayTv.setLayoutParams(playLayoutParams);
            } else {
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDownloadTv.setVisibility(View.GONE);
                mPlayTv.setVisibility(View.VISIBLE);
                // With play alone, the play button gets wide margins on both sides and fills the
                // row.
                playLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default_xlarge), 0, getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default_xlarge), 0);
                mPlayTv.setLayoutParams(playLayoutParams);
            }
        } else {
            if (hasDownloadBtn) {
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDownloadTv.setVisibility(View.VISIBLE);
                mPlayTv.setVisibility(View.GONE);
                // With download alone, the download button gets the same wide margins on both
                // sides.
                downloadLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default_xlarge), 0, getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default_xlarge), 0);
                mDownloadTv.setLayoutParams(downloadLayoutParams);
            } else {
                // With neither button, the whole download row is hidden.
                mDownloadLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    private void consumePlayApp(AbsBean info, List<AppBean> apps) {
        // Without game info, no chooser opens and only a hint toast is shown.
        if (info == null) {
            ToastCompat.makeText(this, R.string.string_play_error_vip_hint_play, Toast.LENGTH_SHORT).show();
            return;
        }
        String iconUrl = info.getImageUrl();
        ConsumeAppSelectPlayDialog dialog = new ConsumeAppSelectPlayDialog(getContext(), apps);
        dialog.setIcon(iconUrl);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The listener is set after `show()`. Picking an app closes the dialog and plays the
        // picked app if it has play info; otherwise it shows the play-data error.
        dialog.setAppSelectListener(appBean -> {
            dialog.dismiss();
            PlayGameBean bean = (PlayGameBean) appBean.getPlayInfo();
            if (bean != null) {
                PlayLib.getInstance().play(getContext(), "", appBean, getType());
            } else {
                showMsg(getContext().getResources().getString(R.string.string_fpsdk_hint_error_play_data_error));
            }
        });
    }
}
