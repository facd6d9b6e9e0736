package com.adsdk.support.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "try it" guide image over an ad video; tapping it opens try-play.
 */
public class ADGuidImageView extends ImageView {

    public ADGuidImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public ADGuidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
