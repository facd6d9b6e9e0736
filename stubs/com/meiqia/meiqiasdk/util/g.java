// Stand-in for Meiqia's conversation intent builder (its obfuscated name "g", as the app calls it): the customized
// user id and the client info go to the conversation screen as extras.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class g {
    private final Intent mIntent;

    public g(Context context, Class<?> conversationActivity) {
        mIntent = new Intent(context, conversationActivity);
    }

    public g b(String customizedId) {
        mIntent.putExtra("customizedId", customizedId);
        return this;
    }

    public g b(HashMap<String, String> clientInfo) {
        mIntent.putExtra("clientInfo", clientInfo);
        return this;
    }

    public Intent a() {
        return mIntent;
    }
}
