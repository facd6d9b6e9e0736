/*
 * Receives the result of a QQ wallet payment from the QQ open-pay SDK and turns it into a toast, a
 * pay log entry and any follow-up request. Both onCreate and onNewIntent hand the incoming intent
 * to the SDK, which reports back through onOpenResponse because this activity is its listener. A
 * successful payment not made by WeChat is passed on to PayResultQuery, using the sp_billno taken
 * from the response's URL-encoded spData. Each failure code shows its own message, closes the
 * activity and writes a PAY_FAIL log entry, and a user cancel also posts a payCancel request for
 * the order id stored in SPUtil.
 */
package com.rennotix.app.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.app.http.EasyHttpEx;
import com.android.app.pay.PayResultQuery;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class QQPayCallbackActivity extends Activity implements IOpenApiListener {
    /**
     * Assigned in onCreate; onNewIntent uses it without a null check, relying on onCreate having
     * run first for this instance.
     */
    IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        // Parses the launching intent with this activity as listener, so a pay result arrives in
        // onOpenResponse.
        openApi.handleIntent(getIntent(), this);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent when the running activity receives
        // another one. The same openApi then parses the new result.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // A null response returns without finish(), so the activity stays open.
        if (baseResponse == null) return;

        FileLogger.info(getClass(), "onPayFinish apiName:" + baseResponse.apiName +
                "\n retCode:" + baseResponse.retCode + "\n retMsg:" + baseResponse.retMsg + "\n apiMark:" + baseResponse.apiMark);
        // Any response that is not a PayResponse counts as a failure; the activity closes without
        // writing a pay log entry.
        if (!(baseResponse instanceof PayResponse)) {
            showToastAndFinish("支付失败，请稍后再试!");
            return;
        }
        PayResponse payResponse = (PayResponse) baseResponse;
        FileLogger.info(getClass(), "payResponse\n apiName:" + payResponse.apiName +
                "\n serialnumber:" + payResponse.serialNumber + "\n isSucess:" + payResponse.isSuccess() + "\n retCode:" +
                payResponse.retCode + "\n spData:" + payResponse.spData + "\n callbackUrl:" + payResponse.callbackUrl + "\n payTime:" + payResponse.payTime + "\n totalFee:"
                + payResponse.totalFee + "\n transactionId:" + payResponse.transactionId + "\n retCode:" + payResponse.spData + "\n retMsg:" + payResponse.retMsg);

        int errCode = payResponse.retCode;
        if (payResponse.isSuccess()) {
            // When isPayByWeChat() is true, this success path does nothing: there is no query, no
            // toast and no finish().
            if (!payResponse.isPayByWeChat()) // 微信支付时，支付成功回调这里没用
            {
                String spData = payResponse.spData;
                try {
                    // URLDecoder turns percent escapes back into characters, so spData
                    // "sp_billno%3DB1" becomes "sp_billno=B1". FormatUtil.analyticParam then turns
                    // that text into the map that is searched for the bill number.
                    String encodedSpData = URLDecoder.decode(spData, HttpUtil.UTF8.name());
                    Map<String, String> decodedSpData = FormatUtil.analyticParam(encodedSpData);
                    if (decodedSpData != null && decodedSpData.containsKey("sp_billno")) {
                        PayResultQuery payResultQuery = new PayResultQuery();
                        // Confirming the payment is left to PayResultQuery, called with the bill
                        // number and the fixed codes -90004 and 205. This path calls neither
                        // showToastAndFinish nor a log method.
                        payResultQuery.reqPayResult(this, -90004, 205, decodedSpData.get("sp_billno"));
                    } else {
                        showToastAndFinish("QQ支付未知错误");
                        logPayFailure(payResponse.transactionId, "QQ支付未知错误，无'sp_billno'参数 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Codes -1 to -6, -100 and -101 each get their own message, and any other failing code
            // falls into the final unknown-error branch. Every branch shows a toast, finishes and
            // logs the transaction id with the code and retMsg.
            if (errCode == -1) {
                // Only a cancel also calls cancelPay. The log and the request still run after
                // finish(), because finish() only schedules the activity to be destroyed.
                showToastAndFinish("已取消支付");
                logPayFailure(payResponse.transactionId, "支付取消");
                //取消服务方的订单数据
                cancelPay();
            } else if (errCode == -2) {
                showToastAndFinish("支付失败，QQ登录态超时");
                logPayFailure(payResponse.transactionId, "支付失败，QQ登录态超时 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -3) {
                showToastAndFinish("支付失败，重复提交订单");
                logPayFailure(payResponse.transactionId, "支付失败，重复提交订单 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -4) {
                showToastAndFinish("支付失败，QQ快速注册用户手机号不一致");
                logPayFailure(payResponse.transactionId, "支付失败，QQ快速注册用户手机号不一致 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -5) {
                showToastAndFinish("支付失败，QQ账户被冻结");
                logPayFailure(payResponse.transactionId, "支付失败，QQ账户被冻结 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -6) {
                showToastAndFinish("支付失败，QQ支付密码输入错误次数超过上限");
                logPayFailure(payResponse.transactionId, "支付失败，支付密码输入错误次数超过上限 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -100) {
                showToastAndFinish("支付失败，网络异常错误");
                logPayFailure(payResponse.transactionId, "支付失败，网络异常错误 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else if (errCode == -101) {
                showToastAndFinish("支付失败，QQ支付参数错误");
                logPayFailure(payResponse.transactionId, "支付失败，QQ支付参数错误 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            } else {
                showToastAndFinish("支付失败，QQ支付未知错误");
                logPayFailure(payResponse.transactionId, "支付失败，QQ支付未知错误 resp.errCode=" + errCode + ",resp.errStr=" + payResponse.retMsg);
            }
        }

    }

    /**
     * Duration 0 equals Toast.LENGTH_SHORT. Each message shown through this helper also closes the
     * activity.
     */
    private void showToastAndFinish(String msg) {
        ToastCompat.makeText(this, msg, 0).show();
        finish();
    }

    /**
     * Writes a PAY_FAIL entry, using the enum's ordinal as the type, with the same -90004 and 205
     * codes passed to PayResultQuery. Callers pass the QQ transaction id as extData.
     */
    private void logPayFailure(String extData, String errMsg) {
        AppLogUtil.addPayLog(this, -90004, -1, 205,
                extData, AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), errMsg);
    }

    /**
     * Same record shape as logPayFailure, but with the PAY_SUCCESS ordinal and the fixed message
     * "OK".
     */
    private void logPaySuccess(String spData) {
        AppLogUtil.addPayLog(this, -90004, -1, 205,
                spData, AppLogAction.PAY_LOG_TYPE.PAY_SUCCESS.ordinal(), "OK");
    }

    /**
     * Asks the server to cancel the order id that SPUtil holds, sending payPlatform "3". The id is
     * read twice: once for the debug line and once for the request.
     */
    private void cancelPay() {
        Log.d("QQCancelPay", "cancelPay: platForm " + String.valueOf(3) + "orderId: " + SPUtil.getPayOrderId(this));
        EasyHttpEx.post("payCancel")
                .params("payPlatform", String.valueOf(3))
                .params("orderId", SPUtil.getPayOrderId(this))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Failures only reach the debug log; the user sees nothing, since the
                        // activity was already finished before this request was sent.
                        Log.d("QQCancelPay", "onError: " +
                                "\ne.getCode() = " +
                                e.getCode() +
                                "\n e.getMessage() = " +
                                e.getMessage() +
                                "\n e.getDisplayMessage()" +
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
}
