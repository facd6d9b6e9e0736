/*
 * Vertical wheel picker built from LinearLayout children. rebuild asks the adapter for one row
 * view per visible slot, centred on the current item, and reuses the existing children.
 * setCurrentItem wraps or clamps the index, rebuilds the rows and notifies the changing listeners.
 * Touch handling turns each item height of vertical drag into one step and turns a tap into a jump
 * to the tapped row. Scrolling listeners hear about the first move of a gesture and about its end,
 * and the setters for visible count, adapter and cyclic mode each rebuild at once.
 */
package com.android.app.ui.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.app.ui.widgets.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直显示visibleItems项, 当前项居中. 上下拖动一项的高度即切换一项, 松手时结束滚动.
 */
public class WheelView extends LinearLayout {
    /**
     * An odd count keeps the current item in the middle row; with 5, the rows show current-2
     * through current+2.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private boolean mCyclic;
    private AbstractWheelTextAdapter mAdapter;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /**
     * Per-gesture touch state: the last Y, the drag distance not yet turned into steps, and
     * whether a move has happened.
     */
    private float mLastY;
    private float mDragged;
    private boolean mScrolling;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            // Negative indices wrap as well: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        } else {
            // A non-cyclic wheel clamps to its ends: with 10 items, -3 becomes 0 and 12 becomes 9.
            index = Math.max(0, Math.min(count - 1, index));
        }
        // The same index skips the rebuild and the listeners, but only once rows exist, so the
        // first call on an empty wheel still builds them.
        if (index == mCurrentItem && getChildCount() > 0) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, mCurrentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * Shows the items around the current one; a non-cyclic wheel leaves the rows past its ends
     * empty.
     */
    private void rebuild() {
        if (mAdapter == null) {
            return;
        }
        // The adapter learns the current item before any row views are requested.
        mAdapter.setCurrentItem(mCurrentItem);
        int count = mAdapter.getItemsCount();
        int half = mVisibleItems / 2;
        for (int row = 0; row < mVisibleItems; row++) {
            // With 5 rows and current item 3, the rows ask for indices 1 through 5.
            int index = mCurrentItem - half + row;
            if (mCyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View old = row < getChildCount() ? getChildAt(row) : null;
            // Rows outside the range still get a view, built for index 0, but it is INVISIBLE so
            // the row keeps its space and the current item stays centred.
            View item = mAdapter.getItem(index >= 0 && index < count ? index : 0, old, this);
            item.setVisibility(index >= 0 && index < count ? VISIBLE : INVISIBLE);
            if (old == null) {
                // Zero height with weight 1 gives every row an equal share of the wheel's height.
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        // Drops the rows left over when the visible count has shrunk.
        while (getChildCount() > mVisibleItems) {
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted, so the child rows never receive events and the wheel handles
        // taps itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || getChildCount() == 0) {
            return false;
        }
        // Row height comes from the view height and is at least 1 so the divisions below never
        // divide by zero; 250 px over 5 rows gives 50.
        int itemHeight = Math.max(1, getHeight() / mVisibleItems);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent, for example a scrolling container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                mDragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Positive when the finger moves up.
                mDragged += mLastY - event.getY();
                mLastY = event.getY();
                // Dragging up by one item height moves to the next item.
                while (Math.abs(mDragged) >= itemHeight) {
                    // Leftover drag carries over: 130 px with 50 px rows gives two steps with 30
                    // px left. At a non-cyclic end the steps are still used up but the index stays
                    // clamped.
                    int step = mDragged > 0 ? 1 : -1;
                    mDragged -= step * itemHeight;
                    setCurrentItem(mCurrentItem + step);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on a row selects it.
                if (!mScrolling) {
                    // The tapped row is found from Y: with 5 rows of 50 px, a tap at y=180 lands
                    // in row 3, one below the middle, so it selects current+1.
                    setCurrentItem(mCurrentItem + (int) (event.getY() / itemHeight) - mVisibleItems / 2);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Every up or cancel reports finished, even when no move ever reported started.
                mScrolling = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
