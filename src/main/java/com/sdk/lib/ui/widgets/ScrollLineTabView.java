/*
 * Holds the tab views in one horizontal LinearLayout inside a scroll view, marks the current tab
 * and draws a sliding line under it. The pager feeds onPageScrolled, which stores the page and
 * offset that updateTabs and dispatchDraw both read. updateTabs sets each tab's selected flag and
 * text style, and dispatchDraw places the line between the current tab and the next. A tab click
 * is only reported to the OnTabClickListener; the row does not change its selection itself.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.lib.ui.widgets.indicator.IndicatorTextStyle;
import com.sdk.lib.ui.widgets.indicator.LineScrollBar;

import java.util.List;

/**
 * Row of tabs with a line under the selected one. Split auto: the tabs share the width equally;
 * otherwise they keep their own widths and the row scrolls.
 */
public class ScrollLineTabView extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabs;
    private IndicatorTextStyle textStyle;
    private LineScrollBar scrollBar;
    private boolean splitAuto = true;
    private int selected;
    /**
     * Fraction from 0 towards 1 of the move to the next page, as last given to onPageScrolled.
     */
    private float offset;
    private OnTabClickListener tabClickListener;

    public ScrollLineTabView(Context context) {
        this(context, null);
    }

    public ScrollLineTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the inner row to at least the view's width, which the split-auto
        // weights need in order to share that width.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setWillNotDraw(false);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(IndicatorTextStyle style) {
        this.textStyle = style;
        updateTabs();
    }

    public void setScrollBar(LineScrollBar bar) {
        this.scrollBar = bar;
        invalidate();
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
    }

    public boolean isSplitAuto() {
        return splitAuto;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setTabs(List<View> views) {
        tabs.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            View view = views.get(i);
            // Split auto gives each tab zero width and weight 1, so N tabs each get 1/N of the
            // row; otherwise each tab keeps its own width.
            LinearLayout.LayoutParams lp = splitAuto
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Replaces any click listener the tab view had; position is captured per tab so a
            // click reports its own index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            tabs.addView(view, lp);
        }
        updateTabs();
    }

    /**
     * The pager moved: selected page and the fraction towards the next one.
     */
    public void onPageScrolled(int position, float positionOffset) {
        selected = position;
        offset = positionOffset;
        updateTabs();
        View tab = tabs.getChildAt(position);
        // Only the scrolling layout centres the tab: scroll x = left - (viewWidth - tabWidth) / 2,
        // e.g. left 500 and width 100 in a 400-wide view give 350.
        if (tab != null && !splitAuto) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    private void updateTabs() {
        // Past halfway the next tab counts as current, e.g. position 2 at offset 0.6 marks tab 3.
        int current = offset > 0.5f ? selected + 1 : selected;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            child.setSelected(i == current);
            if (textStyle != null && child instanceof TextView) {
                textStyle.apply((TextView) child, i == current);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line sits over the tab views.
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(selected + 1);
        // The line eases from the tab toward the next by the offset: a tab at 0..100 with the next
        // at 100..250 and offset 0.4 gives 40..160.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
