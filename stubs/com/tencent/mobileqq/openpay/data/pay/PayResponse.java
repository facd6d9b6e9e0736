// Stand-in for the QQ open SDK's PayResponse.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
    public String spData;
    public String callbackUrl;
    public String payTime;
    public String totalFee;
    public String transactionId;
    public int payChannel;

    public boolean isPayByWeChat() {
        return payChannel == 1;
    }
}
