/*
 * Callbacks WheelView sends when a drag begins and when a touch ends or is cancelled.
 */
package com.android.app.ui.widgets.wheel;

/**
 * 滚轮开始/结束滚动的监听.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
