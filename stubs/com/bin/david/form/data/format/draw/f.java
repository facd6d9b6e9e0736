// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Text cell format: the cell text centred in the content style.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.b;

public class f<T> {

    public int measureWidth(String value, b config) {
        Paint paint = config.g();
        config.getContentStyle().fillPaint(paint);
        return (int) paint.measureText(value == null ? "" : value);
    }

    public void draw(Canvas c, Rect rect, com.bin.david.form.data.c<T> cellInfo, b config) {
        Paint paint = config.g();
        config.getContentStyle().fillPaint(paint);
        com.bin.david.form.a.c.drawCenterText(c, cellInfo.value == null ? "" : cellInfo.value, rect, paint);
    }
}
