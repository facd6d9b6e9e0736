package com.adsdk.support.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Page of a view pager that, while no-scroll is on, keeps its touches from the pager (the game
 * under it gets them).
 */
public class ADNoScrollRelativeLayout extends RelativeLayout {

    private boolean noScroll;

    public ADNoScrollRelativeLayout(Context context) {
        super(context);
    }

    public ADNoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(noScroll);
        }
        return super.dispatchTouchEvent(ev);
    }
}
