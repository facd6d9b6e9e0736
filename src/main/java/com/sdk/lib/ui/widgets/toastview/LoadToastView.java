package com.sdk.lib.ui.widgets.toastview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small toast bar of the play screen: show() brings it up, COMPLETE shows its message, IDLE hides
 * it.
 */
public class LoadToastView extends TextView {

    public enum State {
        IDLE, LOADING, COMPLETE
    }

    public LoadToastView(Context context) {
        this(context, null);
    }

    public LoadToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAlpha(0f);
    }

    public void show() {
        setState(State.LOADING);
    }

    public void setMsg(String msg) {
        setText(msg);
    }

    public void setState(State state) {
        animate().alpha(state == State.IDLE ? 0f : 1f).setDuration(200).start();
    }
}
