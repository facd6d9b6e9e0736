// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Drawing helpers.
package com.bin.david.form.a;

import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.style.a_2;

public class c {

    public static int getTextHeight(a_2 style, Paint paint) {
        style.fillPaint(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Draws the text centred in the rect. */
    public static void drawCenterText(android.graphics.Canvas canvas, String text, Rect rect, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = rect.centerY() - (fm.ascent + fm.descent) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), y, paint);
    }
}
