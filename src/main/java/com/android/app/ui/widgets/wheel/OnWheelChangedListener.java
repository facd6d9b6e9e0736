/*
 * Callback WheelView sends, with the old and new indices, after its current item changes.
 */
package com.android.app.ui.widgets.wheel;

/**
 * 滚轮当前项变化的监听.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
