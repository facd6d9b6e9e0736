/*
 * Binds a single title row: it sets the bean's title text and makes the whole row clickable, with
 * the bean stored in the tag so the shared listener can identify it.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

/**
 * 标题项
 */
public class SJ_DocHolder_106 extends AbsViewHolder {

    private TextView mTitleText;
    private View mItemView;

    public SJ_DocHolder_106(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;
        mTitleText = (TextView) mItemView.findViewById(R.id.title);

    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {
        // There is no null check here, so a null bean throws.
        mTitleText.setText(bean.getTitle());

        mItemView.setTag(bean);
        mItemView.setOnClickListener(listener);
    }

    @Override
    public void onHolderRecycled() {

    }

}
