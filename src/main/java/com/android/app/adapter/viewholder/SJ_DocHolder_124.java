/*
 * Binds one list row that shows only a title: an empty or null title hides the text view with
 * GONE, so the row takes no space for it, and any other title is set and shown. Both binds set
 * visibility, so a recycled row never keeps the state from a previous bean.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public class SJ_DocHolder_124 extends AbsViewHolder {
    private TextView mTitleTv;

    public SJ_DocHolder_124(View itemView, int pageId, ListRecyclerAdapter adapter) {
        super(itemView, pageId, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mTitleTv = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bindViewHolder(Context context, final AbsBean info, View.OnClickListener l) {
        if (TextUtils.isEmpty(info.getTitle())) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(info.getTitle());
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshDownloadState(AbsBean info) {

    }

    @Override
    public void onHolderRecycled() {

    }
}
