package com.adsdk.support.play.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view inside a scroll view: tells when its content reaches the top or the bottom, so the
 * outer view takes over the scroll.
 */
public class NoScrollWebView extends WebView {

    public interface OnOverScrollListener {
        void onOverScrolled(NoScrollWebView view, boolean isTop);
    }

    private OnOverScrollListener listener;

    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY && listener != null) {
            listener.onOverScrolled(this, scrollY == 0);
        }
    }
}
