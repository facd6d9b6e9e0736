/*
 * Shows a paged list of consumption orders loaded by POST requests to the "playConsumeOrderInfo"
 * endpoint. Request filters arrive as serialized HttpParams in the arguments, and each request
 * reuses them with only the pageIndex entry overwritten. Page 1 is requested on the first start
 * and on pull-to-refresh, and later pages when an idle scroll ends on the last row. mRequesting
 * allows one request at a time, and the page counters from the response stop paging at the last
 * page. After page 1 arrives, a handler tick rebinds every non-expired row once per second until
 * the fragment is destroyed.
 */
package com.android.app.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.app.R;
import com.android.app.adapter.ConsumeOrderAdapter;
import com.android.app.bean.ConsumeOrderInfo;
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

/**
 * 订单列表Fragment
 */
public class ConsumeOrderFragment extends BaseFragment<ListContract.ListPresenter> implements OnRefreshListener {
    public static final String EXTRA_ORDER_PARAM = "extra_order_param";
    /**
     * Builds the arguments for a new instance; a null param is stored as is and replaced by an
     * empty HttpParams at the first request.
     */
    public static Bundle orderArgs(@Nullable HttpParams param){
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER_PARAM,param);
        return args;
    }

    protected RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HttpParams mRequestParams;
    private final List<ConsumeOrderInfo> mOrderInfoList = new ArrayList<>();
    private ConsumeOrderAdapter mAdapter;
    /**
     * True while a request is in flight; requestOrderData returns early while it is set.
     */
    private boolean mRequesting;
    /**
     * Both counters start at 1, so loadNextPage does nothing until a response reports more pages.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 1;
    private View mView;

    @Override
    protected void getParams() {
        Bundle args = getArguments();
        if (null != args) {
            try {
                // A missing or wrongly typed entry is ignored, leaving mRequestParams null.
                mRequestParams = (HttpParams) args.getSerializable(EXTRA_ORDER_PARAM);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void initView() {
        View rootView = getView();
        mLoadingView = rootView.findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);
        mRecyclerView = rootView.findViewById(R.id.order_recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        mAdapter = new ConsumeOrderAdapter(getContext(), mOrderInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the latest scroll moved downward, so a list that settles at its
            // end without a downward scroll does not fetch.
            private boolean isSlidingToLast;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when scrolling stops with the last item fully
                // visible after a downward move; with 20 rows, index 19 must be completely on
                // screen.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1 && isSlidingToLast) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
            }
        });
    }

    private boolean alreadySetup = false;

    @Override
    protected void onPageStarted() {
        // Only the first start triggers the page-1 load; later starts keep the loaded list.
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
        // With mCurrentPage 3 and mTotalPage 3, nothing more is requested.
        if (mCurrentPage >= mTotalPage) {
            return;
        }
        requestOrderData(mCurrentPage + 1);
    }

    private void requestOrderData(final int pageIndex) {
        if (mRequesting) {
            return;
        }
        // The loading view enters its loading state for page 1 or when it is already showing;
        // later pages otherwise load without covering the list.
        if ((pageIndex == 1) || (mLoadingView.getVisibility() == View.VISIBLE)) {
            mLoadingView.setState(1);
        }
        PostRequest appRequest = EasyHttpEx.post("playConsumeOrderInfo");
        if (null == mRequestParams) {
            mRequestParams = new HttpParams();
        }
        // The same params object stays on the field, so filters set by the caller persist and only
        // pageIndex changes from one page to the next.
        mRequestParams.put("pageIndex", String.valueOf(pageIndex));
        appRequest.params(mRequestParams);

        // Set before execute so a second scroll or refresh during the request is rejected; both
        // callbacks clear it when the fragment is still added.
        mRequesting = true;
        appRequest.execute(new CallBackProxy<ApiResult<List<ConsumeOrderInfo>>, List<ConsumeOrderInfo>>(new SimpleCallBack<List<ConsumeOrderInfo>>() {
            @Override
            public void onError(ApiException e) {
                // Callbacks that arrive after the fragment has left its activity do no UI work.
                if (!ConsumeOrderFragment.this.isAdded() || ConsumeOrderFragment.this.isDetached()) {
                    return;
                }
                mRequesting = false;
                Log.d(getClass().getSimpleName(), "onError");
                if (pageIndex == 1) { // 第一页时，显示错误图标
                    Resources res = getResources();
                    mLoadingView.showState(2, res.getString(R.string.string_fpsdk_hint_no_order), "");
                }
            }

            @Override
            public void onSuccess(List<ConsumeOrderInfo> list) {
                if (!ConsumeOrderFragment.this.isAdded() || ConsumeOrderFragment.this.isDetached()) {
                    return;
                }
                mRequesting = false;

                // This also runs for an empty later page, which keeps the rows already loaded.
                if (null == list || (list.size() == 0)) {
                    // 列表为空时，显示错误图标
                    if (pageIndex == 1) {
                        mLoadingView.showState(2, getResources().getString(R.string.string_fpsdk_hint_no_order), "");
                    }
                    return;
                }
                // A first-page result replaces the rows and restarts the countdown; later pages
                // are appended.
                if (pageIndex == 1) {
                    mLoadingView.setState(0);
                    mOrderInfoList.clear();
                    mOrderInfoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    startCountingDown();
                } else {
                    mOrderInfoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }

                // The paging counters come from the first order in the result, since each
                // ConsumeOrderInfo is also a PageInfo; a reply for page 2 of 5 makes loadNextPage
                // ask for page 3 next.
                PageInfo pageInfo = list.isEmpty() ? null : list.get(0);
                if (null != pageInfo) {
                    mCurrentPage = pageInfo.getPageIndex();
                    mTotalPage = pageInfo.getPageTotal();
                }
            }
        }) {
        });
    }

    /**
     * Each tick rebinds every non-expired row, passing the info as a payload so RecyclerView can
     * do a partial rebind. It then reposts itself after 1000 ms, so it keeps running until its
     * callbacks are removed.
     */
    private Runnable mCountingDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mAdapter) {
                for (int i = 0; i < mOrderInfoList.size(); ++i) {
                    ConsumeOrderInfo info = mOrderInfoList.get(i);
                    if (info.isExpire()) {
                        continue;
                    }
                    mAdapter.notifyItemChanged(i, info);
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the self-reposting loop, which would otherwise keep
        // touching the adapter after destruction.
        mHandler.removeCallbacks(mCountingDownRunnable);
    }

    private void startCountingDown() {
        // Removing first keeps a single tick chain even when page 1 is loaded several times.
        mHandler.removeCallbacks(mCountingDownRunnable);
        mHandler.postDelayed(mCountingDownRunnable, 1000);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void handleConnectionStateChanged(int nType, boolean no_connection) {

    }
}
