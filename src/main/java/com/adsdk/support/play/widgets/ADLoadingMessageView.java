/*
 * Cycles a centred TextView through the strings of a loading-message array resource. The first
 * message is shown at construction, and the view advances every 500 ms while attached to a window.
 * A main-looper Handler posts a runnable that bumps the index, shows the message and reposts
 * itself. Detaching clears every pending post, which ends the loop, and reattaching starts a fresh
 * one.
 */
package com.adsdk.support.play.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.adsdk.frame.R;

/**
 * 循环显示加载提示文字
 */
public class ADLoadingMessageView extends TextView {

    private String[] messages;
    private int messageIndex;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scheduleRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing all callbacks breaks the self-reposting chain, so no updates run after the view
        // leaves the window.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public ADLoadingMessageView(Context context) {
        super(context);
        init();
    }

    public ADLoadingMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ADLoadingMessageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        messages = getResources().getStringArray(R.array.string_adsdk_array_adsdk_loading);
        setGravity(Gravity.CENTER);

        updateMessage();
    }

    /**
     * Wraps the index back to 0 once it passes the end. With three messages the shown indices run
     * 0, 1, 2, 0, 1, and so on.
     */
    private void updateMessage() {
        if (messages == null) return;

        if (messageIndex >= messages.length) {
            messageIndex = 0;
        }

        setText(messages[messageIndex]);
    }

    private void scheduleRotation() {
        if (handler == null) return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageIndex++;

                updateMessage();
                scheduleRotation();
            }
        }, 500);
    }
}
