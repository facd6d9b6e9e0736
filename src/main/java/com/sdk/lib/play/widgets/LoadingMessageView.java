/*
 * Shows a centered loading text that steps through a string array every two seconds while the view
 * is attached to a window. init shows the first entry, and onAttachedToWindow starts a
 * self-reposting runnable on a main-thread Handler. onDetachedFromWindow removes every pending
 * callback, so the cycle stops until the next attach.
 */
package com.sdk.lib.play.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.android.app.R;

public class LoadingMessageView extends TextView {
    private String[] messages;
    private int      index;
    private Handler  handler;

    public LoadingMessageView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public LoadingMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public LoadingMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init()  {
        messages = getResources().getStringArray(R.array.string_array_fpsdk_loading);
        setGravity(Gravity.CENTER);
        showNextMessage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts one chain of posts; the cleanup on detach is what keeps a later
        // reattach from leaving two chains running.
        scheduleRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleRotation() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // index may pass the end of the array here; showNextMessage wraps it to 0
                    // before use, so with three messages the order is 0, 1, 2, 0.
                    index++;
                    showNextMessage();
                    scheduleRotation();
                }
            }, 2000);
        }
    }

    private void showNextMessage() {
        if (messages != null) {
            if (index >= messages.length) {
                index = 0;
            }
            setText(messages[index]);
        }
    }
}
