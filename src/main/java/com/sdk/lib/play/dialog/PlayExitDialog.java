/*
 * Builds the exit dialog shown during a play session. The constructor stores its arguments, then
 * inflates and sets up the custom layout, then clears padding and margins. createContentView
 * decides which optional rows appear (download, repair, queue or cloud game), fills the header
 * from an AppBean and logs the open. Every click comes back through onClick(View), which routes
 * each row to a PlayContract.PlayView callback. Download, exit, back and home also dismiss the
 * dialog.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.QueueInfo;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.UiUtil;

public class PlayExitDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener,
        android.view.View.OnClickListener {
    private Context   context;
    private AbsBean   bean;
    private String    tipText;
    private PlayContract.PlayView playView;
    private int       bizType;
    public int        type;
    private boolean   showDownload;
    private boolean   showRepair;
    private TextView  downloadBtn, contentView;
    private QueueInfo queueInfo;
    private View      backView, homeView, bottomView;
    /**
     * State for handleIconClick's five-tap gesture: the running tap count, the time of the last
     * tap in ms, and the longest gap in ms that still counts as consecutive.
     */
    private int       iconClickCount  = 0;
    private long      lastIconClickTime = 0;
    private final int clickInterval   = 1000;

    public boolean isShowDownload2() {
        return showDownload;
    }

    public PlayExitDialog(Context context, PlayContract.PlayView playView, int bizType, int type,
            AbsBean bean, String tipText, boolean showDownload, boolean showRepair,
            QueueInfo queueInfo) {
        super(context, 5);
        this.context = context;
        this.playView = playView;
        this.bizType = bizType;
        this.type = type;
        this.bean = bean;
        this.tipText = tipText;
        this.showDownload = showDownload;
        this.showRepair = showRepair;
        this.queueInfo = queueInfo;
        // Every field is assigned before this call because createContentView reads showDownload,
        // showRepair, queueInfo, playView, bean and tipText.
        setView(createContentView());
        setPadding(0, 0, 0, 0);
        setCustomViewMargin(0, 0, 0, 0);
    }

    public PlayExitDialog(Context context, PlayContract.PlayView playView, int bizType, int type,
            AbsBean bean, String tipText, boolean showDownload, boolean showRepair) {
        // With a null queueInfo the queue row stays hidden, so the cloud-game row may show
        // instead.
        this(context, playView, bizType, type, bean, tipText, showDownload, showRepair, null);
    }

    public PlayExitDialog(Context context, PlayContract.PlayView playView, int bizType, int type,
            AbsBean bean, String tipText, boolean showRepair) {
        // showDownload defaults to true, but the download row also needs InitConfigUtil's
        // isShowDownload to be on.
        this(context, playView, bizType, type, bean, tipText, true, showRepair);
    }

    public void setBottomViewVisible(boolean visible) {
        // bottomView is only assigned at the end of createContentView. The back and home listeners
        // are attached only when the bar is made visible. Hiding uses INVISIBLE, so the bar keeps
        // its layout space.
        if(bottomView==null){
            return;
        }
        if (visible) {
            bottomView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
            homeView.setOnClickListener(this);
        } else {
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    private View createContentView() {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_dialog_play_exit, null);
        View dialog_rl = view.findViewById(R.id.dialog_rl);
        int w = UiUtil.getWidth(context, true);
        int h = UiUtil.getHeight(context, true);
        // The dialog takes 4/5 of the screen width in portrait and half in landscape. For example,
        // 1080x1920 gives 864 px and 1920x1080 gives 960 px.
        int width = w * 4 / 5;
        if (w > h) {
            width = w / 2;
        }
        dialog_rl.getLayoutParams().width = width;
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.name);
        contentView = (TextView) view.findViewById(R.id.content);
        TextView exit = (TextView) view.findViewById(R.id.exit);
        exit.setOnClickListener(this);
        icon.setOnClickListener(this);
        TextView cloud_game=(TextView) view.findViewById(R.id.cloud_game_tv);
        cloud_game.setOnClickListener(this);
        TextView queue=(TextView) view.findViewById(R.id.play_queue_tv);
        queue.setOnClickListener(this);
        downloadBtn = (TextView) view.findViewById(R.id.download);
        View download_divider_tv=view.findViewById(R.id.divider_download);
        // The download row needs both the constructor flag and the InitConfigUtil setting. When it
        // is hidden, downloadBtn is set to null so updateDownloadButton does nothing.
        if(showDownload&& InitConfigUtil.getInstance(context).isShowDownload()){
            download_divider_tv.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(this);
        } else {
            download_divider_tv.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            downloadBtn=null;
        }
        //修复
        TextView repair = (TextView) view.findViewById(R.id.play_repair);
        if (showRepair) {
            repair.setVisibility(View.VISIBLE);
            repair.setOnClickListener(this);
            // The repair icon is sized to a 13 dp square. setBounds is required because
            // setCompoundDrawables draws the drawable with the bounds it already has.
            int p = UiUtil.dip2px(context, 13.0F);
            Drawable img = context.getResources().getDrawable(R.drawable.ic_repair);
            img.setBounds(0, 0, p, p);
            repair.setCompoundDrawables(img, null, null, null);
        } else {
            repair.setVisibility(View.GONE);
        }
        /*有队列时显示队列，否则不是从云游戏来的显示云游戏，从云游戏来的则都不显示*/
        boolean cloudGameShown=false;
        // Each tip bubble shows only while its SPUtil flag is set, and the flag is then cleared,
        // so it appears once per stored flag. cloudGameShown records that the cloud-game row is
        // visible, so an extra open log is written below.
        if(queueInfo!=null){
            View divider_tv=view.findViewById(R.id.divider_queue);
            divider_tv.setVisibility(View.VISIBLE);
            queue.setVisibility(View.VISIBLE);
            boolean isShowBubble= SPUtil.isShowPlayQueueTipBubble(context);
            if(isShowBubble){
                showBubble(view,R.string.string_play_dialog_queue);
                SPUtil.setShowPlayQueueTipBubble(context,false);
            }
        }else if(!playView.isFromCloudGame()){
            cloudGameShown=true;
            View divider_tv=view.findViewById(R.id.divider_cloud_game);
            divider_tv.setVisibility(View.VISIBLE);
            cloud_game.setVisibility(View.VISIBLE);
            boolean isShowBubble= SPUtil.isShowCloudGameBubble(context);
            if(isShowBubble){
                showBubble(view,R.string.string_play_dialog_cloud_game);
                SPUtil.setShowCloudGameBubble(context,false);
            }
        }else{
            View divider_tv=view.findViewById(R.id.divider_cloud_game);
            divider_tv.setVisibility(View.GONE);
            cloud_game.setVisibility(View.GONE);
        }
        // The header, content text, download state and open logs are filled only for an AppBean.
        // Any other bean leaves the layout defaults and logs nothing.
        if (bean instanceof AppBean) {
            AppBean b = (AppBean) bean;
            ImageLoadUtil.getInstance(context).loadImage(b.getImageUrl(), icon);
            name.setText(b.getTitle());
            contentView.setText(tipText);
            updateDownloadButton(b);
            AppLogUtil.addOpenViewLog(context, type, bizType, b.getId(), b.getSId());
            if(cloudGameShown){
                // A second open log marks that the cloud-game row was shown, passing the dialog's
                // type in the bizType position.
                AppLogUtil.addOpenViewLog(context, -24030, type, b.getId(), b.getSId());
            }
        }
        // These views are looked up last; setBottomViewVisible depends on them being set.
        bottomView = view.findViewById(R.id.bottom_view);
        backView = view.findViewById(R.id.layout_back);
        homeView = view.findViewById(R.id.layout_home);
        return view;
    }

    /**
     * The remaining try-play time replaces the tip text, but only when the repair row is enabled.
     * Otherwise the call is ignored.
     */
    public void setRemainTime(String text) {
        if (showRepair) {

            if (contentView != null) {
                contentView.setText(String.format("试玩剩余时长 %s", text));
            }
        }

    }

    /**
     * Reveals the tip text view, plays the translation animation on it, and sets it to INVISIBLE
     * when the animation ends. It returns early if the layout has no such view.
     */
    private void showBubble(View view,int id) {
        final TextView play_tip_tv = (TextView) view.findViewById(R.id.play_tip_tv);
        if(play_tip_tv==null){
            return;
        }
        play_tip_tv.setText(id);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_play_feedback_translation);
        play_tip_tv.setVisibility(View.VISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                play_tip_tv.setVisibility(View.INVISIBLE);
            }
        });
        play_tip_tv.startAnimation(anim);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the dialog-button callback; it only dismisses.
        dialog.dismiss();

    }

    @Override
    public void onClick(View v) {
        // Download and exit dismiss before calling PlayView. Back and home send Android key codes
        // 4 (BACK) and 3 (HOME), then dismiss. Cloud game, queue and repair leave the dialog open,
        // and the queue row hands mAlertDialog to PlayView.
        switch (v.getId()) {
            case R.id.download:
                dismissDialog();
                playView.doDownload();
                break;
            case R.id.cloud_game_tv://云游戏
                playView.toCloudGame();
                if(bean instanceof AppBean){
                    AppBean b=(AppBean)bean;
                    // The click is logged with the bean's ids when it is an AppBean. Otherwise
                    // every id is passed as "-1".
                    AppLogUtil.addClickViewLog(context, 2024, type, b.getId(), b.getSId(), "-1", b.getSubjectId());

                }else{
                    AppLogUtil.addClickViewLog(context, 2024, type,"-1", "-1", "-1","-1");

                }
                break;
            case R.id.play_queue_tv:
                playView.playQueue(mAlertDialog,queueInfo);
                break;
            case R.id.icon:
                handleIconClick();
                break;
            case R.id.exit:
                dismissDialog();
                playView.doFinish();
                break;
            case R.id.play_repair:
                playView.toPlayFeedback();
                break;
            case R.id.layout_back:
                playView.playOnKeyDown(4);
                dismissDialog();
                break;
            case R.id.layout_home:
                playView.playOnKeyDown(3);
                dismissDialog();

                break;
            default:
                break;
        }
    }

    private void dismissDialog(){
        // The null and isShowing checks make repeated dismiss calls harmless.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 连续快速点击图标五次时显示padCode
     */
    private void handleIconClick(){
        // Taps at 0, 400, 800, 1200 and 1600 ms are each under 1000 ms apart, so the count reaches
        // 5 and the toast shows. A gap of 1000 ms or more restarts the count at 1, because that
        // tap is the first of a new run. After the toast the count drops to 0 but the last tap
        // time is kept.
        long curTime=System.currentTimeMillis();
        if(lastIconClickTime<=0){
            iconClickCount++;
        }else{
            if(curTime-lastIconClickTime<clickInterval){
                iconClickCount++;
            }else{
                iconClickCount=1;
            }
        }
        lastIconClickTime=curTime;
        if(iconClickCount==5){
            //显示padcode
            if(playView!=null){
                // The toast reads "padCode:" plus PlayView's pad code, followed by two spaces and
                // the error message when one exists.
                String errorMsg="padCode:"+playView.getPadCode();
                if(playView.getErrorMessage()!=null){
                    errorMsg+="  "+playView.getErrorMessage();
                }
                ToastCompat.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
            }
            iconClickCount=0;
        }
    }

    /**
     * This can be called again later to refresh the button for a bean. It does nothing when the
     * download row is hidden or any input is null.
     */
    public void updateDownloadButton(AbsBean bean) {
        if(downloadBtn==null||context==null||bean==null){
            return;
        }
        DownloadHelper.formatDownloadBtnState(context, bean, downloadBtn, null, false, R.drawable.bg_fpsdk_download_btn_ffffff);
    }
}
