/*
 * Passes span count, orientation and the reverse flag straight to GridLayoutManager and overrides
 * nothing, so it lays out exactly like its parent.
 */
package com.sdk.lib.ui.LayoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager used by the list pages.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
