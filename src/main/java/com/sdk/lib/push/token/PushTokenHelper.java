package com.sdk.lib.push.token;

import android.content.Context;

public class PushTokenHelper {

    /**
     * The push broadcast actions are prefixed with the host package, e.g.
     * "com.android.app.push.MG.receive", so two apps with this library do not hear each other.
     */
    public static String getPushAction(Context context, String suffix) {
        return context.getPackageName() + suffix;
    }
}
