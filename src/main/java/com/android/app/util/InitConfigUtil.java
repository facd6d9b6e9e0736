/*
 * Holds three start-up settings sent by the server. The getters read what SPUtil has stored.
 * requestInitConfig posts to initConfig, and on success it writes only the fields that the reply
 * carries, so absent fields keep their stored value. An error is only logged to the file log and
 * changes nothing.
 */
package com.android.app.util;

import android.content.Context;

import com.android.app.http.EasyHttpEx;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.util.SPUtil;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * The server's start-up switches (initConfig): downloads shown, downloads shown in play, customer service contact.
 * They are kept in SPUtil; until a reply comes the build's defaults hold.
 */
public class InitConfigUtil {
    private static InitConfigUtil sInstance;
    /**
     * The application context, so that the process-wide instance holds no activity.
     */
    private final Context mContext;

    private InitConfigUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, reduced to its application context, so any context
     * works.
     */
    public static synchronized InitConfigUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitConfigUtil(context);
        }
        return sInstance;
    }

    public boolean isShowDownload() {
        return SPUtil.isShowDownload(mContext);
    }

    public boolean isShowPlayDownload() {
        return SPUtil.isShowPlayDownload(mContext);
    }

    public int getCustomerServiceContact() {
        return SPUtil.getCustomerServiceContact(mContext);
    }

    /**
     * Fetches initConfig and stores each switch the reply carries.
     */
    public void requestInitConfig() {
        EasyHttpEx.post("initConfig").execute(new SimpleCallBack<InitConfig>() {
            @Override
            public void onError(ApiException e) {
                FileLogger.error(InitConfigUtil.class, "initConfig " + e.getCode() + " " + e.getMessage());
            }

            @Override
            public void onSuccess(InitConfig config) {
                // A reply without a body leaves every stored value unchanged.
                if (config == null) {
                    return;
                }
                if (config.showDownload != null) {
                    SPUtil.setShowDownload(mContext, config.showDownload);
                }
                if (config.showPlayDownload != null) {
                    SPUtil.setShowPlayDownload(mContext, config.showPlayDownload);
                }
                if (config.customerServiceContact != null) {
                    SPUtil.setCustomerServiceContact(mContext, config.customerServiceContact);
                }
            }
        });
    }

    /**
     * Reply body with boxed fields: a field the reply lacks stays null and is skipped, rather than
     * being stored as false or 0.
     */
    static class InitConfig {
        Boolean showDownload;
        Boolean showPlayDownload;
        Integer customerServiceContact;
    }
}
