package com.adsdk.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Menu column shown over a try-play game in full screen (download, like, comment...).
 */
public class ADAttachView extends LinearLayout {

    public ADAttachView(Context context) {
        this(context, null);
    }

    public ADAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the menu only in full screen.
     */
    public void setFullScreen(boolean fullScreen, boolean landscape) {
        setVisibility(fullScreen ? VISIBLE : GONE);
        updateLayout(fullScreen, landscape);
    }

    /**
     * The menu items stand in a column in landscape and in a row in portrait.
     */
    public void updateLayout(boolean fullScreen, boolean landscape) {
        setOrientation(landscape || !fullScreen ? VERTICAL : HORIZONTAL);
    }
}
