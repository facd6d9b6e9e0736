/*
 * Placeholder list row for the recycler adapter: it keeps the view it was created with and binds
 * nothing, so the layout the adapter inflated for it is shown unchanged.
 */
package com.sdk.lib.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public class EmptyViewHolder extends AbsViewHolder {

    View emptyView;

    public EmptyViewHolder(View view, ListRecyclerAdapter adapter) {
        super(view, adapter);
    }


    @Override
    protected void initViewHolder(View view, Object... objs) {
        emptyView = view;
    }


    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener onClickListener) {

    }


}
