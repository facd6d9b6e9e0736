/*
 * Passes orientation and the reverse flag straight to LinearLayoutManager and overrides nothing,
 * so it lays out exactly like its parent.
 */
package com.sdk.lib.ui.LayoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager used by the list pages.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
