package com.sdk.lib.ui.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

/**
 * Line drawn under the selected tab: colour, height in px and width in px (0 = the tab's width).
 */
public class LineScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private int width;

    public LineScrollBar(Context context, int colorRes, int height) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Draws the line centred under the tab spanning left..right, at the bottom of a view of the
     * given height.
     */
    public void draw(Canvas canvas, float left, float right, int viewHeight) {
        float w = width > 0 ? width : right - left;
        float center = (left + right) / 2;
        canvas.drawRect(center - w / 2, viewHeight - height, center + w / 2, viewHeight, paint);
    }
}
