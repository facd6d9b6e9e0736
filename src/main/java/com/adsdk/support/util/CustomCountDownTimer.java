/*
 * Pausable countdown driven by a runnable on the main looper. Each tick works out the time left
 * from an absolute deadline on elapsedRealtime, then calls onTick and reposts itself, or calls
 * onFinish once it reaches zero. pause saves the remaining time and cancels, resume sets a new
 * deadline from that time, and start first resets it to the full length. Callbacks always run on
 * the main thread, whichever thread calls these methods.
 */
package com.adsdk.support.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down timer that can pause and resume.
 */
public abstract class CustomCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    /**
     * Time left that is carried across a pause; it is the full length at construction and on
     * start, and 0 after finishing.
     */
    private long millisLeft;
    private boolean running;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisLeft = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after cancel or pause cleared the flag does nothing.
            if (!running) return;
            // Derived from the deadline, so late ticks do not drift: a 10000 ms timer started at
            // t=0 that ticks at 3020 reports 6980.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = 0;
                onFinish();
                return;
            }
            onTick(left);
            // The next tick is at most one interval away and shorter at the end; with 300 ms left
            // and an interval of 1000 it posts after 300, so onFinish lands near the deadline.
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public synchronized CustomCountDownTimer start() {
        // The reset only takes effect if the timer is stopped, because resume returns early while
        // running; restarting a running timer needs cancel first.
        millisLeft = millisInFuture;
        return resume();
    }

    public synchronized void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void pause() {
        if (!running) return;
        // Clamped at 0 in case the deadline has already passed.
        millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        cancel();
    }

    public synchronized CustomCountDownTimer resume() {
        // Already running: no second deadline and no second chain of ticks.
        if (running) return this;
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        // Clears any pending tick so that only one chain of ticks runs.
        handler.removeCallbacks(tick);
        // The first tick is posted at once, so onTick fires with nearly the full time right after
        // start or resume.
        handler.post(tick);
        return this;
    }
}
