/*
 * Shows a paged order list loaded from the orderInfo endpoint, using request parameters passed in
 * the arguments. The first page loads on the first page start and on refresh, and replaces the
 * rows. A later page loads when scrolling stops on the fully visible last item after a downward
 * scroll, and its rows are appended. The page counters come from the first item of each non-empty
 * response, and mRequesting keeps requests from overlapping. onDestroyView cancels the adapter's
 * timers.
 */
package com.android.app.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.app.R;
import com.android.app.adapter.OrderAdapter;
import com.android.app.bean.OrderInfo;
import com.android.app.http.EasyHttpEx;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.model.PageInfo;
import com.zhouyou.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment<ListContract.ListPresenter> implements OnRefreshListener {
    /**
     * Argument key written by orderArgs and read by getParams.
     */
    public static final String EXTRA_ORDER_PARAM = "extra_order_param";
    private LoadingView mLoadingView;
    protected RecyclerView mRecyclerView;

    private OrderAdapter mAdapter;

    /**
     * Reused by every request, and pageIndex is written into it before each send, so the other
     * parameters stay the same across pages.
     */
    private HttpParams mRequestParams;
    private boolean mRequesting;
    private final List<OrderInfo> mOrderInfoList = new ArrayList<>();
    /**
     * Both counters start at 1, so loadNextPage does nothing until a response reports more than
     * one page.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 1;

    /**
     * The parameters may be null; requestOrderData then creates an empty set.
     */
    public static Bundle orderArgs(@Nullable HttpParams httpParams) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER_PARAM, httpParams);
        return args;
    }

    @Override
    public void  handleConnectionStateChanged(int state, boolean connected){

    }

    @Override
    protected void getParams() {
        Bundle args = getArguments();
        if (args != null) {
            try {
                // A value of the wrong type is ignored and leaves mRequestParams null, which is
                // handled the same way as a missing value.
                mRequestParams = (HttpParams)getArguments().getSerializable(EXTRA_ORDER_PARAM);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void initView() {
        View parentView = getView();
        mLoadingView = (LoadingView) parentView.findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.order_recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        mAdapter = new OrderAdapter(getContext(), mOrderInfoList);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the next page when scrolling goes idle with the last item fully visible and the
        // last scroll event moved down (dy > 0).
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll event moved down, so scrolling up that ends on the
            // last item does not load a page.
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // With an empty adapter the last visible position is -1 and the item count minus 1
                // is also -1, so this test can pass with no rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)
                        && isSlidingToLast) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
            }
        });
    }
    /**
     * Makes onPageStarted load only the first time; later first-page loads come from onRefresh.
     */
    private boolean alreadySetup = false;
    @Override
    protected void onPageStarted() {
        Log.d(getClass().getSimpleName(), "onPageStarted");
        if (!alreadySetup) {
            alreadySetup = true;
            requestOrderData(1);
        }
    }

    @Override
    public void onRefresh() {
        requestOrderData(1);
    }

    private void loadNextPage() {
        // Example: with mCurrentPage 2 and mTotalPage 3, page 3 is requested; with both at 3,
        // nothing happens.
        if (mCurrentPage >= mTotalPage) {
            return;
        }
        int nextPageIndex = mCurrentPage + 1;
        requestOrderData(nextPageIndex);
    }

    private void requestOrderData(final int pageIndex) {
        if (mRequesting) {
            return;
        }

        // The loading state is shown for page 1, or for a later page only while the loading view
        // is already on screen.
        if (pageIndex == 1 || mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setState(1);
        }

        PostRequest request = EasyHttpEx.post("orderInfo");
        if (mRequestParams == null) {
            mRequestParams = new HttpParams();
        }
        mRequestParams.put("pageIndex", String.valueOf(pageIndex));
        request.params(mRequestParams);
        // Cleared in both callbacks, but only while the fragment is still added.
        mRequesting = true;

        request.execute(new CallBackProxy<ApiResult<List<OrderInfo>>, List<OrderInfo>>(
                new SimpleCallBack<List<OrderInfo>>() {
                    @Override
                    public void onError(ApiException e) {
                        if (isAdded() && !isDetached()) {
                            mRequesting = false;
                            Log.d(getClass().getSimpleName(), "onError");
                            // A failed later page shows nothing and leaves the counters as they
                            // were, so the next scroll to the end tries the same page again.
                            if (pageIndex == 1) {
                                Resources res = getResources();
                                mLoadingView.showState(2,
                                        res.getString(R.string.string_fpsdk_hint_no_order), "");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<OrderInfo> orderInfoList) {
                        if (isAdded() && !isDetached()) {
                            mRequesting = false;
                            if (orderInfoList == null || orderInfoList.size() == 0) {
                                // An empty later page leaves the loaded rows as they are.
                                if (pageIndex == 1) {
                                    Resources res = getResources();
                                    mLoadingView.showState(2,
                                            res.getString(R.string.string_fpsdk_hint_no_order), "");
                                }
                            } else {
                                // Page 1 replaces all rows, and later pages are appended. Both
                                // paths refresh the whole adapter.
                                if (pageIndex == 1) {
                                    mLoadingView.setState(0);
                                    mOrderInfoList.clear();
                                    mOrderInfoList.addAll(orderInfoList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mOrderInfoList.addAll(orderInfoList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Each item also carries paging data, and the first one sets the
                                // counters. For example, pageIndex 2 and pageTotal 5 let the next
                                // three scrolls to the end load pages 3, 4 and 5.
                                PageInfo pageInfo = orderInfoList.isEmpty() ? null : orderInfoList.get(0);
                                if (pageInfo != null) {
                                    mCurrentPage = pageInfo.getPageIndex();
                                    mTotalPage = pageInfo.getPageTotal();
                                }
                            }

                        }
                    }
                }) {});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets a new adapter in initView, which starts the countdowns again.
        mAdapter.cancelTimers();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order;
    }
}
