/*
 * Receives UMeng push messages, reports their arrival with UTrack, and forwards their custom
 * payload to PushHandleService as an ACTION_SHOW_PUSH job with offline false and push type 1.
 */
package com.sdk.lib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.lib.push.notification.PushNotifyHelper;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UMengPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        // Any exception, for instance from a malformed body or a missing custom field, ends
        // handling silently with nothing forwarded.
        try {
            String body = intent.getStringExtra("body");
            // Messages with no "body" extra are dropped.
            if (TextUtils.isEmpty(body)) {
                return;
            }
            UMessage msg = new UMessage(new JSONObject(body));
            // The custom field becomes the "message" JSON that PushHandleService parses, and the
            // full body is added under "umengMessage", which ends up in PushBean.mUMessage.
            Bundle bundle = PushNotifyHelper.generatePushType(context, msg.custom.toString(), false, 1);
            if (bundle != null) {
                bundle.putString("umengMessage", body);
            }
            UTrack.getInstance(context.getApplicationContext()).trackMsgArrival(msg);
            PushHandleService.actionCommonService(context, PushHandleService.ACTION_SHOW_PUSH, bundle);
        } catch (Exception e) {
        }
    }
}
