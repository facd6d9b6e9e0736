/*
 * Starts a WeChat payment from a pre-pay order issued by the server. The constructor creates the
 * IWXAPI and registers WX_PAY_APP_ID. sendWxPayReq first runs isSupportWXPay, which requires
 * WeChat to be installed and its supported API level to reach a threshold; each failed check shows
 * a toast and writes a failure log with code 204. It then fills a PayReq from the pre-pay order,
 * puts the order id in extData, registers again and sends, logging a failure when sendReq returns
 * false. The request fields are always written to the file log.
 */
package com.android.app.pay;

import android.app.Activity;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PayOrderInfo;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPay {
    public static final String WX_PAY_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI mIWXAPI;
    private Activity mActivity;

    public WeiXinPay(Activity activity) {
        // No app id is passed here; registerApp on the next line supplies it.
        mIWXAPI = WXAPIFactory.createWXAPI(activity, null);
        mIWXAPI.registerApp(WX_PAY_APP_ID);
        mActivity = activity;
    }

    public boolean isSupportWXPay(String orderId, int pageId, int payPageId) {
        if (!mIWXAPI.isWXAppInstalled()) {
            ToastCompat.makeText(mActivity, R.string.string_fpsdk_pay_no_install_weixin, Toast.LENGTH_LONG)
                 .show();
            addPayFailLog(payPageId, pageId, orderId,
                         mActivity.getResources().getString(R.string.string_fpsdk_pay_no_install_weixin));
            return false;
        }

        // lowest WeChat API level that supports payment
        int ver = mIWXAPI.getWXAppSupportAPI();
        // Any reported level below this threshold counts as unsupported and is logged as a
        // failure.
        if (ver < 570425345) {
            ToastCompat.makeText(mActivity, R.string.string_fpsdk_weixin_pay_nonsupport, Toast.LENGTH_LONG)
                 .show();
            addPayFailLog(payPageId, pageId, orderId,
                         mActivity.getResources().getString(R.string.string_fpsdk_weixin_pay_nonsupport));
            return false;
        }

        return true;
    }

    /**
     * 拉起微信支付
     */
    public void sendWxPayReq(PayOrderInfo payOrderInfo, String orderId, int pageId, int payPageId) {
        if (!isSupportWXPay(orderId, pageId, payPageId)) {
            return;
        }
        if (mIWXAPI == null || payOrderInfo == null) {
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = WX_PAY_APP_ID;
        payReq.partnerId = payOrderInfo.getPrePayOrder().getPartnerId();
        payReq.prepayId = payOrderInfo.getPrePayOrder().getPrepayId();
        payReq.nonceStr = payOrderInfo.getPrePayOrder().getNonceStr();
        payReq.timeStamp = payOrderInfo.getPrePayOrder().getTimeStamp();
        payReq.packageValue = payOrderInfo.getPrePayOrder().getPackageValue();
        payReq.sign = payOrderInfo.getPrePayOrder().getSign();
        // The order id travels in extData, the only PayReq field not taken from the pre-pay order.
        payReq.extData = orderId;
        // If registration fails, nothing is sent and no failure log is written, only the parameter
        // dump below.
        if (mIWXAPI.registerApp(WX_PAY_APP_ID)) {
            boolean bSent = mIWXAPI.sendReq(payReq);
            // true means only that the request reached WeChat; the payment outcome is not handled
            // in this class.
            if (bSent) {
                FileLogger.debug(WeiXinPay.class, "sendReq ok，正常调起支付");
            } else {
                FileLogger.debug(WeiXinPay.class, "sendReq error");
                addPayFailLog(payPageId, pageId, orderId, "sendReq error");
            }
        }
        String appId = payReq.appId;
        String partnerId = payReq.partnerId;
        String prepayId = payReq.prepayId;
        String nonceStr = payReq.nonceStr;
        String timeStamp = payReq.timeStamp;
        String packageValue = payReq.packageValue;
        String sign = payReq.sign;
        String extData = payReq.extData;

        FileLogger.debug(WeiXinPay.class, "PayReq：\n"
                         + "payReq.appId=" + appId + "\n"
                         + "payReq.partnerId=" + partnerId + "\n"
                         + "payReq.prepayId=" + prepayId + "\n"
                         + "payReq.nonceStr=" + nonceStr + "\n"
                         + "payReq.timeStamp=" + timeStamp + "\n"
                         + "payReq.packageValue=" + packageValue + "\n"
                         + "payReq.sign=" + sign + "\n"
                         + "payReq.extData=" + extData);
    }

    /**
     * Fails are logged with code 204, with payPageId passed before pageId.
     */
    private void addPayFailLog(int payPageId, int pageId, String orderId, String message) {
        AppLogUtil.addPayLog(mActivity, payPageId, pageId,
                             204, orderId,
                             AppLogAction.PAY_LOG_TYPE.PAY_FAIL.ordinal(), message);
    }
}
