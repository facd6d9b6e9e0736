/*
 * Callbacks about one app's play session: a download request, start and end with a time, and
 * messages.
 */
package com.sdk.lib.play.delegate;

import com.sdk.cloud.bean.AppBean;

public interface IPlayDownloadListener {
    void download(AppBean appBean);

    void onPlayStart(AppBean appBean, long time);

    void onPlayEnd(AppBean appBean, long time);

    void onPlayMessage(AppBean appBean, String msg);
}
