package com.adsdk.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download button of the try-play screen.
 */
public class ADPlayDownloadView extends ADDownloadView {

    public ADPlayDownloadView(Context context) {
        super(context);
    }

    public ADPlayDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the download as started before the first progress arrives.
     */
    public void showDownloading() {
        setState(1, "0%");
    }
}
