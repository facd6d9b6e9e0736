package com.adsdk.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download button of the floor page; wider text size in landscape.
 */
public class ADFloorPlayDownloadView extends ADDownloadView {

    public ADFloorPlayDownloadView(Context context) {
        super(context);
    }

    public ADFloorPlayDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLandscape(boolean landscape) {
        setTextSize(landscape ? 12 : 15);
    }

    /**
     * Drops the click listener when the page goes.
     */
    public void release() {
        setOnClickListener(null);
    }
}
