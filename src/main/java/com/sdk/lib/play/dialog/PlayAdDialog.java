/*
 * Builds the in-play menu dialog: an optional ad banner, the app icon and name, a status line, and
 * buttons for exit, download, cloud game or queue, repair, and back/home keys. Every action is
 * passed to the PlayContract.PlayView given to the constructor; the dialog itself only dismisses
 * itself and writes view and click logs. The constructor builds the whole view once, so fields
 * such as appDescText, downloadText, operationText and bottomView are set only when their branch
 * ran. The public update methods check them for null first. Back and home get their listeners only
 * after setBottomVisible(true).
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.QueueInfo;
import com.android.app.socket.data.QueueWaitInfo;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class PlayAdDialog extends BaseDialogBuilder implements View.OnClickListener {
    /**
     * Largest gap between two icon taps that still counts them as one run.
     */
    private static final int TAP_INTERVAL_MS = 1 * 1000;
    private AbsBean mainBean;
    private AbsBean adBean;
    private AppBean appBean;
    private int fromPageId;
    /**
     * The page ids are also written into adBean and appBean in the constructor.
     */
    public int currentPageId;
    private Context context;
    private PlayContract.PlayView playView;
    private QueueInfo queueInfo;
    /**
     * Status line; shows defaultDesc, queue text or the trial time, depending on which setter ran
     * last.
     */
    private TextView appDescText;

    private boolean showRepair;
    /**
     * Tap state for handleIconTap; a count of 0 plus a time of 0 marks no tap yet.
     */
    private int tapCount = 0;
    private long lastTapTime = 0L;
    private String defaultDesc;
    private View layoutBack;
    private View layoutHome;
    private View bottomView;
    private TextView operationText;
    private TextView downloadText;
    private boolean canDownload = true;
    private UpdateQueueInfo updateQueueInfo;

    /**
     * Allows downloads and passes no queue info, so the neutral button offers cloud game rather
     * than the queue.
     */
    public PlayAdDialog(Context context, PlayContract.PlayView playView, int fromPageId, int currentPageId,
                        AbsBean mainBean, AbsBean adBean, AppBean appBean, String defaultDesc, boolean showRepair) {
        this(context, playView, fromPageId, currentPageId, mainBean, adBean, appBean, defaultDesc, true, showRepair,
                null);
    }

    /**
     * Passes no queue info, so the neutral button is the cloud game entry unless the view came
     * from cloud game.
     */
    public PlayAdDialog(Context context, PlayContract.PlayView playView, int fromPageId, int currentPageId,
                        AbsBean mainBean, AbsBean adBean, AppBean appBean, String defaultDesc, boolean canDownload,
                        boolean showRepair) {
        this(context, playView, fromPageId, currentPageId, mainBean, adBean, appBean, defaultDesc, canDownload,
                showRepair,
                null);
    }

    public PlayAdDialog(Context context, PlayContract.PlayView playView, int fromPageId, int currentPageId,
                        AbsBean mainBean, AbsBean adBean, AppBean appBean, String defaultDesc, boolean canDownload,
                        boolean showRepair, QueueInfo queueInfo) {
        super(context, 5);
        this.context = context;
        this.playView = playView;
        this.fromPageId = fromPageId;
        this.currentPageId = currentPageId;
        this.mainBean = mainBean;
        this.adBean = adBean;
        // These calls change the caller's beans, so any later download started from them carries
        // this dialog's page ids.
        if (null != this.adBean) {
            this.adBean.setDownFromPageId(this.fromPageId);
            this.adBean.setDownCurrentPageId(this.currentPageId);
        }
        this.appBean = appBean;
        if (null != this.appBean) {
            this.appBean.setDownFromPageId(this.fromPageId);
            this.appBean.setDownCurrentPageId(this.currentPageId);
        }
        this.defaultDesc = defaultDesc;
        this.canDownload = canDownload;
        this.showRepair = showRepair;
        this.queueInfo = queueInfo;
        // createContentView reads adBean, appBean, showRepair, canDownload and queueInfo, so every
        // field must be assigned before this line.
        setView(createContentView());
        setPadding(0, 0, 0, 0);
        setCustomViewMargin(0, 0, 0, 0);
    }

    /**
     * Returns at once if the view was not built. Showing attaches the back and home listeners.
     * Hiding uses INVISIBLE, so the bar keeps its space in the layout.
     */
    public void setBottomVisible(boolean visible) {
        if (bottomView == null) {
            return;
        }

        if (visible) {
            bottomView.setVisibility(View.VISIBLE);
            layoutBack.setOnClickListener(this);
            layoutHome.setOnClickListener(this);
        } else {
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null update is ignored, and the last queue text stays. Otherwise the text is stored and
     * the status line is refreshed at once if it exists.
     */
    public void setUpdateQueueInfo(UpdateQueueInfo updateQueueInfo) {
        if (updateQueueInfo == null) {
            return;
        }
        this.updateQueueInfo = updateQueueInfo;
        if (appDescText != null) {
            appDescText.setText(buildQueueText(updateQueueInfo));
        }
    }

    /**
     * Width example: a 1920x1080 screen is landscape and gives 960; a 1080x1920 screen gives
     * 1080*4/5 = 864.
     */
    private View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_play_ad, null);
        View contentView = dialogView.findViewById(R.id.dialog_rl);
        int width = UiUtil.getWidth(context, true);
        int height = UiUtil.getHeight(context, true);
        // landscape: half the screen width, otherwise four fifths
        if (width > height) {
            width = width / 2;
        } else {
            width = width * 4 / 5;
        }
        contentView.getLayoutParams().width = width;
        // This 13 dp size is shared by the operation, download and repair icons.
        int operationIconSize = UiUtil.dip2px(context, 13);
        if (adBean != null) {
            ImageView adImage = (ImageView) dialogView.findViewById(R.id.ad_image);
            TextView appDesc = (TextView) dialogView.findViewById(R.id.ad_desc);
            operationText = (TextView) dialogView.findViewById(R.id.ad_operation);
            // The app banner is used only when the ad has no banner and an app bean exists; if
            // both are missing, the image is left as inflated.
            if (!TextUtils.isEmpty(adBean.getBannerUrl())) {
                ImageLoadUtil.getInstance(context).loadImageRoundTop(adBean.getBannerUrl(), adImage, 10);
            } else if (appBean != null) {
                ImageLoadUtil.getInstance(context).loadImageRoundTop(appBean.getBannerUrl(), adImage, 10);
            }
            if (!TextUtils.isEmpty(adBean.getTitle())) {
                appDesc.setText(adBean.getTitle());
            } else if (appBean != null) {
                appDesc.setText(appBean.getSDesc());
            }
            // Types 1, 2, 4, 1001 and 1003 show the detail label with a right arrow, and 1002
            // shows the download label with a left icon. In both cases the image becomes
            // clickable. Any other type hides the label and leaves the image without a listener,
            // so tapping it does nothing.
            switch (adBean.getItemOprationType()) {
                case 1:
                case 2:
                case 4:
                case 1001:
                case 1003:
                    operationText.setText(R.string.string_see_detail);
                    Drawable arrow = context.getResources().getDrawable(R.drawable.ic_arrow_right);
                    arrow.setBounds(0, 0, operationIconSize, operationIconSize);
                    operationText.setCompoundDrawables(null, null, arrow, null);
                    adImage.setOnClickListener(this);
                    break;
                case 1002:
                    operationText.setText(R.string.string_download_app);
                    Drawable download = context.getResources().getDrawable(R.drawable.ic_download_white);
                    download.setBounds(0, 0, operationIconSize, operationIconSize);
                    operationText.setCompoundDrawables(download, null, null, null);
                    adImage.setOnClickListener(this);
                    break;
                default:
                    operationText.setVisibility(View.GONE);
                    break;
            }
            // With no app bean, "-1" fills the app id and sub id in the ad-shown log.
            if (appBean == null) {
                AppLogUtil.addAdShownViewLog(context, -24024, currentPageId, "-1", "-1"
                        , "-1", adBean.getId(), "0");
            } else {
                AppLogUtil.addAdShownViewLog(context, -24024, currentPageId, appBean.getId(),
                        appBean.getSId(), "-1", adBean.getId(), "0");
            }
        }

        TextView repairView = dialogView.findViewById(R.id.play_repair);
        if (showRepair) {
            repairView.setVisibility(View.VISIBLE);
            repairView.setOnClickListener(this);
            Drawable repairImg = context.getResources().getDrawable(R.drawable.ic_repair);
            repairImg.setBounds(0, 0, operationIconSize, operationIconSize);
            repairView.setCompoundDrawables(repairImg, null, null, null);
        } else {
            repairView.setVisibility(View.GONE);
        }

        View negative = dialogView.findViewById(R.id.negative);
        negative.setOnClickListener(this);
        View positive = dialogView.findViewById(R.id.positive);
        // The download button needs both the constructor flag and the init config. downloadText is
        // assigned only here, so updateDownloadButton does nothing when the button is hidden.
        if (canDownload && InitConfigUtil.getInstance(context).isShowDownload()) {
            positive.setVisibility(View.VISIBLE);
            positive.setOnClickListener(this);
            downloadText = dialogView.findViewById(R.id.download);
            downloadText.setText(R.string.card_download);
        } else {
            positive.setVisibility(View.GONE);
        }
        View neutral = dialogView.findViewById(R.id.neutral);
        neutral.setOnClickListener(this);
        ImageView neutralIcon = dialogView.findViewById(R.id.neutral_icon);
        TextView neutralName = dialogView.findViewById(R.id.neutral_name);
        // Stays true only when there is no queue info and the view is not from cloud game; it
        // controls the second open-view log below.
        boolean showCloudGame = true;
        // Queue info turns the neutral button into the queue entry, and onClick then calls
        // playQueue instead of toCloudGame.
        if (this.queueInfo != null) {
            showCloudGame = false;
            neutralIcon.setImageResource(R.drawable.ic_line);
            neutralName.setText(R.string.string_fpsdk_title_leader_queue);
        } else {
            if (!playView.isFromCloudGame()) {
                neutralIcon.setImageResource(R.drawable.ic_game_yellow);
                neutralName.setText(R.string.string_cloud_game);
            } else {
                neutral.setVisibility(View.GONE);
                showCloudGame = false;
            }
        }
        appDescText = dialogView.findViewById(R.id.app_desc);
        if (updateQueueInfo == null) {
            appDescText.setText(defaultDesc);
        } else {
            appDescText.setText(buildQueueText(updateQueueInfo));
        }
        // Icon, name, download label and open logs are set up only when mainBean is an AppBean;
        // the icon click feeds the hidden tap counter.
        if (mainBean instanceof AppBean) {
            AppBean temp = (AppBean) mainBean;
            ImageView appIcon = (ImageView) dialogView.findViewById(R.id.app_icon);
            TextView appName = (TextView) dialogView.findViewById(R.id.app_name);
            ImageLoadUtil.getInstance(context).loadImageOval(temp.getImageUrl(), appIcon);
            appIcon.setOnClickListener(this);
            appName.setText(temp.getTitle());
            updateDownloadButton(temp);
            AppLogUtil.addOpenViewLog(context, -24024, currentPageId, temp.getId(),
                    temp.getSId());
            if (showCloudGame) {
                AppLogUtil.addOpenViewLog(context, -24031, currentPageId, temp.getId(),
                        temp.getSId());
            }
        }
        // Looked up here, but clicks are wired only by setBottomVisible(true).
        bottomView = dialogView.findViewById(R.id.bottom_view);
        layoutBack = dialogView.findViewById(R.id.layout_back);
        layoutHome = dialogView.findViewById(R.id.layout_home);
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_image:
                // The underlying dialog is handed to the view, and reportAdClick then logs the
                // click.
                playView.clickPlayAd(mAlertDialog);
                reportAdClick();
                break;
            case R.id.app_icon:
                handleIconTap();
                break;
            // Back and home are forwarded as key codes to the play view, then the dialog closes.
            case R.id.layout_back: {
                playView.playOnKeyDown(KeyEvent.KEYCODE_BACK);
                dismissDialog();
                break;
            }
            case R.id.layout_home: {
                playView.playOnKeyDown(KeyEvent.KEYCODE_HOME);
                dismissDialog();
                break;
            }
            // Dismisses first, then asks the view to finish.
            case R.id.negative:
                dismissDialog();
                playView.doFinish();
                break;
            case R.id.neutral:
                // In queue mode the dialog stays open and goes to playQueue. Otherwise cloud game
                // opens and a click is logged, with "-1" ids when mainBean is not an AppBean.
                if (queueInfo != null) {
                    playView.playQueue(mAlertDialog, queueInfo);
                } else {
                    playView.toCloudGame();
                    if (mainBean instanceof AppBean) {
                        AppBean temp = (AppBean) mainBean;
                        AppLogUtil.addClickViewLog(context, 2025, currentPageId, temp.getId(),
                                temp.getSId(), "-1", temp.getSubjectId());
                    } else {
                        AppLogUtil.addClickViewLog(context, 2025, currentPageId, "-1",
                                "-1", "-1", "-1");
                    }
                }
                break;
            // Opens feedback without dismissing this dialog.
            case R.id.play_repair:
                playView.toPlayFeedback();
                break;
            case R.id.positive:
                dismissDialog();
                playView.doDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the repair entry is shown. It overwrites whatever the status line held,
     * putting the given time string after the fixed prefix.
     */
    public void setTrialRemainTime(String time) {
        if (showRepair && appDescText != null) {
            appDescText.setText(String.format("试玩剩余时长 %s", time));
        }
    }

    /**
     * Does nothing unless the download button was shown and bean is an AppBean. States 5, 6 and 0
     * get fixed labels, and any other state is formatted by DownloadHelper on a transparent
     * background.
     */
    public void updateDownloadButton(AbsBean bean) {
        if (downloadText != null && context != null && bean instanceof AppBean) {
            int downState = ((AppBean) bean).getDownState();
            switch (downState) {
                case 5:
                    downloadText.setText(R.string.string_fpsdk_title_download_goon);
                    break;
                case 6:
                    downloadText.setText(R.string.string_fpsdk_title_download_install);
                    break;
                case 0:
                    downloadText.setText(R.string.card_download);
                    break;
                default:
                    DownloadHelper.formatDownloadBtnState(context,
                            bean, downloadText, null,
                            false, R.color.color_fpsdk_background_transparent);
            }
        }
    }

    /**
     * Applies only when an ad of operation type 1002 was given with a main bean. State 0 shows the
     * download label, and other states go to DownloadHelper with a half-black background.
     */
    public void updateOperationText(AppBean bean) {
        if (mainBean == null || adBean == null || adBean.getItemOprationType() != 1002) {
            return;
        }
        if (operationText != null && context != null && bean != null) {
            int downState = bean.getDownState();
            if (downState == 0) {
                operationText.setText(R.string.string_download_app);
            } else {
                DownloadHelper.formatDownloadBtnState(context,
                        bean, operationText, null,
                        false, R.color.color_fpsdk_background_half_black_transparent_80);
            }
        }
    }

    /**
     * Reached only from the ad image, whose listener is set only when adBean is non-null, so
     * adBean.getId() can be read here.
     */
    private void reportAdClick() {
        if (appBean == null) {
            AppLogUtil.addClickViewLog(context, 2021, currentPageId
                    , "-1", "-1", "-1", adBean.getId());
        } else {
            AppLogUtil.addClickViewLog(context, 2021, currentPageId, appBean.getId(),
                    appBean.getSId(), "-1", adBean.getId());
        }
    }

    // five quick taps on the icon show the pad code and the last error
    private void handleIconTap() {
        // Trace: first tap, count 1. Four more taps 800 ms apart raise it to 5, show the toast and
        // reset it to 0. A 1500 ms gap sets the count back to 1. lastTapTime is kept after a
        // reset, so a quick tap right after counts from 0 to 1.
        long now = System.currentTimeMillis();
        if (lastTapTime <= 0L) {
            tapCount += 1;
        } else if ((now - lastTapTime) < TAP_INTERVAL_MS) {
            tapCount += 1;
        } else {
            tapCount = 1;
        }
        lastTapTime = now;
        if (tapCount == 5) {
            if (null != playView) {
                StringBuilder builder = new StringBuilder();
                builder.append("padCode:").append(playView.getPadCode());
                if (null != playView.getErrorMessage()) {
                    builder.append("  ").append(playView.getErrorMessage());
                }
                ToastCompat.makeText(context, builder.toString(), 1).show();
            }
            tapCount = 0;
        }
    }

    /**
     * Guards against a dialog not yet created or already closed, since several buttons call this.
     */
    private void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Returns an empty string when either the update or its wait info is missing, which clears the
     * status line.
     */
    private CharSequence buildQueueText(UpdateQueueInfo updateQueueInfo) {
        if (updateQueueInfo == null) {
            return "";
        }
        QueueWaitInfo queueWaitInfo = updateQueueInfo.getQueueWaitInfo();
        if (queueWaitInfo == null) {
            return "";
        }
        String text = context.getString(R.string.string_play_queue_dialog_text,
                queueWaitInfo.getQueueLength());
        // Newlines become <br/> because Html.fromHtml treats a plain newline as whitespace.
        return Html.fromHtml(text.replace("\n", "<br/>"));
    }
}
