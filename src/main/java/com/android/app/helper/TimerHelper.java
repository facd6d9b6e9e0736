/*
 * Countdown timer that forwards each tick, with the milliseconds still left, to the listener's
 * onTimerStart, and the end of the countdown to onTimerEnd. A null listener makes both callbacks
 * do nothing.
 */
package com.android.app.helper;

import android.os.CountDownTimer;

import com.android.app.delegate.ITimerListener;

/**
 * 定时器
 */
public class TimerHelper extends CountDownTimer  {
    
    private ITimerListener mListener;

    public TimerHelper(final ITimerListener listener, long millisInFuture) {
        // With no interval given, ticks come every 1000 milliseconds.
        super(millisInFuture, 1*1000);
        mListener = listener;
    }
    
    public TimerHelper(final ITimerListener listener, long millisInFuture,long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mListener != null){
            mListener.onTimerStart(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if(mListener != null){
            mListener.onTimerEnd();
        }
    }

}
