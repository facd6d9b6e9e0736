/*
 * Keeps the rows in mDatas, where a PageBean marks the end of a loaded page and is drawn as a
 * footer whose look depends on the page numbers. The adapter registers itself with DownloadHelper
 * when built, and onDestroy must be called to unregister it, drop posted work and destroy kept
 * holders. Download callbacks are moved to the main thread, update every matching AppBean in the
 * list and redraw only the holders passed to keepViewHolder. Clicks from any bound row come back
 * to onClick.
 */
package com.sdk.lib.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.viewholder.FooterViewHolder;
import com.sdk.lib.ui.bean.PageBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnAdapterItemClickListener;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.widgets.FooterLoadingView;
import com.sdk.lib.ui.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the list pages. It holds the rows, makes the footer row for the PageBean that ends a
 * page, hands clicks to onItemClick and the item click listener, and redraws the download state of
 * the kept holders when a download changes.
 */
public class ListRecyclerAdapter extends RecyclerView.Adapter<AbsViewHolder> implements View.OnClickListener, DownloadListener {

    /**
     * Integer.MIN_VALUE keeps the footer apart from ordinary bean types; a bean reporting this
     * same type would also get a footer holder.
     */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected Context mContext;
    protected ListContract.ListView mView;
    protected RecyclerView mRecyclerView;
    protected LayoutInflater mLayoutInflater;
    protected int mType;
    protected int mFrom;
    /**
     * Returned as-is by getDatas, so outside changes to it show only after a notify.
     */
    private List<AbsBean> mDatas = new ArrayList<>();
    /**
     * Filled by keepViewHolder and held until onDestroy, even after the holders scroll away.
     */
    private List<AbsViewHolder> mHolders = new ArrayList<>();
    private OnSelectedChangeListener mOnSelectedChangeListener;
    private OnAdapterItemClickListener mOnAdapterItemClickListener;
    /**
     * Bound to the main looper, so download callbacks from any thread reach views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ListRecyclerAdapter(Context context, ListContract.ListView view, RecyclerView recyclerView) {
        mContext = context;
        mView = view;
        mRecyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(context);
        // Each adapter registers under its own simple class name, a subclass included; onDestroy
        // undoes this.
        DownloadHelper.addListener(this, getClass().getSimpleName());
    }

    public AbsBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mDatas.get(position);
    }

    public List<AbsBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public int getItemPosition(AbsBean bean) {
        return mDatas.indexOf(bean);
    }

    @Override
    public int getItemViewType(int position) {
        AbsBean bean = getItem(position);
        // A PageBean becomes a footer whatever its own type; a null row would throw here.
        return bean instanceof PageBean ? TYPE_FOOTER : bean.getItemViewType();
    }

    /**
     * Makes the footer row; any other type is left to the subclass (null).
     */
    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(new FooterLoadingView(mContext), this);
        }
        return null;
    }

    /**
     * A footer shows its page's state: no network, no more pages, or loading the next one.
     */
    @Override
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        // Every holder, the footer included, is bound first; the footer's display state is then
        // set on top.
        holder.bindViewHolder(mContext, getItem(position), this);
        if (holder instanceof FooterViewHolder) {
            PageBean page = (PageBean) getItem(position);
            // The flag is true once the current page index reaches the total, e.g. page 3 of 3.
            // getState's codes 2 and 4 pick the two views below; any other code shows loading.
            int state = LoadingView.getState(mContext, page.getCurrentPageIndex() >= page.getTotalPageCount());
            if (state == 2) {
                ((FooterViewHolder) holder).showNoNetwork();
            } else if (state == 4) {
                ((FooterViewHolder) holder).showNoData();
            } else {
                ((FooterViewHolder) holder).showLoading();
            }
        }
    }

    @Override
    public void onViewRecycled(AbsViewHolder holder) {
        // Lets the holder release what it took for its last bind.
        holder.onHolderRecycled();
    }

    @Override
    public void onClick(View v) {
        // The external listener runs first, then the subclass hook.
        if (mOnAdapterItemClickListener != null) {
            mOnAdapterItemClickListener.onItemClick(v);
        }
        onItemClick(v);
    }

    public void onItemClick(View v) {
    }

    public int getType() {
        // mType and mFrom are only fallbacks for an adapter without a view; subclasses may set
        // them, otherwise they are 0.
        return mView == null ? mType : mView.getType();
    }

    public int getFrom() {
        return mView == null ? mFrom : mView.getFrom();
    }

    public String getExtra() {
        return mView == null ? null : mView.getExtra();
    }

    public ListContract.ListView getView() {
        return mView;
    }

    public List<AbsBean> getSelectInfo() {
        List<AbsBean> list = new ArrayList<>();
        for (AbsBean bean : mDatas) {
            // A select value of 1 marks a chosen row; 0 clears it.
            if (bean.getSelect() == 1) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Only the flags change; rows keep their old look until something notifies the adapter.
     */
    public void clearSelectInfo() {
        for (AbsBean bean : mDatas) {
            bean.setSelect(0);
        }
    }

    /**
     * Goes through resetItem, so a subclass override that resets more applies to every row.
     */
    public void resetItemState() {
        for (AbsBean bean : mDatas) {
            resetItem(bean);
        }
    }

    public void resetItem(AbsBean bean) {
        bean.setSelect(0);
    }

    public void changeItemState(AbsBean bean) {
        int position = getItemPosition(bean);
        // A bean that is absent (-1) is ignored.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mOnSelectedChangeListener = listener;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        mOnAdapterItemClickListener = listener;
    }

    public void onResume(String from) {
        notifyDataSetChanged();
    }

    public void onDestroy() {
        // Unregistering first stops new download callbacks from posting; the queue is then
        // emptied, so nothing runs against destroyed holders.
        DownloadHelper.removeListener(this);
        mHandler.removeCallbacksAndMessages(null);
        for (AbsViewHolder holder : mHolders) {
            holder.onHolderDestroy();
        }
        mHolders.clear();
    }

    /**
     * Appends the rows of a later page; its footer takes the place of the one before.
     */
    public void addItems(List<AbsBean> list) {
        // Example: [a, b, P1] plus [c, d, P2] gives [a, b, c, d, P2]. The old footer is dropped
        // even when list is null.
        if (!mDatas.isEmpty() && mDatas.get(mDatas.size() - 1) instanceof PageBean) {
            mDatas.remove(mDatas.size() - 1);
        }
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows; a footer among them ends the list, as a rebuilt list may append rows after it.
     */
    public void addAll(List<AbsBean> list) {
        // Each PageBean in list is moved to the end in list order, e.g. [P, a, b] becomes [a, b,
        // P]. Removal goes by equals and takes the first equal row.
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
            for (AbsBean bean : list) {
                if (bean instanceof PageBean && mDatas.remove(bean)) {
                    mDatas.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Kept holders get their download state redrawn in refreshDownload.
     */
    public void keepViewHolder(AbsViewHolder holder) {
        // The contains check keeps a holder that binds again from being listed twice.
        if (holder != null && !mHolders.contains(holder)) {
            mHolders.add(holder);
        }
    }

    /**
     * Index of the card at the given position among the rows of its own view type.
     */
    public int getPlayAdCardPosition(int position) {
        // An out-of-range position counts as index 0, the same as a first card.
        if (position < 0 || position >= getItemCount()) {
            return 0;
        }
        // Example: types [5, 7, 5, 5] at position 3 give 2, since two earlier rows share type 5.
        // Each call scans from the start.
        int viewType = getItemViewType(position);
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == viewType) {
                index++;
            }
        }
        return index;
    }

    @Override
    public void refreshDownload(final String packageName, final String progress, final int state) {
        // Posted because the download callback may arrive off the main thread. This also puts list
        // access in order with the adapter's other updates.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AbsBean bean : mDatas) {
                    // Beans are updated even when no holder shows them, so a later bind draws the
                    // new state. A null packageName matches nothing.
                    if (bean instanceof AppBean && packageName != null && packageName.equals(((AppBean) bean).getPackageName())) {
                        ((AppBean) bean).setDownState(state);
                        ((AppBean) bean).setDownloadProgress(progress);
                    }
                }
                for (AbsViewHolder holder : mHolders) {
                    // A holder that is not bound or was removed reports -1 and is skipped.
                    // Checking the current position means a recycled holder is redrawn only if it
                    // now shows a matching app.
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount() && getItem(position) instanceof AppBean
                            && packageName != null && packageName.equals(((AppBean) getItem(position)).getPackageName())) {
                        // Redraws the holder in place instead of notifying a change, so the row is
                        // not rebound.
                        holder.refreshDownloadState(getItem(position));
                    }
                }
            }
        });
    }
}
