/*
 * Base class for RecyclerView view holders. The constructor takes the adapter from the last extra
 * argument, caches the screen width, then calls initViewHolder with all the arguments. It calls
 * this from the superclass constructor, so the subclass's field initializers have not run yet. The
 * position helpers ask the adapter where an item sits. Once onHolderDestroy clears the adapter,
 * isFirstItem and isLastItem throw, and the same-type checks return false. The refresh and detach
 * hooks do nothing unless a subclass overrides them.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public abstract class AbsViewHolder extends RecyclerView.ViewHolder {
    protected ListRecyclerAdapter mAdapter; // 辅助适配器，封装需要的接口
    private int mScreenWidth; // 屏幕宽度

    public AbsViewHolder(View itemView, Object... params) {
        super(itemView);
        // Only the last argument is checked. An adapter passed in any other position is ignored,
        // and with no arguments mAdapter stays null.
        if (params.length > 0 && params[params.length - 1] instanceof ListRecyclerAdapter) {
            mAdapter = (ListRecyclerAdapter) params[params.length - 1];
        }

        // Read once here, so a later change in display width is not reflected.
        mScreenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        initViewHolder(itemView, params);
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected abstract void initViewHolder(View itemView, Object... params);

    public abstract void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener);


    public abstract void onHolderRecycled();

    /**
     * 释放对适配器的引用
     */
    public void onHolderDestroy() {
        mAdapter = null;
    }

    /**
     * 是否是第一个元素
     */
    protected boolean isFirstItem(AbsBean entity) {
        boolean isFirst = mAdapter.getItemPosition(entity) == 0;
        return isFirst;
    }

    /**
     * 是否是最后一个元素
     */
    protected boolean isLastItem(AbsBean entity) {
        // For example, with 5 items only position 4 counts as last.
        boolean isLast = mAdapter.getItemPosition(entity) == mAdapter.getItemCount() - 1;
        return isLast;
    }

    /**
     * 是否同类型中的第一个元素
     */
    protected boolean isFirstSameTypeItem(AbsBean entity) {
        // Looks at the previous item. At position 0 the index becomes -1, so the item counts as
        // first. At position 3 it is first only if item 2 has a different view type. Any exception
        // yields false.
        try {
            int position = mAdapter.getItemPosition(entity);
            position--;
            if (position >= 0) {
                AbsBean bean = mAdapter.getItem(position);
                return bean.getItemViewType() != entity.getItemViewType();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否同类型中的最后一个元素
     */
    protected boolean isLastSameTypeItem(AbsBean entity) {
        try {
            int position = mAdapter.getItemPosition(entity);
            // Looks at the next item. The final item has no successor and counts as last. Any
            // exception yields false.
            position++;
            if (position < mAdapter.getItemCount()) {
                AbsBean bean = mAdapter.getItem(position);
                return bean.getItemViewType() != entity.getItemViewType();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public void viewDetachedFromWindow() {
    }

    public void refreshRunstatus(AbsBean bean) {
    }

    public void refreshDownloadState(AbsBean bean) {}

    public void refreshUploadState(AbsBean bean) {
    }

}
