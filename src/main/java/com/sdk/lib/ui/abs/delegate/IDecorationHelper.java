/*
 * Lets a card supply its item offsets for a position, filling outRect as an item decoration would.
 */
package com.sdk.lib.ui.abs.delegate;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface IDecorationHelper {

    void handleItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position);
}
