/*
 * Sets per-item offsets so a RecyclerView grid gets even horizontal gaps between its spanCount
 * columns and vertical gaps between rows, optionally including the outer edges. The column comes
 * from the adapter position modulo spanCount.
 */
package com.android.app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    //列数
    private int spanCount;
    //水平间距
    private int spacingH;
    //垂直间距
    private int spacingV;
    //是否包含边缘
    private boolean includeEdge;

    /**
     * constructor:
     *
     * @param spanCount: col count
     * @param spacingH:  horizontal margin value
     * @param spacingV:  vertical margin value
     * @param includeEdge：whether the outer edges also get spacing
     */
    public GridSpacingItemDecoration(int spanCount, int spacingH, int spacingV, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingH = spacingH;
        this.spacingV = spacingV;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column gets spacingH plus spacingH/spanCount in total, shared out by column. With
        // spanCount 3 and spacingH 30, left/right are 30/10, 20/20 and 10/30, so every gap and
        // edge comes to 30. Only the first row gets a top offset, and every row gets a bottom
        // offset.
        if (includeEdge) {
            outRect.left = spacingH - column * spacingH / spanCount;
            outRect.right = (column + 1) * spacingH / spanCount;
            if (position < spanCount) {
                outRect.top = spacingV;
            }
            outRect.bottom = spacingV;
        } else {
            outRect.left = column * spacingH / spanCount;
            outRect.right = spacingH - (column + 1) * spacingH / spanCount;
            if (position >= spanCount) {
                outRect.top = spacingV;
            }
        }
    }
}
