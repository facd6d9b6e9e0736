// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Resource image cell format: the drawable that getResourceID names, width x height, centred in the cell.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bin.david.form.core.b;

public abstract class c<T> extends f<T> {
    private final int width;
    private final int height;

    public c(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract Context getContext();

    protected abstract int getResourceID(Object t, String value, int position);

    @Override
    public int measureWidth(String value, b config) {
        return width;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, com.bin.david.form.data.c<T> cellInfo, b config) {
        Context context = getContext();
        int res = getResourceID(cellInfo.data, cellInfo.value, cellInfo.b);
        if (context == null || res == 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, res);
        if (drawable == null) {
            return;
        }
        int left = rect.centerX() - width / 2;
        int top = rect.centerY() - height / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
