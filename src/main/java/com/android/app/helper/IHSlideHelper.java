package com.android.app.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * 横滑控件(HSlideView)的helper: 提供每个item的布局, 绑定item数据, item间距和下载按钮状态.
 */
public interface IHSlideHelper {

    /**
     * @return item的布局资源id, 0表示不创建item
     */
    int getView();

    /**
     * 绑定第index个item.
     *
     * @param pageType 横滑控件所在页面的类别
     */
    void bindItemView(Context context, int index, AbsBean bean, int pageType, View itemView, View.OnClickListener listener);

    /**
     * 设置第position个item的间距, 写入bound.
     */
    void handleItemDecoration(Rect bound, int position);

    /**
     * 刷新item中的下载按钮.
     */
    void refreshDownloadState(Context context, DownloadView downloadView, AbsBean bean);
}
