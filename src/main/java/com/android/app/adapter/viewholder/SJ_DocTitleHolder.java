/*
 * Binds a plain title row. The title view is found once when the holder is created, and each bind
 * writes the bean's title into it.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public class SJ_DocTitleHolder extends AbsViewHolder {

  private View mItemView;
  private TextView mTitleText;

  public SJ_DocTitleHolder(View itemView, int type, ListRecyclerAdapter adapter) {
    super(itemView, type, adapter);
  }

  @Override
  protected void initViewHolder(View itemView, Object... args) {
    mItemView = itemView;
    mTitleText = (TextView) mItemView.findViewById(R.id.title);
  }

  @Override
  public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
    // No empty check is made here, so a null or empty title leaves the row visible with blank
    // text.
    mTitleText.setText(data.getTitle());
  }

  @Override
  public void onHolderRecycled() {

  }
}
