package com.sdk.cloud.delegate;

import android.content.Context;

/**
 * Host callback that mirrors the play lib's page, click, ad and crash events.
 */
public interface OnPlayGameCallback {

    public void actionPage(Context context, int pageId, int fromPageId, String fromModule, String toId);

    public void actionPageClick(Context context, int pageId, String actionName, String s);

    public void addAdShownViewLog(Context context, int pageId, int id, String groupId, String adId, String adCount);

    public void addCrashLog(Context context, int pageId, int logCode, String type, String extra, int code, String s2);
}
