/*
 * A ViewPager that stops its parent from intercepting touches and reports a tap on the current
 * page to an OnChildViewClickListener. A gesture counts as a tap when the finger moves less than a
 * tenth of the screen width in both directions between down and up. Every event is still passed on
 * to ViewPager's own handling.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollingViewPager extends ViewPager {
    private float downX;
    private float downY;
    private OnChildViewClickListener listener;

    private boolean scrollEnabled = true;

    public ScrollingViewPager(Context context) {
        super(context);
    }

    public ScrollingViewPager(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Requested on every event, not only on ACTION_DOWN, so an enclosing parent cannot take
        // over the gesture partway through.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // scrollEnabled is false from down until up, so isScrollEnabled tells whether a
                // gesture is in progress.
                scrollEnabled = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                scrollEnabled = true;
                int width = getResources().getDisplayMetrics().widthPixels;
                if (listener != null) {
                    float offsetX = Math.abs(ev.getX() - downX);
                    float offsetY = Math.abs(ev.getY() - downY);
                    // The limit comes from integer division of the pixel width. On a
                    // 1080-pixel-wide screen it is 108, so an up 30 px right and 10 px down from
                    // the down point counts as a tap.
                    float slope = width / 10;
                    if (offsetX < slope && offsetY < slope)
                        listener.onChildViewClick(getCurrentItem());
                }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnChildViewClickListener {
        void onChildViewClick(int childPosition);
    }
}
