/*
 * Shows the details of a finished payment passed in as a PayResultInfo extra and saves the payment
 * platform used as the default pay mode. It then shows any reward dialogs one after another.
 * Leaving through system back, the toolbar back button or the cloud-gaming button opens
 * MainActivity; the view-order button opens MainActivity and then OrderActivity. The dialog on
 * screen is kept in a field so onDestroy can close it without starting the next one.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PayResultInfo;
import com.android.app.bean.RewardMsgInfo;
import com.android.app.dialog.FirstPayRewardSuccessDialog;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener {

    private PayResultInfo mPayResultInfo;
    private boolean activeVip;
    private FirstPayRewardSuccessDialog dialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK is set on the intent. payResultInfo travels as a parcelable extra
     * that getParams_2 reads back.
     */
    public static void action(Activity context, int from, int type,  PayResultInfo payResultInfo, boolean activeVip) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("payResultInfo", payResultInfo);
        intent.putExtra("activeVip", activeVip);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        // mPayResultInfo must be present, because initView and showRewardDialog read its fields
        // without a null check.
        mPayResultInfo = getIntent().getParcelableExtra("payResultInfo");
        activeVip = getIntent().getBooleanExtra("activeVip", false);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay_success_layout;
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);

        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);
        toolbarView.setTitle("支付成功");

        TextView payTitleTv = findViewById(R.id.pay_success_order_title_content_tv);
        TextView payCodeTv = findViewById(R.id.pay_success_order_code_content_tv);
        TextView payMoneyTv = findViewById(R.id.pay_success_order_money_content_tv);
        TextView payTimeTv = findViewById(R.id.pay_success_order_time_content_tv);
        TextView payTypeTv = findViewById(R.id.pay_success_order_mode_content_tv);

        findViewById(R.id.pay_success_view_order_tv).setOnClickListener(this);
        findViewById(R.id.pay_success_cloud_gaming_tv).setOnClickListener(this);

        payTitleTv.setText(mPayResultInfo.getTitle());
        payCodeTv.setText(mPayResultInfo.getOrderNumber());
        payMoneyTv.setText(getString(R.string.string_pay_price, mPayResultInfo.getPayPrice()));
        payTimeTv.setText(FormatUtil.formatDate(mPayResultInfo.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
        // Platforms 1, 2 and 3 each show their name and save that same number as the default pay
        // mode. Any other value shows a fallback label and leaves the saved mode unchanged.
        switch (mPayResultInfo.getPayPlatform()) {
            case 1:
                payTypeTv.setText(getString(R.string.string_pay_weixin));
                SPUtil.setPayModeDefault(this, 1);
                break;
            case 2:
                payTypeTv.setText(getString(R.string.string_pay_alipay));
                SPUtil.setPayModeDefault(this, 2);
                break;
            case 3:
                payTypeTv.setText(getString(R.string.string_pay_qq));
                SPUtil.setPayModeDefault(this, 3);
                break;
            default:
                payTypeTv.setText("未知");
                break;
        }

        showRewardDialog(this, mPayResultInfo);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and MainActivity is opened afterwards, so system
        // back and toolbar back both end on MainActivity.
        super.onBackPressed();
        gotoCloudGaming();
    }

    @Override
    public void onBackClick() {
        gotoCloudGaming();
    }

    @Override
    public void onOptClick() {
    }

    private void gotoCloudGaming() {
        MainActivity.action(PaySuccessActivity.this, MainActivity.class, -6000,  mType, 2, false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_success_view_order_tv: {
                MainActivity.action(this, MainActivity.class, -6000,  mType, false );
                // MainActivity is started before OrderActivity, so the order list opens on top of
                // it; NEW_TASK is passed as OrderActivity's flag argument.
                OrderActivity.action(this, -48010, mType,  Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }

            case R.id.pay_success_cloud_gaming_tv: {
                gotoCloudGaming();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss listener is cleared before dismissing; otherwise the dismissal would show
        // the next reward dialog for an activity that is being destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * An activation toast is shown first when activeVip is set. Reward dialogs are then queued in
     * a fixed order: the first-pay reward dialog, if that list is non-empty, followed by one
     * dialog per reward message with that message's title and content. Nothing is shown when both
     * lists are null or empty.
     */
    private void showRewardDialog(final Activity activity, final  PayResultInfo payResultInfo) {
        if (activeVip) {
            ToastCompat.makeText(activity, activity.getString(R.string.string_mine_activation_success, payResultInfo.getVipLevelName()), Toast.LENGTH_SHORT).show();
        }

        final List<FirstPayRewardSuccessDialog> dialogs = new ArrayList<>();
        if (payResultInfo.getFirstPayReward() != null && payResultInfo.getFirstPayReward().size() > 0) {
            FirstPayRewardSuccessDialog dialog = new FirstPayRewardSuccessDialog(activity, payResultInfo.getFirstPayReward());
            dialog.setConfirmText(activity.getString(R.string.string_receive));
            dialogs.add(dialog);
        }

        ArrayList<RewardMsgInfo> rewardMsg = payResultInfo.getRewardMsg();
        if (rewardMsg != null && rewardMsg.size() > 0) {
            for (RewardMsgInfo rewardMsgInfo: rewardMsg) {
                FirstPayRewardSuccessDialog otherDialog = new FirstPayRewardSuccessDialog(activity, rewardMsgInfo.getRewardContent());
                otherDialog.setTitleText(rewardMsgInfo.getRewardTitle());
                otherDialog.setConfirmText(activity.getString(R.string.string_receive));
                dialogs.add(otherDialog);
            }
        }


        if (dialogs.size() > 0) {
            showRewardDialogResult(dialogs, 0);
        }
    }

    /**
     * Shows the dialogs one at a time. Each dismissal calls this method again with the next index,
     * and the chain stops once the index passes the last entry. With three dialogs, indexes 0, 1
     * and 2 are shown and index 3 ends the chain. The dialog field always points to the dialog
     * most recently shown.
     */
    private void showRewardDialogResult(List<FirstPayRewardSuccessDialog> dialogs, int index) {
        if (dialogs.size() - 1 >= index) {
            dialog = dialogs.get(index);
            dialog.setOnDismissListener(dialogInterface -> {
                showRewardDialogResult(dialogs, index + 1);
            });

            dialog.show();
        }
    }
}
