package com.android.app.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.app.bean.MailStatus;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide holder of the last server mail status, plus the ids read locally since that fetch.
 */
public final class MailManager {

    private MailManager() {}

    public static MailManager instance() {
        return gDefault.get();
    }

    private static final Singleton<MailManager> gDefault = new Singleton<MailManager>() {
        @Override
        protected MailManager create() {
            return new MailManager();
        }
    };

    private final Set<String> readMailIds = new HashSet<>();
    private MailStatus status;

    public void loadMailStatus(final Context context) {
        // Does nothing when logged out or when context is null. Request errors leave the previous
        // status in place.
        if (!UserManager.get().isLogin()) return;
        if (context == null) return;

        final Context appContext = context.getApplicationContext();
        EasyHttpEx.post("mailStatus").execute(new SimpleCallBack<MailStatus>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(MailStatus result) {
                // A fresh status already includes server-side reads, so local read ids are dropped
                // before it is published.
                readMailIds.clear();
                setMailStatus(appContext, result);
            }
        });
    }

    public void markReadLocally(Context context, String mailId) {
        if (mailId == null) return;

        // The set ignores duplicates, so marking the same mail twice lowers the count only once.
        readMailIds.add(mailId);

        if (context != null) {
            Intent intent = new Intent("LOCAL_BROADCAST_MAIL_UNREAD_CHANGED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void setMailStatus(Context context, MailStatus status) {
        this.status = status;
        Intent intent = new Intent("LOCAL_BROADCAST_MAIL_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        intent = new Intent("LOCAL_BROADCAST_MAIL_UNREAD_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public MailStatus getMailStatus() {
        return status;
    }

    /**
     * Example: unread 5 with 2 ids read locally gives 3. Gives 0 when there is no status or unread
     * is 0.
     */
    public int getLocalUnreadCount() {
        if (status == null) return 0;
        if (status.getUnread() == 0) return 0;

        return status.getUnread() - readMailIds.size();
    }
}
