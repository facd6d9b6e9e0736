/*
 * Turns raw touches on this frame into tap, drag and release callbacks for a listener, and passes
 * it each key event. The ACTION_DOWN position is kept for the later events of the gesture.
 * Movement past the touch slop on either axis counts as a drag, and a gesture that ends within it
 * is a single tap. Drag and release coordinates are the raw screen point minus half the view's
 * size, which places the view centered under the finger.
 */
package com.android.app.ui.widgets.floatview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatView extends FrameLayout {

    /**
     * 触摸按下的位置
     */
    private float mDownX;
    private float mDownY;

    private OnTouchListener mOnTouchListener;

    /**
     * Scaled touch slop in pixels, the distance a pointer may move and still count as a tap.
     */
    private int mTouchSlop;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The parameter type differs from View.setOnTouchListener, so this overloads it and leaves the
     * platform listener untouched.
     */
    public void setOnTouchListener(FloatView.OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes keys; the event still goes through normal dispatch, and that
        // result is returned.
        if (mOnTouchListener != null) {
            mOnTouchListener.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                if (mOnTouchListener != null) {
                    mOnTouchListener.onDown(FloatView.this, mDownX, mDownY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(event.getRawX() - mDownX);
                float moveY = Math.abs(event.getRawY() - mDownY);
                if (moveX > mTouchSlop || moveY > mTouchSlop) {
                    if (mOnTouchListener != null) {
                        // Integer division halves the size: raw x 500 with width 201 gives 500 -
                        // 100 = 400.
                        float scrollX = event.getRawX() - (this.getWidth() / 2);
                        float scrollY = event.getRawY() - (this.getHeight() / 2);
                        mOnTouchListener.onScroll(FloatView.this, scrollX, scrollY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a cancelled gesture that stayed within the
            // slop reports onSingleTap.
            case MotionEvent.ACTION_CANCEL:
                float upTapX = Math.abs(event.getRawX() - mDownX);
                float upTapY = Math.abs(event.getRawY() - mDownY);
                if (upTapX > mTouchSlop || upTapY > mTouchSlop) {
                    if (mOnTouchListener != null) {
                        float x = event.getRawX() - (this.getWidth() / 2);
                        float y = event.getRawY() - (this.getHeight() / 2);
                        mOnTouchListener.onTouchUp(FloatView.this, x, y);
                    }
                } else {
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onSingleTap(FloatView.this);
                    }
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    public interface OnTouchListener {
        void onSingleTap(View view);

        void onDown(View view, float x, float y);

        void onScroll(View view, float x, float y);

        void onTouchUp(View view, float x, float y);

        void onKeyEvent(KeyEvent event);
    }
}
