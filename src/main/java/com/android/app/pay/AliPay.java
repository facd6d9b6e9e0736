/*
 * Starts an Alipay payment for an order and brings the SDK's answer back to the thread that
 * created the AliPay. sendAliPayReq takes the order string out of PayOrderInfo, runs the blocking
 * PayTask.payV2 call on a new thread, and sends the returned map to CallbackHandler as a Message.
 * The handler holds its AliPay only weakly. It wraps the map in PayResult and branches on
 * resultStatus. Success hands the order to PayResultQuery for server checking, cancellation
 * reports to the payCancel endpoint, and any other status logs a failure and shows a toast.
 * mOrderId is written by each request and read by the handler later.
 */
package com.android.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.app.bean.PayOrderInfo;
import com.android.app.http.EasyHttpEx;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.util.SPUtil;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPay {
    private static final String TAG = "AliPay";

    /**
     * The no-argument Handler constructor binds to the Looper of the thread running this field
     * initializer. The AliPay must therefore be built on a thread with a Looper, and
     * handleMessage's toasts run on that thread.
     */
    private CallbackHandler mCallbackHandler = new CallbackHandler(this);
    private Activity mActivity;
    /**
     * Set at the start of each sendAliPayReq and read by CallbackHandler when the result arrives,
     * so it holds the order id of the most recent request.
     */
    private String   mOrderId;

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public void sendAliPayReq(PayOrderInfo payOrderInfo, String orderId, int pageId, int payPageId) {
        // The order id is stored before any check. pageId and payPageId are used only by
        // isSupportPay.
        mOrderId = orderId;
        if (!isSupportPay(orderId, pageId, payPageId)) {
            return;
        }

        // Null when PayOrderInfo or its Alipay pre-pay order is missing. In that case a toast is
        // posted and Alipay is never called.
        final String orderInfo = extractOrderInfo(payOrderInfo);
        if (orderInfo == null) {
            // Posting through the handler puts the toast on the handler's Looper thread, the same
            // place the pay results are shown.
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(mActivity, "支付失败:获取订单信息失败", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why this runs on its own
                // thread.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String resultStr = result.toString();
                FileLogger.debug(AliPay.class, "result:" + resultStr);
                // The raw map goes in obj with no what code, and handleMessage treats every
                // message it receives as a pay result.
                Message msg = new Message();
                msg.obj = result;
                mCallbackHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void addPayFailLog(int payPageId, int pageId, String orderId, String message) {
        AppLogUtil.addPayLog(mActivity, payPageId, pageId, 206, orderId,
                             AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), message);
    }

    //付费取消
    private void cancelPay(){
        // Reports the cancellation to payCancel with platform value 2 and the order id read from
        // SPUtil. Errors are only written to the file log, and a success response is ignored.
        String platForm = String.valueOf(2);
        String orderId = SPUtil.getPayOrderId(mActivity);
        FileLogger.debug(AliPay.class,"cancelPay: platForm "+platForm+" orderId: "+orderId);
        ((PostRequest) EasyHttpEx.post("payCancel")
                .params("payPlatform",String.valueOf(platForm))
                .params("orderId",SPUtil.getPayOrderId(mActivity))
        ).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                int code = e.getCode();
                String message = e.getMessage();
                String displayMessage = e.getDisplayMessage();
                FileLogger.debug(AliPay.class,"onError: \ne.getCode() = " +code +"\n e.getMessage() = "+message+"\n e.getDisplayMessage()"+displayMessage);

            }

            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * Does nothing without an activity. It logs with the fixed page values -90001 and -1 and code
     * 206, not caller-supplied page ids.
     */
    private void addPayFailLog(String orderId, String message) {
        if (mActivity == null) {
            return;
        }
        AppLogUtil.addPayLog(mActivity, -90001, -1,
                             206, orderId, AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(),
                             message);
    }

    public boolean isSupportPay(String orderId, int pageId, int payPageId) {
        return true;
    }

    /**
     * Static, with a weak reference, so a queued result message does not keep the AliPay and its
     * Activity reachable. If the AliPay is already collected, the result is dropped.
     */
    private static class CallbackHandler extends Handler {
        private final WeakReference<AliPay> mTarget;

        CallbackHandler(AliPay payInstance) {
            mTarget = new WeakReference<>(payInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPay payHandler = mTarget.get();
            if (payHandler == null) {
                return;
            }
            // A null map leaves every PayResult field null, which falls through to the failure
            // branch.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
                FileLogger.debug(payHandler.getClass(), "alipay success " + payResult);
                // An SDK success is not final. The server check runs with pageId -90001 and
                // payPageId 206, matching reqPayResult's parameter order.
                PayResultQuery payResultQuery = new PayResultQuery();
                payResultQuery.reqPayResult(payHandler.mActivity, -90001,
                                            206, payHandler.mOrderId);
            } else if (TextUtils.equals(resultStatus, "6001")) {
                FileLogger.error(payHandler.getClass(), "alipay canceled " + payResult);
                ToastCompat.makeText(payHandler.mActivity, "已取消支付", Toast.LENGTH_SHORT).show();
                // Besides the toast, a cancellation is also reported to the server.
                payHandler.cancelPay();

            } else {
                FileLogger.error(payHandler.getClass(), "alipay failed " + payResult);
                // The SDK's memo becomes the failure log message.
                payHandler.addPayFailLog(payHandler.mOrderId, payResult.memo);
                ToastCompat.makeText(payHandler.mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns null when either level of the chain is missing, otherwise the pre-pay order's
     * string, which may itself be null.
     */
    private static String extractOrderInfo(PayOrderInfo payOrderInfo) {
        if (payOrderInfo == null) {
            return null;
        }
        PayOrderInfo.AliPrePayOrder aliPrePayOrder = payOrderInfo.getAliPrePayOrder();
        if (aliPrePayOrder == null) {
            return null;
        }
        return aliPrePayOrder.getOrderInfo();
    }

    /**
     * Copies the three known keys from the SDK map. Other keys are ignored, and missing keys stay
     * null.
     */
    private static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

    }

}
