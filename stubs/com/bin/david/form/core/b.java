// Stand-in for SmartTable (com.bin.david.form), which no registry serves; it carries the names its caller
// (VipLevelFragment) uses. Table config: the shared paint, the title and content font styles, the horizontal cell padding and the
// sequence/title switches.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.style.a_2;

public class b {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 columnTitleStyle = new a_2();
    private a_2 contentStyle = new a_2();
    private int horizontalPadding = 20;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;

    /** Shows the column letters row (none is drawn here). */
    public b f(boolean show) {
        showXSequence = show;
        return this;
    }

    /** Shows the row numbers column (none is drawn here). */
    public b g(boolean show) {
        showYSequence = show;
        return this;
    }

    /** Shows the table name above the table (none is drawn here). */
    public b h(boolean show) {
        showTableTitle = show;
        return this;
    }

    public b b(int padding) {
        horizontalPadding = padding;
        return this;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public b d(a_2 style) {
        columnTitleStyle = style;
        return this;
    }

    public a_2 d() {
        return columnTitleStyle;
    }

    public b a(a_2 style) {
        contentStyle = style;
        return this;
    }

    public a_2 getContentStyle() {
        return contentStyle;
    }

    public Paint g() {
        return paint;
    }
}
