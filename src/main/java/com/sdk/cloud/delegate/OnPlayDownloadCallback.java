/*
 * Declares callbacks for download buttons in a list. Three refreshDownloadUIState overloads redraw
 * a TextView or a DownloadView from a bean and an adapter, and one of them also takes the item
 * position. clickDownload handles a click, and actionDownloadManager opens the download manager
 * with an int source.
 */
package com.sdk.cloud.delegate;

import android.content.Context;
import android.widget.TextView;

import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

/**
 * 试玩列表下载按钮的处理回调类
 */

public interface OnPlayDownloadCallback {
    public void refreshDownloadUIState(Context context, AbsBean absBean, TextView textView, ListRecyclerAdapter mAdapter, int pos);

    public void refreshDownloadUIState(Context context, AbsBean absBean, DownloadView dvDown, ListRecyclerAdapter mAdapter);

    public void refreshDownloadUIState(Context context, AbsBean createBean, TextView textView, ListRecyclerAdapter mAdapter);

    public void clickDownload(Context context,AbsBean bean);

    public void actionDownloadManager(Context context,int downloadManagerFrom);
}
