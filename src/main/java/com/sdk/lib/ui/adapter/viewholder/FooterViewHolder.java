/*
 * Footer row of the list adapter that reports the loading state at the end of a list. It keeps the
 * inflated view, and its three show methods replace the footer's title with a no-data, no-network
 * or loading string when that view is a FooterLoadingView.
 */
package com.sdk.lib.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.widgets.FooterLoadingView;

public class FooterViewHolder extends AbsViewHolder {

    View footerView;

    public FooterViewHolder(View view, ListRecyclerAdapter adapter) {
        super(view, adapter);
    }


    @Override
    protected void initViewHolder(View view, Object... objs) {
        footerView = view;
    }


    @Override
    public void onHolderRecycled() {

    }


    public void showNoData(){
        // The instanceof test is false for null and for any other view type, so in those cases
        // these show calls have no effect.
        if(null != footerView && footerView instanceof FooterLoadingView){
            ((FooterLoadingView)footerView).setTitle(R.string.string_fpsdk_hint_error_loading_nodata);
        }
    }

    public void showNoNetwork(){
        if(null != footerView && footerView instanceof FooterLoadingView){
            ((FooterLoadingView)footerView).setTitle(R.string.string_fpsdk_hint_error_loading_nonet);
        }
    }

    public void showLoading(){
        if(null != footerView && footerView instanceof FooterLoadingView){
            ((FooterLoadingView)footerView).setTitle(R.string.string_fpsdk_title_loading_loading);
        }
    }

    /**
     * Binding ignores its data; the footer's text changes only through the show methods above.
     */
    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener onClickListener) {

    }


}
