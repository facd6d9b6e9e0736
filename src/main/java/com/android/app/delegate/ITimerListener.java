package com.android.app.delegate;

/**
 * 计时器的回调
 */
public interface ITimerListener {

    /**
     * 用于启动计时器的监听器
     */
    void onTimerStart(long time);

    /**
     * 计时器结束计时的监听器
     */
    void onTimerEnd();
}
