/*
 * A list fragment that shows beans in a RecyclerView with a LoadingView over it, set up from an
 * argument Bundle built by the static newArgument overloads. getParams reads that Bundle and
 * initView binds the views. onActivityCreated then creates the adapter and installs a linear, grid
 * or staggered layout manager chosen by mLayoutType; grids use 720 spans and ask spanSizeHandler
 * how wide each item is. While the fragment is resumed, a scroll listener tracks the first and
 * last visible positions and pauses image loading during motion. Each time scrolling stops, it
 * logs a view event for items that newly came into view. Many view-contract callbacks are empty
 * hooks for subclasses.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.adsdk.advertises.ADView;
import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.GiftBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.LayoutManager.WrapGridLayoutManager;
import com.sdk.lib.ui.LayoutManager.WrapLinearLayoutManager;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.adapter.viewholder.FooterViewHolder;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.ImageLoadUtil;

import java.util.HashSet;
import java.util.List;

/**
 * Implements the list view contract for a ListPresenter. It also serves as the LoadingView's
 * refresh listener and the adapter's selection listener, and both are wired to itself.
 */
public abstract class ListFragmentImp extends BaseFragment<ListContract.ListPresenter>
		implements ListContract.ListView, OnRefreshListener, OnSelectedChangeListener {

	protected ListRecyclerAdapter mAdapter;
	protected RecyclerView mRecyclerView;
	protected LoadingView loading;

	/**
	 * Values for mLayoutType, read by setLayoutType; any other value keeps whatever mLayoutManager
	 * held before, which is null on first setup.
	 */
	public final static int LAYOUT_LIST_VERTICAL = 0;
	public final static int LAYOUT_LIST_HORIZONTAL = 1;
	public final static int LAYOUT_GRID_VERTICAL = 2;
	public final static int LAYOUT_GRID_HORIZONTAL = 3;
	public final static int LAYOUT_STAGGERED_VERTICAL = 4;
	public final static int LAYOUT_STAGGERED_HORIZONTAL = 5;

	/**
	 * Span count of every grid layout manager; item widths are parts of it, so an item shown 3 per
	 * row takes 720 / 3 = 240 spans. It is also the fallback for mSpanCount when the arguments
	 * carry no spanCount.
	 */
	public final static int DEFAULT_SPANCOUNT = 720;

	private boolean isAutoLoad;//第一次加载时是否自动加载
	/**
	 * Read from the "layoutType" argument, with a vertical list as the default.
	 */
	public int mLayoutType;

	private RecyclerView.LayoutManager mLayoutManager;

	private ScrollHelper mScrollHelper;

	/**
	 * Column count used only by the staggered layouts; grid layouts take DEFAULT_SPANCOUNT
	 * instead.
	 */
	public int mSpanCount;
	private SpanSizeHelper mSpanHelper;

	/**
	 * 当前显示的第一个item的position
	 */
	private int firstVisibleItem;
	/**
	 * 当前显示的最后一个item的position
	 */
	private int lastVisibleItem;
	private boolean showed = false;

	private int scrollDy;// 记录滚动的距离
	private int beginLastVisibleItem;// 记录手指触摸屏幕时的最后一个item的position

	private static final int MSG_REFRESH_LIST = -1000;
	private static final int MSG_REFRESH_FOOTER = -1001;

	/**
	 * Each overload writes keys that getParams reads back. Overloads without an info argument
	 * store an empty AbsBean, so mInfo is not null when the Bundle comes from here. Keys an
	 * overload omits fall back to the defaults in getParams.
	 */
	public static Bundle newArgument(int from, int type, int layoutType, AbsBean info, boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putParcelable("info", info);
		return arguments;
	}

	public static Bundle newArgument(String mid, int from, int type, int layoutType, boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mid);
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putParcelable("info", new AbsBean());
		return arguments;
	}

	/**
	 * Only this overload and the last full one set spanCount, which matters only for staggered
	 * layouts.
	 */
	public static Bundle newArgument(String mid, int from, int type, int layoutType, int spanCount, String extra,
			boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mid);
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putInt("spanCount", spanCount);
		arguments.putString("extra", extra);
		arguments.putParcelable("info", new AbsBean());
		return arguments;
	}

	public static Bundle newArgument(String mid, int from, int type, int layoutType, String extra, boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mid);
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putString("extra", extra);
		arguments.putParcelable("info", new AbsBean());
		return arguments;
	}

	public static Bundle newArgument(String mid, int from, int type, int layoutType, AbsBean info, String extra,
			boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mid);
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putString("extra", extra);
		arguments.putParcelable("info", info);
		return arguments;
	}

	public static Bundle newArgument(String mid, int from, int type, int layoutType, int spanCount, AbsBean info,
			String extra, boolean isAutoLoad) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mid);
		arguments.putInt("from", from);
		arguments.putInt("type", type);
		arguments.putBoolean("auto", isAutoLoad);
		arguments.putInt("layoutType", layoutType);
		arguments.putInt("spanCount", spanCount);
		arguments.putString("extra", extra);
		arguments.putParcelable("info", info);
		return arguments;
	}

	/**
	 * Shortcuts that build a vertical grid Bundle with the fixed id "-6002"; this one also uses it
	 * as the type, while the next takes the type as a parameter.
	 */
	public static Bundle newArgument(int fromType, boolean isAutoLoad) {
		Bundle arguments = newArgument("-6002", fromType, -6002, LAYOUT_GRID_VERTICAL, isAutoLoad);
		arguments.putParcelable("info", new AbsBean());
		return arguments;
	}

	public static Bundle newArgument(int fromType, int type, boolean isAutoLoad) {
		Bundle arguments = newArgument("-6002", fromType, type, LAYOUT_GRID_VERTICAL, isAutoLoad);
		arguments.putParcelable("info", new AbsBean());
		return arguments;
	}

	private boolean isPauseMode;

	/**
	 * Read by isEditMode and changed only through setEditMode.
	 */
	private boolean isEditMode;
	/**
	 * Colour resource id saved by setRecyclerBackground when the RecyclerView does not exist yet;
	 * initView applies it, and 0 means none.
	 */
	private int backgroundColor;//背景色

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are created once per fragment instance, so the same listener object can be
		// added in onResume and removed in destory.
		mScrollHelper = new ScrollHelper();
		mSpanHelper = new SpanSizeHelper();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the adapter must exist before setLayoutType, because the span lookup
		// reads items from it. mRecyclerView must already be bound by initView.
		mAdapter = createAdapter();
		mAdapter.setOnSelectedChangeListener(this);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(getDecoration());
		// destory sets mSpanHelper to null when the view is torn down, and onCreate does not run
		// again if the view is recreated, so the helper is rebuilt here before the grid lookup is
		// installed.
		if (mSpanHelper == null) {
			mSpanHelper = new SpanSizeHelper();
		}
		// Passes mLayoutType as the first parameter, which is named spanCount, and mType as the
		// fragment id; only the first is used.
		setLayoutType(mLayoutType, mType);
	}

	@Override
	public void addLog() {
		// Pages with type -6003 record no open-view log.
		if (mType == -6003) {
			return;
		}
		// The subtype of info decides which of the two id slots carries its id. A SubjectBean goes
		// in the last slot and an AppBean in the first; otherwise mId from the arguments fills the
		// last slot. The unused slot gets "-1".
		AbsBean info = getInfo();
		if (info instanceof SubjectBean) {
			AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", info.getId());
		} else if (info instanceof AppBean) {
			AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), info.getId(), "-1");
		} else {
			AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", mId);
		}
	}

	@Override
	public void addLog(String id, String gameId, String gameDetailId, String recid, String position) {
		AppLogUtil.addAdShownViewLog(getContext(), getType(), getFrom(), id, gameId, gameDetailId, recid, position);
	}

	@Override
	public Activity getContext() {
		// Fills mActivity lazily from getActivity; once it is set, the cached activity is returned
		// even after the fragment detaches.
		if (mActivity == null) {
			mActivity = getActivity();
		}
		return mActivity;
	}

	@Override
	public void setPresenter(ListContract.ListPresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void getParams() {
		// Defaults apply when a key is missing: from and type become 0, id becomes empty, auto
		// false, the layout a vertical list and the span count DEFAULT_SPANCOUNT. Info and extra
		// become null.
		mFrom = getArguments().getInt("from", 0);
		mId = getArguments().getString("id", "");
		mType = getArguments().getInt("type", 0);
		isAutoLoad = getArguments().getBoolean("auto");
		mLayoutType = getArguments().getInt("layoutType", LAYOUT_LIST_VERTICAL);
		mSpanCount = getArguments().getInt("spanCount", DEFAULT_SPANCOUNT);
		mInfo = (AbsBean) getArguments().getParcelable("info");// 赋值
		mExtra = getArguments().getString("extra");
	}

	@Override
	public int getLayout() {
		return R.layout.layout_fpsdk_fragment_recycler;
	}

	@Override
	public void initView() {
		mRecyclerView = (RecyclerView) getView().findViewById(R.id.fragment_recycler);
		loading = (LoadingView) getView().findViewById(R.id.loading);
		loading.setOnRefreshListener(this);
		// Starts with zero padding; clipToPadding false lets items draw into any padding set later
		// through setRecyclerPadding.
		setRecyclerPadding(0, 0, 0, 0);
		mRecyclerView.setClipToPadding(false);

		if (backgroundColor != 0) {
			mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
		}
	}

	public void setRecyclerPadding(int left, int top, int right, int bottom) {
		mRecyclerView.setPadding(left, top, right, bottom);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	@Override
	public ListRecyclerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public String getViewName() {
		return getClass().getSimpleName();
	}

	@Override
	public void destory() {
		super.destory();
		// Releases the adapter, drops the child views and the scroll listener, nulls the span
		// lookup and clears every pending Runnable and message on mHandler. onDestroyView calls
		// this before its superclass.
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		mRecyclerView.removeAllViews();
		removeScrollHelper();
		mSpanHelper = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void startLoading() {
		loading.setState(1);
	}

	@Override
	public void stopLoading(int status) {
		if (loading.getVisibility() != View.VISIBLE) {
			return;// 在stop时不显示的，就直接跳过
		}
		// Known list types show an empty-state hint, and some add a second hint line; every other
		// type passes the status through unchanged.
		switch (mType) {
		case -48018:
			loading.setStateWithHint(status, "\u8fd8\u6ca1\u6709\u90ae\u4ef6", "");
			break;
		case -48015:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_offline_cloud_game), "");
			break;
		case -48014:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_cloud_game),
					getString(R.string.string_fpsdk_hint_buy_cloud_game));
			break;
		case -48008:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_play_games),
					getString(R.string.string_fpsdk_hint_do_not_wait_go_play));
			break;
		case -48007:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_gift), "");
			break;
		case -48006:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_apk), "");
			break;
		case -48001:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_download_task),
					getString(R.string.string_fpsdk_hint_try_other_games));
			break;
		case -42000:
			loading.setStateWithHint(status, getString(R.string.string_fpsdk_hint_no_message), "");
			break;
		default:
			loading.setState(status);
			break;
		}
	}

	@Override
	public boolean isEmpty() {
		// Also true before onActivityCreated has built the adapter.
		return mAdapter == null || mAdapter.getItemCount() == 0;
	}

	@Override
	public boolean isAutoLoad() {
		return isAutoLoad;
	}

	@Override
	public void onDestroyView() {
		destory();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// isResume is checked before super.onResume, so the listener is added and the adapter
		// resumed only on a move into the resumed state, never a second time. reloadDataOnResume,
		// an empty hook here, runs after super on every resume.
		if (!isResume()) {
			setupScrollHelper();
			if (mAdapter != null) {
				mAdapter.onResume(String.valueOf(getType()));
			}
		}
		super.onResume();
		reloadDataOnResume();
	}

	@Override
	public boolean isDestory() {
		// Reports detachment from the activity, not whether destory has run.
		return isDetached();
	}

	private void setupScrollHelper() {
		if (mRecyclerView != null) {
			mRecyclerView.addOnScrollListener(mScrollHelper);
		}
	}

	private void removeScrollHelper() {
		if (mRecyclerView != null) {
			mRecyclerView.removeOnScrollListener(mScrollHelper);
		}
	}

	/**
	 * Forwards RecyclerView scroll callbacks to the fragment's overridable handlers, so subclasses
	 * change behaviour by overriding those rather than this listener.
	 */
	class ScrollHelper extends RecyclerView.OnScrollListener {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			onRecyclerViewScrolled(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			onRecyclerViewScrollStateChanged(recyclerView, newState);
		}
	}

	/**
	 * Span lookup installed only on GridLayoutManager instances; it hands each position to
	 * spanSizeHandler.
	 */
	class SpanSizeHelper extends GridLayoutManager.SpanSizeLookup {

		@Override
		public int getSpanSize(int position) {
			return spanSizeHandler(position);
		}
	}

	/**
	 * Returns how many of the grid's spans an item takes. Items of view type -2 get a size from
	 * itemSpanCount: the negative codes map to fixed counts out of 720, and a positive count n per
	 * row gives 720 / n, so 4 gives 180. A count that does not divide 720, such as 7, gives 0.
	 * Every other item gets the full span count, one item per row.
	 */
	protected int spanSizeHandler(int position) {
		// Returns 0 when the manager is not a grid or the adapter has no item at the position.
		if (!(getLayoutManager() instanceof GridLayoutManager)) {
			return 0;
		}
		AbsBean beanInfo = mAdapter.getItem(position);
		if (beanInfo == null) {
			return 0;
		}
		int itemSpanCount = beanInfo.getItemSpanCount();
		if (beanInfo.getItemViewType() == -2) {// 负数的itemSpanCount对应固定的占用列数
			switch (itemSpanCount) {
			case -4: {
				return 335;
			}
			case -3: {
				return 384;
			}
			case -2: {
				return 180;
			}
			case -1: {
				return 540;
			}
			default: {// 正数表示一行显示的个数
				if (itemSpanCount <= 0) {
					return 0;
				}
				return DEFAULT_SPANCOUNT % itemSpanCount == 0 ? DEFAULT_SPANCOUNT / itemSpanCount : 0;
			}
			}
		}
		return ((GridLayoutManager) getLayoutManager()).getSpanCount();
	}

	/**
	 * Builds a new manager on each call from the layout constant given as spanCount; fragmentId is
	 * not read. The span lookup is attached before the manager is set, and nothing is set on the
	 * RecyclerView until it exists.
	 */
	protected void setLayoutType(int spanCount, long fragmentId) {
		switch (spanCount) {
		case LAYOUT_LIST_VERTICAL:
			mLayoutManager = new WrapLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
			break;
		case LAYOUT_LIST_HORIZONTAL:
			mLayoutManager = new WrapLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
			break;
		case LAYOUT_GRID_VERTICAL:
			mLayoutManager = new WrapGridLayoutManager(mActivity, DEFAULT_SPANCOUNT, LinearLayoutManager.VERTICAL, false);
			break;
		case LAYOUT_GRID_HORIZONTAL:
			mLayoutManager = new WrapGridLayoutManager(mActivity, DEFAULT_SPANCOUNT, LinearLayoutManager.HORIZONTAL, false);
			break;
		case LAYOUT_STAGGERED_VERTICAL:
			mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL);
			break;
		case LAYOUT_STAGGERED_HORIZONTAL:
			mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.HORIZONTAL);
			break;
		default:
			break;
		}
		if (mRecyclerView != null) {
			if (mLayoutManager instanceof GridLayoutManager) {
				((GridLayoutManager) mLayoutManager).setSpanSizeLookup(mSpanHelper);
			}
			mRecyclerView.setLayoutManager(mLayoutManager);
		}
	}

	/**
	 * Returns the manager built by setLayoutType, which is null until that has run.
	 */
	protected RecyclerView.LayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	/**
	 * 滑动时调用
	 *
	 */
	protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
		// 获取最后显示的item在整个列表中的位置
		lastVisibleItem = getLastItemPosition();
		// 获取第一个显示的item在整个列表中的位置
		firstVisibleItem = getFirstItemPosition();
		// 记录手指触摸屏幕时最后一个显示的item在整个列表中的位置
		if (scrollDy > 0 && dy < 0 || scrollDy < 0 && dy > 0) {// 判断手指拖动方向是否发生改变，若发生改变，则重置beginLastVisibleItem的值
			// On a change of direction, the drag baseline restarts at the current last visible
			// position and the distance drops to 0; for example, scrollDy 12 followed by dy -5
			// resets here.
			beginLastVisibleItem = getLastItemPosition();
			scrollDy = 0;
		} else {
			// Keeps the latest dy only once the last visible position has moved off the baseline;
			// while the same item stays last, 0 is reported.
			scrollDy = (beginLastVisibleItem - lastVisibleItem) != 0 ? dy : 0;// 保存最新的滚动距离
		}
		// onScroll receives this filtered distance even though its parameter is named
		// visibleItemCount.
		onScroll(scrollDy);
	}

	/**
	 * Empty hook for subclasses, called on every scroll step with the filtered distance.
	 */
	protected void onScroll(int visibleItemCount) {

	}

	/**
	 * 滑到最下面的一条
	 *
	 */
	protected void onScrollToLastPosition() {

	}

	/**
	 * Last scroll state from the listener; it starts at 0, the value of SCROLL_STATE_IDLE, so
	 * isScrollStop is true before any scroll.
	 */
	private int mScrollState;
	/**
	 * Visible range seen at the previous stop; it is -1 before the first stop, so the first stop
	 * with items on screen logs the whole visible range.
	 */
	private int preLastVisibleItem = -1;
	private int preFirstVisibleItem = -1;

	/**
	 * 滑动状态改变时调用
	 *
	 */
	protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
		// lastVisibleItem here holds the value from the last scroll step or stop, not a fresh
		// query; the bottom hook fires on each state change while the final adapter position
		// counts as visible.
		mScrollState = newState;
		if (lastVisibleItem + 1 == mAdapter.getItemCount()) {// 判断滚动到底部的条件
			onScrollToLastPosition();
		}
		handleScrollStateChanged();
	}

	private void handleScrollStateChanged() {
		// Image loading is paused for any state that is not idle, and resumed only after the
		// visible range has been logged.
		if (!isScrollStop()) {
			ImageLoadUtil.getInstance(getContext()).pause();
		} else {
			isPauseMode = false;
			// On a stop, positions are read again and the drag baseline and distance are reset, so
			// the next drag starts fresh.
			firstVisibleItem = getFirstItemPosition();
			lastVisibleItem = getLastItemPosition();
			beginLastVisibleItem = getLastItemPosition();
			scrollDy = 0; // 静止时将滚动距离重置为0
			/**
			 * 第一种情况：首尾item都发生变化，记录当前所有显示的item
			 */

			if (preFirstVisibleItem != firstVisibleItem && lastVisibleItem != preLastVisibleItem) {
				// Example: a stop at 0..5 followed by one at 3..8 changes both ends, so all of
				// 3..8 is logged.
				handleItemLog(firstVisibleItem, lastVisibleItem);
			} else if (preFirstVisibleItem == firstVisibleItem && lastVisibleItem > preLastVisibleItem) {
				/**
				 * 第二种情况：第一个item不变而lastVisibleItem变大，
				 * 只记录从preLastVisibleItem+1到lastVisibleItem的item
				 */
				handleItemLog(preLastVisibleItem + 1, lastVisibleItem);
			} else if (preFirstVisibleItem > firstVisibleItem && lastVisibleItem == preLastVisibleItem) {
				/**
				 * 第三种情况：最后一个item不变而firstVisibleItem变小，
				 * 只记录从firstVisibleItem到preFirstVisibleItem-1的item
				 */
				handleItemLog(firstVisibleItem, preFirstVisibleItem - 1);
			}
			// The range is stored even when nothing was logged, such as when only the first
			// position grows, so the next stop compares against it.
			preFirstVisibleItem = firstVisibleItem;
			preLastVisibleItem = lastVisibleItem;
			ImageLoadUtil.getInstance(getContext()).resume();
		}
	}

	/**
	 * Logs an ad-shown event for each adapter position from start to last inclusive. AppBean items
	 * report their getSId value, id, subject id and position, plus the id of their play info cast
	 * to PlayGameBean. Items of view type 92 report up to their first two non-null children, or
	 * themselves when they have none. Other non-null items report their own id in both id slots.
	 * An exception ends the loop and is only printed, so later positions in that range go
	 * unlogged.
	 */
	private void handleItemLog(int start, int last) {
		try {
			for (int i = start; i <= last; i++) {
				AbsBean beanInfo = mAdapter.getItem(i);
				if (beanInfo instanceof AppBean) {
					String gameDetailId = "-1";
					if (((AppBean) beanInfo).getPlayInfo() != null) {
						gameDetailId = ((PlayGameBean)((AppBean) beanInfo).getPlayInfo()).getId();
					}
					addLog(((AppBean) beanInfo).getSId(), ((AppBean) beanInfo).getId(), gameDetailId,
							((AppBean) beanInfo).getSubjectId(), ((AppBean) beanInfo).getPosition() + "");
				} else if (beanInfo != null) {
					if(beanInfo.getItemViewType() == 92){
						List<AbsBean> childBeans = beanInfo.getInfos();
						if(childBeans != null && childBeans.size() != 0){
							// 最多记录前两个子项
							for(int index = 0;index < 2 && index < childBeans.size();index++){
								AbsBean infoBean = childBeans.get(index);
								if(infoBean == null){
									continue;
								}
								addLog(infoBean.getId(), "-1", "-1", infoBean.getId(), beanInfo.getPosition() + "");
							}
						}else{
							addLog(beanInfo.getId(), "-1", "-1", beanInfo.getId(), beanInfo.getPosition() + "");
						}
					}else{
						addLog(beanInfo.getId(), "-1", "-1", beanInfo.getId(), beanInfo.getPosition() + "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HashSet<Integer> mPreVisibleItemIndexSet;

	private void handleItemLogFromAd(int firstVisible, int lastVisible) {
		HashSet<Integer> visibleItemIndexSet = new HashSet<>();

		FileLogger.debug(this.getClass(), "start = " + firstVisible + " ; end = " + (lastVisible));

		for (int i = firstVisible; i <= lastVisible; i++) {
			visibleItemIndexSet.add(i);
			int itemType = mAdapter.getItem(i).getItemViewType();
			if (itemType == 129) {
				View view = getLayoutManager().findViewByPosition(i);
				if (view instanceof ADView
						&& (mPreVisibleItemIndexSet == null || !mPreVisibleItemIndexSet.contains(i))) {
					FileLogger.debug(this.getClass(), "ADView onScrollStateChange = " + i);
				}

			}

		}

		mPreVisibleItemIndexSet = visibleItemIndexSet;
	}

	/**
	 * Returns -1 when there is no manager; for a staggered grid it takes the entry of the first
	 * span.
	 */
	public int getFirstItemPosition() {
		int firstPosition = -1;
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		if (layoutManager != null) {
			if (layoutManager instanceof LinearLayoutManager) {
				firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
			} else if (layoutManager instanceof GridLayoutManager) {
				firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
				firstPosition = positions[0];
			}
		}
		return firstPosition;
	}

	/**
	 * Returns -1 when there is no manager; for a staggered grid it takes the entry of the last
	 * span.
	 */
	public int getLastItemPosition() {
		int lastPosition = -1;
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		if (layoutManager != null) {
			if (layoutManager instanceof LinearLayoutManager) {
				lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof GridLayoutManager) {
				lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
				lastPosition = positions[positions.length - 1];
			}
		}
		return lastPosition;
	}

	@Override
	public String getMId() {
		// These getters read the arguments on each call rather than the fields that getParams
		// filled. They fall back to empty or zero when there are no arguments, though getExtra
		// still yields null if the key is missing.
		Bundle bundle = getArguments();
		return bundle == null ? "" : bundle.getString("id", "");
	}

	@Override
	public int getType() {
		Bundle bundle = getArguments();
		return bundle == null ? 0 : bundle.getInt("type", 0);
	}

	@Override
	public int getFrom() {
		Bundle bundle = getArguments();
		return bundle == null ? 0 : bundle.getInt("from", 0);
	}

	@Override
	public String getExtra() {
		Bundle bundle = getArguments();
		return bundle == null ? "" : bundle.getString("extra");
	}

	@Override
	public AbsBean getInfo() {
		// mInfo is set by getParams from the "info" argument.
		return mInfo;
	}

	private AbsBean mInfo;

	@Override
	public List<AbsBean> getSelectInfo() {
		return mAdapter.getSelectInfo();
	}

	@Override
	public void changeLoadingViewState(int state) {
		refreshLoadingState(state);
	}

	/**
	 * Updates the footer row, the adapter's last position, if it is laid out now and its holder is
	 * a FooterViewHolder; otherwise nothing changes. State 2 shows no network, 4 shows no data,
	 * and any other value shows loading.
	 */
	public void refreshLoadingState(int state) {
		RecyclerView recyclerView = getRecyclerView();
		if (recyclerView == null) {
			return;
		}
		ListRecyclerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}
		// findViewByPosition returns null for a position that is not laid out, such as a footer
		// scrolled off screen, which ends the call here.
		View itemView = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
		if (itemView == null) {
			return;
		}
		AbsViewHolder footer;
		FooterViewHolder viewHolder = (FooterViewHolder) (((footer = (AbsViewHolder) recyclerView
				.getChildViewHolder(itemView)) != null && footer instanceof FooterViewHolder) ? footer : null);
		if (viewHolder == null) {
			return;
		}
		if (state != 2) {
			if (state != 4) {
				viewHolder.showLoading();
			} else {
				viewHolder.showNoData();
			}
		} else {
			viewHolder.showNoNetwork();
		}
	}

	public void refreshSelectItem(boolean isClear, AbsBean beanInfo) {

	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that built it; destory
	 * removes all its pending callbacks.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void showMsg(String msg) {
		MessageHelper.showToast(getContext(), msg);
	}

	@Override
	public void startProgressView() {
		// Progress is shown only when the host is a BaseActivity; other hosts get nothing.
		if (getContext() != null && getContext() instanceof BaseActivity) {
			((BaseActivity) getContext()).showProgress(R.string.string_fpsdk_hint_loading);
		}
	}

	@Override
	public void stopProgressView() {
		if (getContext() != null && getContext() instanceof BaseActivity) {
			((BaseActivity) getContext()).hideProgress();
		}
	}

	@Override
	public void setData(boolean isClear, AbsBean beanInfo) {
		// The flag only chooses which adapter method receives the new infos. Afterwards
		// refreshSelectItem, an empty hook here, gets the same arguments.
		if (isClear) {
			mAdapter.addItems(beanInfo.getInfos());
		} else {
			mAdapter.addAll(beanInfo.getInfos());
		}
		refreshSelectItem(isClear, beanInfo);
	}

	@Override
	public void reloadDataOnResume() {

	}

	@Override
	public void doMain() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void setSelection(int position) {
		// Does nothing before the adapter or view exist, or when position is greater than the item
		// count.
		if (mAdapter == null) {
			return;
		}
		if (mRecyclerView == null) {
			return;
		}
		if (position > mAdapter.getItemCount()) {
			return;
		}
		mRecyclerView.smoothScrollToPosition(position);
	}

	@Override
	public boolean isEditMode() {
		return isEditMode;
	}

	@Override
	public void setEditMode(boolean isEditMode) {
		// Switching the mode in either direction clears the selection and item states, reports a
		// null selection to onSelectedChange and redraws every row; without an adapter, only the
		// flag changes.
		this.isEditMode = isEditMode;
		if (mAdapter != null) {
			mAdapter.clearSelectInfo();
			mAdapter.resetItemState();
			onSelectedChange(null);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateDeviceNickname(String macAddress, String devicesNickname) {

	}

	@Override
	public void addGameToDevice(String devicesId, AbsBean infoBean) {

	}

	@Override
	public void deleteDevice(AbsBean infoBean) {

	}

	@Override
	public void showMenu(AbsBean absBean) {

	}

	@Override
	public void deleteMessage(String msg) {

	}

	@Override
	public void deleteDownloadTask(List<AbsBean> list) {
	}

	@Override
	public void getGift(String cardSerial, GiftBean giftBean) {

	}

	@Override
	public void changeGoodsState(AbsBean infoBean, boolean isHandle) {

	}

	@Override
	public void deleteOrder(Context context, int type, AbsBean absBean) {

	}

	@Override
	public void changeRemoteState(Context context, AbsBean absBean, String config) {

	}

	@Override
	public void loadFolder(String dir) {

	}

	@Override
	public void renameScript(int type, AbsBean beanInfo) {

	}

	@Override
	public void changeUser(AbsBean beanInfo) {

	}

	@Override
	public void onSelectedChange(AbsBean absBean) {
	}

	@Override
	public void changeItemState(AbsBean beanInfo) {
	}

	@Override
	public void deleteRemoteServerGame(Context context, int type, AbsBean absBean) {

	}

	@Override
	public void deleteRemoteServerGame(Context context, int type, List<AbsBean> delGames) {

	}

	/**
	 * Returns false, so no key event is consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setRecyclerBackground(int background) {
		// The argument is a colour resource id resolved through ContextCompat; before the view
		// exists it is stored and applied later by initView.
		if (mRecyclerView != null) {
			mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), background));
		} else {
			this.backgroundColor = background;
		}
	}

	@Override
	public void onPageCreated(Context context) {
		// Page creation records the open-view log through addLog.
		addLog();
	}

	@Override
	public boolean isScrollStop() {
		return mScrollState == RecyclerView.SCROLL_STATE_IDLE;
	}

	@Override
	public void onRefresh() {
		// Refresh requests from LoadingView end in refresh, which is empty here.
		refresh();
	}

	public void smoothScrollBy(int dx, int dy) {
		if (mRecyclerView != null) {
			mRecyclerView.smoothScrollBy(dx, dy);
		}
	}
}
