/*
 * Runs as a layoutless activity that asks the user to spend diamonds on cloud-game play time.
 * action puts an AppBean and a commodity into the intent as parcelable extras; initData reads
 * them, and playQueueConsume shows either a recharge dialog or a consume dialog. Confirming the
 * consume posts playConsume. On success it updates the cached diamonds, leaves the queue,
 * broadcasts the change and starts the game. The other exits go through finishAndShowFloatView,
 * and onDestroy asks PlayQueueService to show the float view again only if no path has cleared
 * isFinishShowFloatView.
 */
package com.android.app.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.bean.PlayConsumeResultInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.TextDialog;
import com.android.app.dialog.VipSingleButtonDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.helper.PageId;
import com.sdk.lib.util.FormatUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * 云游戏排队消费弹窗.
 */
public class PlayQueueConsumeDialogActivity extends BaseActivity
{

    /**
     * Extra keys shared by action, which writes them, and initData, which reads them back.
     */
    private static final String EXTRA_CLOUD_GAME_APP = "cloud_game_app";
    private static final String EXTRA_CLOUD_GAME_COMMODITY = "cloud_game_commodity";

    /**
     * Stays true until an explicit exit path runs. It keeps onDestroy from sending
     * ACTION_SHOW_FLOAT_VIEW a second time after finishAndShowFloatView. It also suppresses that
     * action after a successful consume that starts the game.
     */
    private boolean isFinishShowFloatView = true;

    /**
     * Supplies the loading dialog shown during the consume request. Once the activity is destroyed
     * it returns null, so no dialog is built on a dead window.
     */
    protected IProgressDialog mProgressDialog = new IProgressDialog()
    {

        @Override
        public Dialog getDialog()
        {
            if (!isDestroy())
            {
                ProgressDialog progressDialog = new ProgressDialog(PlayQueueConsumeDialogActivity.this);
                progressDialog.setMessage(getString(R.string.string_fpsdk_title_loading_loading));
                return progressDialog;
            }
            return null;
        }
    };

    @Override
    public int getLayout()
    {
        // No layout resource. Everything the user sees comes from the dialogs built in
        // playQueueConsume.
        return -1;
    }

    @Override
    protected void setStatusBar()
    {

    }

    @Override
    public void initView()
    {

    }

    public static void action(Context context, AppBean appBean, PlayConsumeCommodityInfo commodityInfo)
    {
        Intent intent = new Intent(context, PlayQueueConsumeDialogActivity.class);
        intent.putExtra(EXTRA_CLOUD_GAME_APP, appBean);
        intent.putExtra(EXTRA_CLOUD_GAME_COMMODITY, commodityInfo);
        // NEW_TASK is required when the caller's context is not an activity, for example a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData()
    {
        Intent intent = getIntent();
        // With no intent the screen closes at once. Because the flag is untouched, onDestroy still
        // sends the float-view action.
        if (intent == null)
        {
            finish();
            return;
        }
        AppBean appBean = intent.getParcelableExtra(EXTRA_CLOUD_GAME_APP);
        PlayConsumeCommodityInfo commodityInfo = intent.getParcelableExtra(EXTRA_CLOUD_GAME_COMMODITY);
        playQueueConsume(appBean, commodityInfo);
    }

    public void playQueueConsume(AppBean appBean, PlayConsumeCommodityInfo commodityInfo)
    {
        VipInfo vipInfo = UserManager.get().getVipInfo();
        // Missing VIP info or a missing extra shows the generic error toast and closes the activity.
        if (vipInfo == null || appBean == null || commodityInfo == null)
        {
            ToastCompat.makeText(this, R.string.string_cloud_game_consume_error, Toast.LENGTH_SHORT).show();
            finishAndShowFloatView();
            return;
        }
        // Diamonds strictly below the real price lead to the recharge dialog. For example, 30
        // against a price of 50 shows recharge, while 50 against 50 goes to the consume dialog.
        if (vipInfo.getDiamonds() < commodityInfo.getRealDiamonds())
        {
            // 钻石不足
            VipSingleButtonDialog dialog = new VipSingleButtonDialog(this);
            dialog.show();
            // The dialog cannot be cancelled, so the user must choose recharge or close. Both
            // choices end in finishAndShowFloatView.
            dialog.setCancelable(false);
            dialog.setTitle(R.string.string_dialog_title);
            dialog.setText(R.string.string_cloud_game_diamonds_less);
            dialog.setConfirmButton(R.string.string_cloud_game_to_recharge, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Opens the pay screen with this page's type and fixed from and extra values,
                    // then closes this screen.
                    PayActivity.action(PlayQueueConsumeDialogActivity.this, mType, -90001, 4);
                    finishAndShowFloatView();
                }
            });
            dialog.setCloseListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishAndShowFloatView();
                }
            });
            // Logs that the insufficient-diamonds dialog was shown, together with the app ids.
            AppLogUtil.addOpenViewLog(this, -24032, mType, appBean.getId(), appBean.getSId());
        } else
        {
            // 消费弹窗
            TextDialog dialog = new TextDialog(this);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.string_dialog_title);
            String hourText = FormatUtil.formatPlayTimes(commodityInfo.getPlayTimes());
            // A real price of 0 picks the free wording, which has no diamond count. Otherwise the
            // count is the first format argument; for example, a price of 20 fills in 20, then the
            // formatted play time, then the game title.
            CharSequence content = commodityInfo.getRealDiamonds() == 0 ?
                    getString(R.string.string_cloud_game_consume_content_free, hourText, appBean.getTitle()) :
                    getString(R.string.string_cloud_game_consume_content, commodityInfo.getRealDiamonds(), hourText, appBean.getTitle());
            // The text goes through Html.fromHtml, so both string resources may carry markup.
            dialog.setText(Html.fromHtml(content.toString()));
            dialog.setCancelButton(R.string.string_cloud_game_cancel, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    finishAndShowFloatView();
                }
            });
            dialog.setConfirmButton(R.string.string_cloud_game_consume, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The dialog closes before the request starts. The activity stays open until
                    // the request callback finishes it.
                    submitVipConsume(appBean, commodityInfo);
                }
            });
            AppLogUtil.addOpenViewLog(this, -24033, mType, appBean.getId(), appBean.getSId());
        }
    }

    private void submitVipConsume(@NonNull final AppBean appBean, @NonNull final PlayConsumeCommodityInfo commodityInfo)
    {
        // Posts the commodity id, price and play time, plus a fixed type of 12, all as strings.
        // The subscription is registered through addCompositeDisposable.
        addCompositeDisposable(((PostRequest) EasyHttpEx.post("playConsume")
                .params("commodityId", commodityInfo.getCommodityId())
                .params("diamonds", String.valueOf(commodityInfo.getRealDiamonds()))
                .params("playTimes", String.valueOf(commodityInfo.getPlayTimes()))
                .params("type", String.valueOf(12)))
                .execute(new ProgressDialogCallBack<PlayConsumeResultInfo>(mProgressDialog, true, false)
                {
                    @Override
                    public void onError(ApiException e)
                    {
                        // The base handler runs first. Codes 406, 416 and 408 each map to a fixed
                        // message; 499 shows the server's message when it is non-empty; anything
                        // else, including 499 with an empty message, shows the generic error.
                        super.onError(e);
                        if (e.getCode() == 406)
                        {
                            ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, R.string.string_cloud_game_consume_no_device, Toast.LENGTH_SHORT).show();
                        } else if (e.getCode() == 416)
                        {
                            ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, R.string.string_cloud_game_commodity_expire, Toast.LENGTH_SHORT).show();
                        } else if (e.getCode() == 408)
                        {
                            ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, R.string.string_cloud_game_consume_repeat, Toast.LENGTH_SHORT).show();
                        } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage()))
                        {
                            ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, R.string.string_cloud_game_consume_error, Toast.LENGTH_SHORT).show();
                        }

                        // Every error closes the screen and brings the float view back.
                        finishAndShowFloatView();
                    }

                    @Override
                    public void onSuccess(PlayConsumeResultInfo playConsumeInfo)
                    {
                        // The remaining diamonds from the response overwrite the cached VIP count,
                        // and listeners are notified. If no VIP info is cached, the update is
                        // skipped.
                        VipInfo vipInfo = UserManager.get().getVipInfo();
                        if (vipInfo != null)
                        {
                            vipInfo.setDiamonds(playConsumeInfo.getRemainDiamonds());
                            UserManager.get().notifyVipInfoChanged();
                        }

                        ToastCompat.makeText(PlayQueueConsumeDialogActivity.this, R.string.string_cloud_game_consume_success, Toast.LENGTH_SHORT).show();

                        // 退出排队
                        if (PlayQueueSocket.get(PlayQueueConsumeDialogActivity.this).isQueueing())
                        {
                            PlayQueueSocket.get(PlayQueueConsumeDialogActivity.this).exitQueueByUser();
                        }
                        PlayQueueService.action(PlayQueueConsumeDialogActivity.this, "ACTION_QUEUE_EXIT");

                        // Only a paid purchase, with a price above 0, sets the app's consume info
                        // type to 0, creating the info object if it is missing. A free commodity
                        // leaves the info unchanged.
                        if (commodityInfo.getRealDiamonds() > 0)
                        {
                            // 更新消费信息
                            PlayConsumeInfo info = appBean.getPlayConsumeInfo();
                            if (info != null)
                            {
                                info.setType(0);
                            } else
                            {
                                info = new PlayConsumeInfo();
                                info.setType(0);
                                appBean.setPlayConsumeInfo(info);
                            }
                        }

                        // 通知列表更新付费信息
                        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO");
                        // Carries this page's from value and the app's sId so that receivers can
                        // find the entry to refresh.
                        intent.putExtra("extra_page_id", mFrom);
                        intent.putExtra("extra_app_id", appBean.getSId());
                        LocalBroadcastManager.getInstance(PlayQueueConsumeDialogActivity.this).sendBroadcast(intent);

                        // 启动游戏: the bought time is played as a cloud game, from the VIP cloud-game page.
                        PlayLib.getInstance().play(PlayQueueConsumeDialogActivity.this, "", appBean, PageId.PageMain.PAGE_CLOUD_VIP_GAME);
                        // The flag is cleared before finish so that onDestroy does not show the
                        // float view over the game just started.
                        isFinishShowFloatView = false;
                        finish();
                    }

                    @Override
                    public void onCompleted()
                    {
                        // The base completion runs only while the activity is still alive.
                        if (!isDestroy())
                        {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void finishAndShowFloatView()
    {
        // The flag is cleared before finish, so onDestroy does not send the same action a second
        // time.
        PlayQueueService.action(this, "ACTION_SHOW_FLOAT_VIEW");
        isFinishShowFloatView = false;
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // This path is reached when the screen ends without going through an explicit exit, such
        // as a missing intent.
        if (isFinishShowFloatView)
        {
            PlayQueueService.action(this, "ACTION_SHOW_FLOAT_VIEW");
        }
        super.onDestroy();
    }
}
