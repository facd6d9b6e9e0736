// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Column title format: the column's title centred in the title style.
package com.bin.david.form.data.format.title;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.b;

public class c {

    public int measureHeight(b config) {
        return com.bin.david.form.a.c.getTextHeight(config.d(), config.g()) + 2 * config.getHorizontalPadding();
    }

    public void draw(Canvas canvas, com.bin.david.form.data.a.b column, Rect rect, b config) {
        Paint paint = config.g();
        config.d().fillPaint(paint);
        com.bin.david.form.a.c.drawCenterText(canvas, column.getTitle(), rect, paint);
    }
}
