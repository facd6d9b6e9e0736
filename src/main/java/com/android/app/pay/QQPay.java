/*
 * Starts a QQ Wallet payment from a pre-pay order issued by the server. The constructor gets an
 * IOpenApi for QQ_PAY_APP_ID. sendQQPayReq first runs isSupportQQPay, which checks that mobile QQ
 * is installed and supports the "pay" API; each failed check shows a toast and writes a failure
 * log with code 205. It then copies the pre-pay fields into a PayApi, runs it only if checkParams
 * passes, and writes every parameter to the file log. The payment result itself is not handled in
 * this class.
 */
package com.android.app.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PayOrderInfo;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QQPay {
    /**
     * Used both as the IOpenApi app id and inside callbackScheme, so a change here changes both.
     */
    public static final String QQ_PAY_APP_ID = "YOUR_QQ_APP_ID";

    private IOpenApi mOpenAPI;
    private Activity mActivity;

    public QQPay(Activity activity) {
        mOpenAPI = OpenApiFactory.getInstance(activity, QQ_PAY_APP_ID);
        mActivity = activity;
    }

    /**
     * Checks run in order and stop at the first failure. orderId and the page ids are used only in
     * the failure log.
     */
    public boolean isSupportQQPay(String orderId, int pageId, int payPageId) {
        if (!mOpenAPI.isMobileQQInstalled()) {
            ToastCompat.makeText(mActivity, R.string.string_fpsdk_pay_no_install_qq, Toast.LENGTH_LONG).show();
            addPayFailLog(payPageId, pageId, orderId,
                          mActivity.getResources().getString(R.string.string_fpsdk_pay_no_install_qq));
            return false;
        }

        if (!mOpenAPI.isMobileQQSupportApi("pay")) {
            ToastCompat.makeText(mActivity, R.string.string_fpsdk_qq_pay_nonsupport, Toast.LENGTH_LONG).show();
            addPayFailLog(payPageId, pageId, orderId,
                          mActivity.getResources().getString(R.string.string_fpsdk_qq_pay_nonsupport));
            return false;
        }

        return true;
    }

    /**
     * 拉起QQ钱包支付
     */
    public void sendQQPayReq(PayOrderInfo payOrderInfo, String orderId, int pageId, int payPageId) {
        if (!isSupportQQPay(orderId, pageId, payPageId)) {
            return;
        }
        if (mOpenAPI == null || payOrderInfo == null) {
            return;
        }
        PayApi payApi = new PayApi();
        // getQqPrePayOrder is called for each field and is expected to be non-null here.
        payApi.serialNumber = payOrderInfo.getQqPrePayOrder().getSerialNumber();
        payApi.callbackScheme = "qwallet" + QQ_PAY_APP_ID;
        payApi.appId = QQ_PAY_APP_ID;
        payApi.nonce = payOrderInfo.getQqPrePayOrder().getNonce();
        // The timestamp arrives as a string. A null or non-numeric value makes Long.parseLong
        // throw NumberFormatException, which this method does not catch.
        payApi.timeStamp = Long.parseLong(payOrderInfo.getQqPrePayOrder().getTimeStamp());
        payApi.tokenId = payOrderInfo.getQqPrePayOrder().getTokenId();
        payApi.bargainorId = payOrderInfo.getQqPrePayOrder().getBargainorId();
        payApi.sig = payOrderInfo.getQqPrePayOrder().getSig();
        payApi.sigType = payOrderInfo.getQqPrePayOrder().getSigType();
        // Null or empty hint and account both become "", so these two PayApi fields are never
        // null.
        payApi.pubAccHint = TextUtils.isEmpty(payOrderInfo.getQqPrePayOrder().getPubAccHint()) ? "" : payOrderInfo.getQqPrePayOrder().getPubAccHint();
        payApi.pubAcc = TextUtils.isEmpty(payOrderInfo.getQqPrePayOrder().getPubAcc()) ? "" : payOrderInfo.getQqPrePayOrder().getPubAcc();

        // When checkParams fails, nothing is sent and no toast or failure log is written, but the
        // parameters are still logged below.
        if (payApi.checkParams()) {
            mOpenAPI.execApi(payApi);
        }
        // Copied into locals only to build the debug log.
        String serialNumber = payApi.serialNumber;
        String callbackScheme = payApi.callbackScheme;
        String appId = payApi.appId;
        String nonce = payApi.nonce;
        long timeStamp = payApi.timeStamp;
        String tokenId = payApi.tokenId;
        String bargainorId = payApi.bargainorId;
        String sig = payApi.sig;
        String sigType = payApi.sigType;
        String pubAccHint = payApi.pubAccHint;
        String pubAcc = payApi.pubAcc;

        FileLogger.debug(QQPay.class, "QQPayApiParams：\n"
                         + "orderId=" + orderId + "\n"
                         + "payApi.serialNumber=" + serialNumber + "\n"
                         + "payApi.callbackScheme=" + callbackScheme + "\n"
                         + "payApi.appId=" + appId + "\n"
                         + "payApi.nonce=" + nonce + "\n"
                         + "payApi.timeStamp=" + timeStamp + "\n"
                         + "payApi.tokenId=" + tokenId + "\n"
                         + "payApi.bargainorId=" + bargainorId + "\n"
                         + "payApi.sig=" + sig + "\n"
                         + "payApi.sigType=" + sigType + "\n"
                         + "payApi.pubAccHint=" + pubAccHint + "\n"
                         + "payApi.pubAcc=" + pubAcc);
    }

    /**
     * Fails are logged with code 205, with payPageId passed before pageId.
     */
    private void addPayFailLog(int payPageId, int pageId, String orderId, String message) {
        AppLogUtil.addPayLog(mActivity, payPageId, pageId,
                             205, orderId,
                             AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), message);
    }
}
