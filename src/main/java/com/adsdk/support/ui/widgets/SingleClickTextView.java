/*
 * TextView that drops any click landing less than 500 ms after the last accepted one, by checking
 * wall-clock time inside performClick.
 */
package com.adsdk.support.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ignores a click coming within 500 ms of the previous one.
 */
public class SingleClickTextView extends TextView {

    /**
     * Time in ms of the last accepted click; it starts at 0, so the first click passes.
     */
    private long lastClickTime;

    public SingleClickTextView(Context context) {
        super(context);
    }

    public SingleClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        long now = System.currentTimeMillis();
        // Example: a click accepted at 1000 and another at 1400 gives 400 < 500, so it returns
        // false without touching lastClickTime, and a click at 1520 is accepted.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return super.performClick();
    }
}
