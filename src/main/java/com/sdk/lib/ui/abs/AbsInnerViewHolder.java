/*
 * Hosts a nested list inside one outer card. The outer item view is cast to a RecyclerView once in
 * initViewHolder and gets a layout manager and a private adapter. Each outer bind copies the
 * bean's infos into mInnerDatas, which that adapter reads, and then refreshes it. The click
 * listener from the outer bind is kept and handed to every inner row. The first and last checks
 * look the bean up in the inner list, not the outer one.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Card whose item view is a RecyclerView listing the card's own items (bean.getInfos()). Of the
 * parameters after the view, the third is the orientation (2 vertical, else horizontal), the
 * fourth the span count (0 = a plain list) and the last the adapter. Each inner row is made by
 * createInnerViewHolder, and bound by initInnerViewHolder + bindInnerViewHolder just before it
 * shows.
 */
public abstract class AbsInnerViewHolder extends AbsViewHolder {

    /**
     * Throws ClassCastException at setup if the item view is not a RecyclerView.
     */
    protected RecyclerView mInnerView;
    /**
     * The same list instance backs the inner adapter for the holder's whole life; it is cleared
     * and refilled rather than replaced.
     */
    protected List<AbsBean> mInnerDatas = new ArrayList<>();
    /**
     * Stays null until the first bindViewHolder.
     */
    private View.OnClickListener mListener;

    public AbsInnerViewHolder(View itemView, Object... params) {
        super(itemView, params);
    }

    /**
     * final, so subclasses hook setup through initBaseViewHolder instead.
     */
    @Override
    protected final void initViewHolder(View itemView, Object... params) {
        initBaseViewHolder(itemView, params);
    }

    protected void initBaseViewHolder(View baseView, Object... params) {
        mInnerView = (RecyclerView) baseView;
        // Example: params {a, b, 2} give VERTICAL; a missing, non-Integer or other value gives
        // HORIZONTAL.
        int orientation = params.length > 2 && params[2] instanceof Integer && (Integer) params[2] == 2
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        int span = params.length > 3 && params[3] instanceof Integer ? (Integer) params[3] : 0;
        Context context = baseView.getContext();
        // A span above 0 always gives a vertical grid and ignores the orientation. For example,
        // params {a, b, 1, 3} make three columns laid out vertically.
        if (span > 0) {
            mInnerView.setLayoutManager(new GridLayoutManager(context, span, LinearLayoutManager.VERTICAL, false));
        } else {
            mInnerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        // The adapter is set once; later binds refresh its data, not the adapter.
        mInnerView.setAdapter(new InnerAdapter());
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {
        // Stored before the refresh below, so rows bound by it get this bind's listener.
        mListener = listener;
        bindBaseViewHolder(context, bean, listener);
        // A null bean or null infos leaves the inner list empty, showing no rows.
        mInnerDatas.clear();
        if (bean != null && bean.getInfos() != null) {
            mInnerDatas.addAll(bean.getInfos());
        }
        // A full refresh, since nothing is known about which inner items changed.
        mInnerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Nothing is released when the outer holder is recycled.
     */
    @Override
    public void onHolderRecycled() {
    }

    /**
     * indexOf matches by equals, returns the first match for duplicates, and returns -1 when
     * absent.
     */
    protected int getItemPosition(AbsBean bean) {
        return mInnerDatas.indexOf(bean);
    }

    @Override
    protected boolean isFirstItem(AbsBean bean) {
        return getItemPosition(bean) == 0;
    }

    @Override
    protected boolean isLastItem(AbsBean bean) {
        // With an empty inner list, an absent bean gives -1, which equals size - 1 and so also
        // counts as last.
        return getItemPosition(bean) == mInnerDatas.size() - 1;
    }

    /**
     * The int passed is the adapter's view type, which is 0 for every row since InnerAdapter keeps
     * the default getItemViewType.
     */
    protected abstract View createInnerViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int position);

    /**
     * Runs on every bind, not once per created view, so it must tolerate repeats.
     */
    protected abstract void initInnerViewHolder(View view);

    protected abstract void bindInnerViewHolder(Context context, AbsBean bean, View.OnClickListener listener);

    /**
     * Called with the outer bean before the inner list is refilled.
     */
    public abstract void bindBaseViewHolder(Context context, AbsBean bean, View.OnClickListener listener);

    private class InnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = createInnerViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()), parent, viewType);
            // A view made without a parent may have no layout params; RecyclerView needs its own,
            // so the layout manager's defaults are given.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(mInnerView.getLayoutManager().generateDefaultLayoutParams());
            }
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view is set up again on each bind, before the bean is bound.
            initInnerViewHolder(holder.itemView);
            bindInnerViewHolder(holder.itemView.getContext(), mInnerDatas.get(position), mListener);
        }

        @Override
        public int getItemCount() {
            return mInnerDatas.size();
        }
    }
}
