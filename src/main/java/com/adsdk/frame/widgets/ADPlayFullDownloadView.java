/*
 * Adds nothing to ADDownloadView: both constructors go straight to it, so it behaves exactly like
 * that button.
 */
package com.adsdk.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download button of the full-screen try-play menu.
 */
public class ADPlayFullDownloadView extends ADDownloadView {

    public ADPlayFullDownloadView(Context context) {
        super(context);
    }

    public ADPlayFullDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
