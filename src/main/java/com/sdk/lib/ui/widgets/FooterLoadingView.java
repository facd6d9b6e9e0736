package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

/**
 * Last row of a list: loading more, no more data or no network.
 */
public class FooterLoadingView extends TextView {

    public FooterLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UiUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setTitle(R.string.string_fpsdk_title_loading_loading);
    }

    public void setTitle(int resId) {
        setText(resId);
    }
}
