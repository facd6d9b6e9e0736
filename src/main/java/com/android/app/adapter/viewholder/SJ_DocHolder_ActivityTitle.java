/*
 * Shows a single section title, collapsing the title view when the bean has no title.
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

public class SJ_DocHolder_ActivityTitle extends AbsViewHolder {
    private TextView mTitle;

    public SJ_DocHolder_ActivityTitle(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mTitle = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        // TextUtils.isEmpty treats both null and "" as empty. Setting VISIBLE in the other branch
        // matters because a reused holder may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(data.getTitle())) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(data.getTitle());
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHolderRecycled() {

    }

    /**
     * Title rows carry no download state, so there is nothing to refresh.
     */
    @Override
    public void refreshDownloadState(AbsBean data) {

    }
}
