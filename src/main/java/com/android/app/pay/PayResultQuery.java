/*
 * Asks the server for the outcome of a paid order and turns the answer into local VIP state, a
 * broadcast, success UI and pay logs. reqPayResult posts the order id to payResult behind a
 * progress dialog. On error it toasts, finishes the activity and logs a failed server check. On
 * success it may rebuild the cached VipInfo and broadcasts ACTION_LOCAL_BROADCAST_VIP_PAY_OK. Then
 * either PaySuccessActivity opens, or toasts appear and a chain of reward dialogs runs, finishing
 * PayActivity and the caller once the chain ends. The success log and the VIP-valid flag are
 * written after either branch.
 */
package com.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PayResultInfo;
import com.android.app.bean.RewardMsgInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.FirstPayRewardSuccessDialog;
import com.android.app.dialog.NetworkProgressDialogWrapper;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PaySuccessActivity;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.SPUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class PayResultQuery {
    public PayResultQuery() {

    }

    /**
     * pageId and payPageId are only forwarded to the pay logs. Exceptions thrown while building or
     * sending the request are caught here and only printed.
     */
    public void reqPayResult(final Activity activity, final int pageId, final int payPageId, final String orderId) {
        try {
            NetworkProgressDialogWrapper progressDialogWrapper = new NetworkProgressDialogWrapper(activity);
            progressDialogWrapper.setMessage("获取支付结果中");
            // 获取支付结果
            ((PostRequest) EasyHttpEx.post("payResult")
                .params("orderId", orderId)).execute(
                new ProgressDialogCallBack<PayResultInfo>(progressDialogWrapper, true, false) {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // The activity is finished right after the toast, so this screen closes on
                        // any server error.
                        ToastCompat.makeText(activity, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        // 充值成功,后台验证失败
                        addPayFailLog(activity, pageId, payPageId, orderId,
                                      "支付成功，后台验证失败, status is " + e.getCode() + ", message is " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(PayResultInfo response) {                     //充值成功提示
                        //首次充值是否完成
                        boolean isFirstPay = false;
                        // The cached VIP info is rewritten only when the remaining diamonds are
                        // above zero. isFirstPay becomes true only when the cached state is 2 and
                        // the response state is 1. For example, cached 2 and response 1 give true,
                        // while cached 1 and response 1, or no cached info, give false.
                        if (response.getRemainDiamonds() > 0) {
                            isFirstPay = false;
                            VipInfo vipInfo = UserManager.get().getVipInfo();
                            if (vipInfo != null) {
                                int vipState = vipInfo.getVipState();
                                int vipState1 = response.getVipState();
                                if (vipState == 2 && vipState1 == 1) {
                                    isFirstPay = true;
                                }
                            }
                            // A fresh VipInfo replaces the cached one as a whole. The state is
                            // forced to 1 whatever the response says, the first-pay reward flag is
                            // cleared, and fields not set here keep their defaults.
                            VipInfo vipInfoNew = new VipInfo();
                            //修改VIP信息
                            vipInfoNew.setVipState(1);
                            vipInfoNew.setDiamonds(response.getRemainDiamonds());
                            vipInfoNew.setDeadline(response.getExpiredDate());
                            vipInfoNew.setVipLevel(response.getVipLevel());
                            vipInfoNew.setVipLevelName(response.getVipLevelName());
                            vipInfoNew.setGrowValue(response.getGrowValue());
                            vipInfoNew.setUpgradeGrowValue(response.getUpgradeGrowValue());
                            vipInfoNew.setUpgradeLevelName(response.getUpgradeLevelName());
                            vipInfoNew.setHasFirstPayReward(false);
                            UserManager.get().updateVipInfo(vipInfoNew);
                        }
                        // Sent on every successful query, even when the VIP info was not updated.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_VIP_PAY_OK"));
                        // Pay type 0 in SPUtil opens the success screen and leaves this activity
                        // open. Any other value takes the toast and reward-dialog path.
                        if (SPUtil.getPayType(activity) == 0) {

                            // 跳转支付成功
                            PaySuccessActivity.action(activity, -90002, -90003, response,
                                                      isFirstPay);
                        } else {
                            ToastCompat.makeText(activity, "充值成功", Toast.LENGTH_SHORT)
                                .show();
                            if (isFirstPay) {
                                ToastCompat.makeText(activity, activity.getString(R.string.string_mine_activation_success, response.getVipLevelName()), Toast.LENGTH_SHORT).show();
                            }
                            // With no dialogs to show, the activities finish at once. Otherwise
                            // finishing waits until the last dialog is dismissed.
                            if (!showRewardDialog(activity, response, pageId, payPageId, orderId)) {
                                PayActivity.actionFinish(activity);
                                activity.finish();
                            }
                        }

                        // Reached on both branches, after the UI has been started.
                        addPaySuccessLog(activity, pageId, payPageId, orderId);
                        // Marks the VIP as valid under the current user's id.
                        SPUtil.setVipValid(activity,UserManager.get().getUserId(),true);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument order differs from the pay classes' own loggers. Here pageId goes second, -1 third
     * and payPageId fourth.
     */
    private void addPayFailLog(Activity activity, int pageId, int payPageId, String orderId, String message) {
        AppLogUtil.addPayLog(activity, pageId, -1, payPageId,
                             orderId, AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), message);
    }

    /**
     * 充值成功统计
     */
    private void addPaySuccessLog(Activity activity, int pageId, int payPageId, String orderId) {
        AppLogUtil.addPayLog(activity, pageId, -1, payPageId,
                             orderId, AppLogAction.PAY_LOG_TYPE.PAY_SUCCESS.ordinal(), "OK");
    }

    /**
     * Uses the FIRST_PAY type with an empty message, once per query that carries a first-pay
     * reward.
     */
    private void addFirstPayRewardLog(Activity activity, int pageId, int payPageId, String orderId) {
        AppLogUtil.addPayLog(activity, pageId, -1, payPageId,
                             orderId, AppLogAction.PAY_LOG_TYPE.FIRST_PAY.ordinal(), "");
    }

    /**
     * Builds the dialog queue: at most one first-pay dialog first, then one per reward message in
     * order. For example, a first-pay reward plus two reward messages give three dialogs. Returns
     * true when the queue is not empty, so the caller leaves finishing to the chain.
     */
    private boolean showRewardDialog(Activity activity,PayResultInfo response,int pageId, int payPageId,String orderId) {
        List<FirstPayRewardSuccessDialog> list = new ArrayList<>();
        if (response.getFirstPayReward() != null && response.getFirstPayReward().size() > 0) {
            FirstPayRewardSuccessDialog firstPayRewardSuccessDialog = new FirstPayRewardSuccessDialog(activity, response.getFirstPayReward());
            firstPayRewardSuccessDialog.setConfirmText(activity.getString(R.string.string_receive));
            list.add(firstPayRewardSuccessDialog);
            addFirstPayRewardLog(activity, pageId, payPageId, orderId);
        }


        ArrayList<RewardMsgInfo> rewardMsg = response.getRewardMsg();
        if (rewardMsg != null && rewardMsg.size() >0) {
            for (RewardMsgInfo rewardMsgInfo :rewardMsg){
                FirstPayRewardSuccessDialog firstPayRewardSuccessDialog = new FirstPayRewardSuccessDialog(activity, rewardMsgInfo.getRewardContent());
                firstPayRewardSuccessDialog.setTitleText(rewardMsgInfo.getRewardTitle());
                firstPayRewardSuccessDialog.setConfirmText(activity.getString(R.string.string_receive));
                list.add(firstPayRewardSuccessDialog);
            }
        }


        if (list.size() > 0) {
            showRewardDialogResult(activity, list, 0);
            return true;
        }
        return false;
    }

    /**
     * Shows the dialogs one at a time. Each dismiss listener shows the next, and the last one
     * finishes PayActivity and this activity. With three dialogs: 0 is shown, dismissing it shows
     * 1, then 2, and dismissing 2 finishes. An index past the end finishes at once.
     */
    private void showRewardDialogResult(Activity activity,List<FirstPayRewardSuccessDialog> list,int curIndex){
        if (list.size() -1 >= curIndex){
            FirstPayRewardSuccessDialog firstPayRewardSuccessDialog = list.get(curIndex);
            firstPayRewardSuccessDialog.setOnDismissListener(dialog -> {
                if (curIndex==(list.size()-1)) {
                    PayActivity.actionFinish(activity);
                    activity.finish();
                }else{
                    showRewardDialogResult(activity,list,curIndex +1);
                }
            });

            firstPayRewardSuccessDialog.show();
        }else {
            PayActivity.actionFinish(activity);
            activity.finish();
        }

    }
}
