// Stand-in for the QQ open SDK's BaseResponse.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String apiName;
    public String apiMark;
    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
