// Stand-in for the QQ open SDK's OpenApiFactory. The wallet never pays: a pay request comes straight back to the
// app's callback scheme as cancelled (retCode -1), so the order stays unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * In this stub isMobileQQInstalled is fixed at true and isMobileQQSupportApi accepts only "pay",
 * unlike the QQ SDK, which checks the installed QQ app; appId is ignored and execApi never opens
 * QQ.
 */
public final class OpenApiFactory {
    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return true;
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return "pay".equals(apiName);
            }

            @Override
            public boolean execApi(PayApi api) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"));
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("apiName", "pay");
                intent.putExtra("serialNumber", api.serialNumber);
                intent.putExtra("retCode", -1);
                intent.putExtra("retMsg", "用户取消");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra("retCode")) {
                    return false;
                }
                BaseResponse response = "pay".equals(intent.getStringExtra("apiName")) ? new PayResponse() : new BaseResponse();
                response.apiName = intent.getStringExtra("apiName");
                response.retCode = intent.getIntExtra("retCode", -1);
                response.retMsg = intent.getStringExtra("retMsg");
                if (response instanceof PayResponse) {
                    ((PayResponse) response).serialNumber = intent.getStringExtra("serialNumber");
                }
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
