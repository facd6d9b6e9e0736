/*
 * TextView that switches between showing at most two lines and showing every line by changing
 * maxLines. setText with a flag sets the text and the state together. changeExpandState flips the
 * state, notifying the listener before and after the line limit changes.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开/收起的文本: 收起时只显示前两行.
 */
public class ExpandableTextView extends TextView {
    /**
     * Line limit while collapsed.
     */
    private static final int COLLAPSED_LINES = 2;

    /**
     * Starts collapsed, but the limit is applied only by setText(text, collapsed) or
     * changeExpandState; a plain setText leaves maxLines as it was.
     */
    private boolean mCollapsed = true;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text, boolean collapsed) {
        mCollapsed = collapsed;
        setText(text);
        applyState();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * 展开 <-> 收起
     */
    public void changeExpandState() {
        mCollapsed = !mCollapsed;
        if (mListener != null) {
            // Both callbacks receive the new state; this one fires before the line limit changes.
            mListener.onExpandStateStartChange(this, mCollapsed);
        }
        applyState();
        if (mListener != null) {
            mListener.onExpandStateChanged(this, mCollapsed);
        }
    }

    private void applyState() {
        // Integer.MAX_VALUE lifts the limit, so an expanded view shows every line.
        setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateStartChange(TextView view, boolean isCollapsed);

        void onExpandStateChanged(TextView view, boolean isCollapsed);
    }
}
