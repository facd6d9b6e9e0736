/*
 * Shows a horizontally scrolling row of item views built from a list of beans, with layout choice,
 * binding, spacing and download-status updates delegated to an IHSlideHelper. addItems copies the
 * list into mDatas and calls notifyDataChange, which reuses existing children by index, inflates
 * new ones only when the row is shorter than the data, and hides leftovers with GONE rather than
 * removing them. refreshDownloadState uses a bean's index in mDatas to pick the child view to
 * update. The helper must be passed through addItems first, because the binding and refresh paths
 * call mHelper without a null check.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.app.R;
import com.android.app.helper.IHSlideHelper;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class HSlideView extends HorizontalScrollView {

    /**
     * The single child of this scroll view; every item view is added to it, never directly to the
     * scroll view.
     */
    private LinearLayout mContentView;

    private int mPageType;

    private int mItemViewType;

    private LayoutInflater mInflater;

    private IHSlideHelper mHelper;

    /**
     * Holds a copy of the last list passed to addItems; isLastItem and refreshDownloadState read
     * it.
     */
    private List<AbsBean> mDatas = new ArrayList<>();

    /**
     * Handed to the helper on every bind, so set it before addItems; a later change reaches only
     * views bound after it.
     */
    private View.OnClickListener mClickListener;

    public HSlideView(Context context) {
        super(context);
        init(context);
    }

    public HSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HSlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化.
     *
     * @param context 设备的上下文环境
     */
    private void init(Context context) {
        // A HorizontalScrollView can hold only one direct child, so the items go into this
        // horizontal LinearLayout.
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mContentView);

        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 加载数据.
     *
     * @param pageType 页面类别
     * @param itemViewType 每个item的类别
     * @param list 数据
     * @param helper 横滑控件的helper
     */
    public void addItems(int pageType, int itemViewType, List<AbsBean> list, IHSlideHelper helper) {
        // Resets the scroll position so a new data set starts from its first item.
        scrollTo(0, 0);
        mHelper = helper;
        mPageType = pageType;
        mItemViewType = itemViewType;
        // The entries are copied rather than keeping the caller's list, so later changes to that
        // list reach the views only through another addItems call; a null list throws here.
        mDatas.clear();
        mDatas.addAll(list);

        notifyDataChange();
    }

    /**
     * 更新数据.
     */
    private void notifyDataChange() {
        // An empty list hides every child from the previous data set and returns here.
        if (mDatas == null || mDatas.isEmpty()) {
            for (int i = 0; i < mContentView.getChildCount(); i++) {
                mContentView.getChildAt(i).setVisibility(View.GONE);
            }
            return;
        }

        int count = mDatas.size();
        int childCount = mContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Existing children are rebound in place, and only positions past the current child
            // count get a newly inflated view. Example: 3 children and 5 beans rebind children 0
            // to 2 and inflate children 3 and 4.
            if (i < childCount) {
                View child = mContentView.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                mHelper.bindItemView(getContext(), i, mDatas.get(i),
                        mPageType, child, mClickListener);
            } else {
                int layoutId = mHelper.getView();
                // A layout id of 0 skips inflation, so that position gets no new child.
                if (layoutId == 0) {
                    continue;
                }
                // Inflated without a parent; the margins come from createItemDecoration instead.
                View view = mInflater.inflate(layoutId, null);
                mContentView.addView(view, createItemDecoration(i));
                mHelper.bindItemView(getContext(), i, mDatas.get(i), mPageType, view,
                        mClickListener);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    mContentView.getChildAt(i).getLayoutParams();
            // Clears a trailing margin left from an earlier run in which this child was last,
            // since only the final item gets one below.
            params.rightMargin = 0;
        }

        //隐藏多余的View
        if (count < childCount) {
            // Surplus views stay in the row, hidden, so a later longer list can reuse them.
            for (int i = count; i < childCount; i++) {
                View child = mContentView.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }

        // Gives the last item a right margin equal to the first item's left margin, so both ends
        // of the row have the same padding; a first left margin of 16 makes the last right margin
        // 16. Any exception here is caught and logged.
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    mContentView.getChildAt(count - 1).getLayoutParams();
            LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams)
                    mContentView.getChildAt(0).getLayoutParams();
            params.rightMargin = params0.leftMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建item的布局参数，并设置间距.
     *
     * @param position 位置
     * @return 布局参数
     */
    private LinearLayout.LayoutParams createItemDecoration(int position) {
        // Wrap-content params whose four margins come from the Rect the helper fills for this
        // position; a Rect it leaves untouched gives zero margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Rect rect = new Rect();
        mHelper.handleItemDecoration(rect, position);
        params.leftMargin = rect.left;
        params.rightMargin = rect.right;
        params.topMargin = rect.top;
        params.bottomMargin = rect.bottom;

        return params;
    }

    /**
     * 设置点击事件.
     *
     * @param clickListener 点击事件
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 是否是最后一项.
     *
     * @param position 位置
     * @return true 是；false 不是
     */
    public boolean isLastItem(int position) {
        // Measured against mDatas, so with an empty list only -1 counts as last.
        return position == mDatas.size() - 1;
    }

    /**
     * 是否第一项.
     *
     * @param position 位置
     * @return true :是第一项；false:不是第一项
     */
    public boolean isFirstItem(int position) {
        return position == 0;
    }

    /**
     * 刷新，该应用在app横滑控件中的下载状态.
     *
     * @param absBean bean
     */
    public void refreshDownloadState(AbsBean absBean) {
        if (!(absBean instanceof AppBean)) {//只有应用更新才会通知，其他的bean不用处理
            return;
        }

        // Each top-level AppBean is checked directly; any other bean has its nested infos searched
        // for AppBeans, and those are refreshed at the outer bean's position, so several nested
        // apps share one child view.
        for (AbsBean tempBean : mDatas) {
            if (!(tempBean instanceof AppBean)) {
                if (tempBean.getInfos() != null && tempBean.getInfos().size() > 0) {
                    for (AbsBean innerBean : tempBean.getInfos()) {
                        if (!(innerBean instanceof AppBean)) {
                            continue;
                        }

                        //对该应用对象进行状态刷新
                        int position = mDatas.indexOf(tempBean);
                        refreshItemDownloadState(innerBean, position, absBean);
                    }
                }
                continue;
            }

            //对该应用对象进行状态刷新
            int position = mDatas.indexOf(tempBean);
            refreshItemDownloadState(tempBean, position, absBean);
        }
    }

    /**
     * 对该应用对象进行状态刷新.
     *
     * @param tempBean    bean，遍历的bean对象
     * @param position    位置，该对象所在位置
     * @param comingBean  bean，下载刷新的bean
     */
    private void refreshItemDownloadState(AbsBean tempBean, int position,
            AbsBean comingBean) {
        AppBean innerBean = (AppBean) tempBean;
        AppBean appBean = (AppBean) comingBean;
        // Matching is by package name only. The stored bean's progress and state are overwritten
        // before any view lookup, so the data is updated even when no view or DownloadView is
        // found.
        if (innerBean.getPackageName().equals(appBean.getPackageName())) {
            //更新bean下载进度
            innerBean.setDownloadProgress(appBean.getDownloadProgress());
            innerBean.setDownState(appBean.getDownState());

            //更新下载显示状态
            View view = mContentView.getChildAt(position);
            if (view == null) {
                return;
            }
            // Looks up the download widget inside the item by id; items without one are left
            // unchanged.
            DownloadView downloadView = (DownloadView) view.findViewById(R.id.download);
            if (downloadView == null) {
                return;
            }
            mHelper.refreshDownloadState(getContext(), downloadView, comingBean);
        }
    }
}
