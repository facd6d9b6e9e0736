/*
 * A ViewPager whose swipe paging is off until setScrollable(true) is called. While it is off, the
 * pager neither intercepts touches nor pages from them.
 */
package com.adsdk.support.play.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * NoScrollViewPager
 * <br/>
 * 默认不能滑动的viewpager，可通过setScrollable开启滑动
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollable = false;


    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        // With scrolling off, the gesture always stays with the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event, instead of passing it to ViewPager, means touches reaching the
            // pager itself never start a page swipe.
            return true;
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
