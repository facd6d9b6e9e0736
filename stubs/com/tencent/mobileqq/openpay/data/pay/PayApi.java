// Stand-in for the QQ open SDK's PayApi: the wallet pay request.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String nonce;
    public long timeStamp;
    public String tokenId;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String pubAcc;
    public String pubAccHint;

    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0;
    }
}
