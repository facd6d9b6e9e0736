/*
 * Builds a RecyclerView item decoration whose offsets are computed per position.
 * getDecorationHelper returns a helper whose handleItemOffsets passes each request to
 * applyItemOffsets, along with the pixel spacings set in the constructor.
 */
package com.sdk.cloud.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.AbsDecoration;
import com.sdk.lib.ui.abs.delegate.IDecorationHelper;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.UiUtil;

public class InnerDivideDecoration extends AbsDecoration {

    /**
     * Field initializers run after super(...) returns, so these read the inherited space value.
     * They keep that value when no context is reachable.
     */
    int smallSpacing = space;
    int largeSpacing = space;
    int mediumSpacing = space;
    int lineWidth = 1;

    public InnerDivideDecoration(int spanCount, int space, ListRecyclerAdapter adapter) {
        super(space, spanCount, adapter);
        // Each link of the chain is checked, so a null adapter, view or context leaves the
        // defaults in place instead of throwing.
        if(adapter!=null&&adapter.getView()!=null&&adapter.getView().getContext()!=null){
            smallSpacing = UiUtil.dip2px(adapter.getView().getContext(),10);
            largeSpacing = UiUtil.dip2px(adapter.getView().getContext(),16);
            mediumSpacing = UiUtil.dip2px(adapter.getView().getContext(),13);
        }
    }

    @Override
    protected IDecorationHelper getDecorationHelper() {
        return new IDecorationHelper() {
            @Override
            public void handleItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position) {
                applyItemOffsets(outRect,view,parent,state,position);
            }
        };
    }

    public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int pos) {
        if(pos < 0)
            return;

    }
}
