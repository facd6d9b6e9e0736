/*
 * Adds spacing around RecyclerView items by handing each item's offset calculation to an optional
 * helper. The constructors only store the spacing, span count, adapter and helper for subclasses
 * and the helper to read. getItemOffsets first resets the offsets, then looks up the item's
 * adapter position and passes everything to the helper. Without a helper every item gets zero
 * offsets.
 */
package com.sdk.lib.ui.abs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.delegate.IDecorationHelper;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public abstract class AbsDecoration extends RecyclerView.ItemDecoration {

    protected int space;
    protected int spanCount;
    protected ListRecyclerAdapter adapter;
    protected IDecorationHelper helper;

    public AbsDecoration(int space, ListRecyclerAdapter adapter) {
        this.space = space;
        this.adapter = adapter;
    }

    public AbsDecoration(int space, int spanCount, ListRecyclerAdapter adapter) {
        this.space = space;
        this.spanCount = spanCount;
        this.adapter = adapter;
    }

    public AbsDecoration(int space, int spanCount, ListRecyclerAdapter adapter, IDecorationHelper helper) {
        this.space = space;
        this.spanCount = spanCount;
        this.adapter = adapter;
        this.helper = helper;
    }

    /**
     * Protected and non-final, so a subclass can override it to supply a helper other than the
     * stored one; getItemOffsets always goes through this method rather than the field.
     */
    protected IDecorationHelper getDecorationHelper() {
        return helper;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The base implementation sets outRect to all zeros, so the helper starts from an empty
        // rectangle.
        super.getItemOffsets(outRect, view, recyclerView, state);

        // Returns RecyclerView.NO_POSITION (-1) for a view not bound to an adapter item, and the
        // helper receives that value unchanged.
        int position = recyclerView.getChildAdapterPosition(view);

        if (getDecorationHelper() != null) {
            getDecorationHelper().handleItemOffsets(outRect,view,recyclerView,state,position);
        }

    }

}
