/*
 * Receives WeChat SDK callbacks after a payment and reacts to the pay result. onCreate and
 * onNewIntent both pass the intent to IWXAPI.handleIntent, which dispatches to onReq or onResp on
 * this handler. onResp acts only on responses of type 5. A user cancel shows a toast, writes a log
 * entry and posts payCancel; ERR_OK hands extData to PayResultQuery; every other code shows a
 * toast, finishes and logs a PAY_FAIL entry.
 */
package com.rennotix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.app.http.EasyHttpEx;
import com.android.app.pay.PayResultQuery;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, which assumes it is already set.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(this.getIntent(), this);

        setupStatusBar();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current before the SDK parses the redelivered intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    private void setupStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr + ", openId = " + resp.openId + ", transaction = " + resp.transaction + ", getType = " + resp.getType() + ", checkArgs = " + resp.checkArgs());
        Log.d(TAG, "onResp: 支付取消");
        int errCode = resp.errCode;
        // A response of any other type falls through with no toast, log or finish(), leaving the
        // activity open.
        int type = resp.getType();
        // 5: 微信支付回调
        if (type == 5) {
            // Cancel is checked before the PayResp cast, so even a non-PayResp cancel posts
            // payCancel. Its log entry carries an empty extData because no PayResp is available at
            // that point.
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 取消支付, 并通知服务方取消订单
                showToastAndFinish("已取消支付");
                logPayFailure("", "支付取消");
                cancelPay();
                return;
            }

            if (!(resp instanceof PayResp)) {
                showToastAndFinish("支付失败，请稍后再试!");
                return;
            }
            PayResp payResp = (PayResp) resp;
            // ERR_COMM and the final else branch give the same message and log entry; only the
            // branch differs.
            if (errCode == BaseResp.ErrCode.ERR_COMM) {
                showToastAndFinish("支付失败，请稍后再试!");
                logPayFailure(payResp.extData, "支付失败 resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
            } else if (errCode == BaseResp.ErrCode.ERR_OK) {
                PayResultQuery payResultQuery = new PayResultQuery();
                // Passes the response's extData with the fixed codes -90003 and 204. This path
                // shows no toast and calls no finish().
                payResultQuery.reqPayResult(this, -90003, 204, payResp.extData);
            } else {
                showToastAndFinish("支付失败，请稍后再试!");
                logPayFailure(payResp.extData, "支付失败 resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
            }
        }
    }

    private void cancelPay() {
        // Same payCancel request as the QQ callback, with WeChat's payPlatform "1". Errors are only
        // logged.
        Log.d("WXCancelPay", "cancelPay: platForm:" + String.valueOf(1) + " - orderId: " + SPUtil.getPayOrderId(this));
        EasyHttpEx.post("payCancel")
                .params("payPlatform", String.valueOf(1))
                .params("orderId", SPUtil.getPayOrderId(this))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.d("WXCancelPay", "onError: " +
                                "\ne.getCode() = " +
                                e.getCode() +
                                "\n e.getMessage() = " +
                                e.getMessage() +
                                "\n e.getDisplayMessage() = " +
                                e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        onCancelSuccess(response);
                    }

                    // Empty body, so a successful cancel response is ignored.
                    public void onCancelSuccess(String response) {

                    }
                });
    }

    /**
     * Duration 0 equals Toast.LENGTH_SHORT, and each message shown here also closes the activity.
     */
    private void showToastAndFinish(String msg) {
        ToastCompat.makeText(this, msg, 0).show();
        finish();
    }

    /**
     * PAY_FAIL entry with the same -90003 and 204 codes used in the result query; the type is the
     * enum's ordinal.
     */
    private void logPayFailure(String extData, String errMsg) {
        AppLogUtil.addPayLog(this, -90003, -1, 204,
                extData, AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), errMsg);
    }

    /**
     * Same record shape as logPayFailure, but with the PAY_SUCCESS ordinal and the message "OK".
     */
    private void logPaySuccess(String spData) {
        AppLogUtil.addPayLog(this, -90003, -1, 204,
                spData, AppLogAction.PAY_LOG_TYPE.PAY_SUCCESS.ordinal(), "OK");
    }

}
