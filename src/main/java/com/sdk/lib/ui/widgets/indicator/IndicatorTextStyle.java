/*
 * Holds the look of a tab in two sets, selected and unselected, and apply picks one set per call.
 * The setters return the same object so they can be chained, and ScrollLineTabView calls apply on
 * each TextView tab whenever it updates the selection.
 */
package com.sdk.lib.ui.widgets.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text colour, size (sp) and typeface of a tab, selected and not.
 */
public class IndicatorTextStyle {

    /**
     * Opaque black and grey are the colours until setColorId is called.
     */
    private int selectColor = 0xff000000;
    private int unSelectColor = 0xff888888;
    private float selectSize;
    private float unSelectSize;
    private Typeface selectTypeface;
    private Typeface unSelectTypeface;

    public IndicatorTextStyle setColorId(Context context, int selectColorRes, int unSelectColorRes) {
        // Resources are resolved to colours here, once, so later theme or resource changes do not
        // reach this style.
        selectColor = ContextCompat.getColor(context, selectColorRes);
        unSelectColor = ContextCompat.getColor(context, unSelectColorRes);
        return this;
    }

    public IndicatorTextStyle setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public IndicatorTextStyle setTypeface(Typeface selectTypeface, Typeface unSelectTypeface) {
        this.selectTypeface = selectTypeface;
        this.unSelectTypeface = unSelectTypeface;
        return this;
    }

    public void apply(TextView view, boolean selected) {
        view.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        // A size of 0, the default, leaves the text size as it is; a null typeface below is
        // likewise left alone.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        Typeface typeface = selected ? selectTypeface : unSelectTypeface;
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
