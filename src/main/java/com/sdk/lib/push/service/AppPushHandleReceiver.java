package com.sdk.lib.push.service;

import android.content.Context;

import com.android.app.service.PushService;
import com.sdk.lib.push.bean.PushBean;

/**
 * The app's push receiver (declared in the manifest for the push actions): a received push is
 * shown by the base class, a tapped one is handled by PushService.
 */
public class AppPushHandleReceiver extends PushHandleReceiver {

    @Override
    public void onPushClick(Context context, PushBean bean) {
        PushService.actionPushService(context, bean);
    }
}
