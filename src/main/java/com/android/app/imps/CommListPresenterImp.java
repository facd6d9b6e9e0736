/*
 * Drives a list screen: it picks a local or remote data model from the view's action, builds
 * request parameters from the view and the current page, and turns each reply into the rows the
 * view shows. loadData refuses to overlap requests through isRequesting, resets paging on a fresh
 * load and hands off to load, which calls the model with this object as listener. Replies arrive
 * at onResponse, which clears the flag and passes them to handleResponse. That method refreshes
 * mPageBean, reshapes the entity list in a fixed sequence of passes and stops loading with a
 * status adjusted by handleStatus. onCreate must run before any other call, since it stores the
 * view and builds the model.
 */
package com.android.app.imps;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.android.app.R;
import com.android.app.util.InitConfigUtil;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.GiftBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.LocalDataModel;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.AppdetailProfileParser;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.cloud.parser.GiftParser;
import com.sdk.lib.database.GiftContent;
import com.sdk.lib.database.MessageContent;
import com.sdk.lib.download.download.DownloadManager;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.bean.PageBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.model.IModel;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.helper.ExecutorHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as the presenter the view talks to and as the response listener the model reports back
 * to.
 */
public class CommListPresenterImp implements OnDataResponseListener<AbsBean>, ListContract.ListPresenter<ListContract.ListView>{
	private IModel mModel;
	private Activity mActivity;
	/**
	 * Paging state from the last reply. It is null until the first load and is replaced by a new
	 * PageBean on every fresh load; getParam, isEnd, isMore and isNoData all read it.
	 */
	private PageBean mPageBean;
	/**
	 * Set by loadData and cleared by onResponse, onDestory, or by load when it decides not to
	 * request. While it is true, further loadData calls return at once.
	 */
	private boolean isRequesting;
	private ListContract.ListView mView;
	/**
	 * 分组标题背景色，按位置循环使用
	 */
	private static final int[] GROUP_TITLE_BACKGROUND = {-7355068, -13008653, -1754827, -670383,
			-1416138, -16742021, -9778787, -8297760, -2796407, -765666, -16611119, -9823334};

	/**
	 * The activity is used for model calls, string resources and the finishing checks that guard
	 * every callback.
	 */
	public CommListPresenterImp(Activity activity) {
		mActivity = activity;
	}

	@Override
	public CommListPresenterImp onCreate(ListContract.ListView view) {
		mView = view;
		mView.setPresenter(this);
		mModel = createModel();
		return this;
	}

	@Override
	public String getName() {
		return mView.getViewName();
	}

	@Override
	public IModel createModel() {
		// Local actions read data on the device, through the view's handler in load; every other
		// action goes to the remote model.
		if (RequestCodeHelper.isLocalAction(mView.getAction())) {
			return new LocalDataModel();
		} else {
			return new RemoteDataModel();
		}
	}

	@Override
	public void loadData(boolean isLoadMore) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// A fresh load discards the old paging state, so the next request takes its page index
		// from a new PageBean.
		if (!isLoadMore) {
			mPageBean = new PageBean();
			mView.startLoading();
		}
		/**
		 * 数据已经请求完毕，再次请求更多数据，不需要再走model加载更多.
		 */
		if (isEnd() && isLoadMore) {
			load(false);
		} else {
			load(true);
		}
	}

	/**
	 * @param callCanLoad true, 真正构造请求参数，如果为false,则不再请求网络.
	 */
	public void load(boolean callCanLoad) {
		if (callCanLoad) {
			// Profile actions have three cases. An AppBean is fetched from the model. A parser
			// already set on the view is delivered straight to onResponse as status 1. Anything
			// else only clears the flag.
			if (RequestCodeHelper.isAppdetailProfileAction(mView.getAction())) {
				AbsBean bean = mView.getInfo();
				if (bean instanceof AppBean) {
					mModel.loadAppdetailProfile(mActivity, mView.getAction(), this);
				} else if (bean instanceof AppdetailProfileParser){
					/**
					 * 已经通过预先设置，有了完整的数据了.
					 */
					onResponse(1, mView.getAction(), bean);
				} else {
					// Without this, isRequesting would stay true and every later loadData would be
					// ignored.
					isRequesting = false;
				}
			} else if (RequestCodeHelper.isLocalAction(mView.getAction())) {
				mModel.loadLocalData(mActivity, mView.getAction(), mView.getHandler(), this);
			} else {
				mModel.loadDataByPage(mActivity, mView.getAction(), this);
			}
		} else {
			isRequesting = false;
			return;
		}
	}

	@Override
	public RequestParams getParam() {
		RequestParams param = new RequestParams().fillHeaders(mActivity);
		if (RequestCodeHelper.isAppdetailProfileAction(mView.getAction())) {
			if (mView.getInfo() != null && mView.getInfo() instanceof AppBean) {
				AppBean appBean = (AppBean)mView.getInfo();
				if (!TextUtils.isEmpty(appBean.getId())) {
					param.putExtra(RequestParams.PARAMS_GAMEID, appBean.getId());
				} else if (!TextUtils.isEmpty(appBean.getPackageName())){
					param.putExtra(RequestParams.PARAMS_PACKAGENAMME, appBean.getPackageName());
				}
			}
		} else {
			// The keyword is sent only for these two view types and only when the extra text is
			// non-empty.
			if ((mView.getType() == -36002 || mView.getType() == -36003)
					&& !TextUtils.isEmpty(mView.getExtra())) {
				param.putExtra(RequestParams.PARAMS_KEYWORD, mView.getExtra());
			}
			if (!TextUtils.isEmpty(mView.getMId())) {
				param.putExtra(RequestParams.PARAMS_ID, mView.getMId());
			}
			if (RequestCodeHelper.isAppdetailGiftAction(mView.getAction()) && mView.getInfo() instanceof AppBean) {
				param.putExtra(RequestParams.PARAMS_GAMEID, ((AppBean)mView.getInfo()).getSId());
			}
			if (mView.getType() == -48014) {
				param.putExtra("state", 1);
			} else if (mView.getType() == -48015) {
				param.putExtra("state", 2);
			}
			// Asks for the page after the current one, so after page 2 has arrived this sends 3.
			// With no paging state yet it sends page 1 and a page size of 20.
			param.putExtra(RequestParams.PARAMS_PAGEINDEX, "" + (mPageBean != null ? (mPageBean.getCurrentPageIndex() + 1) : 1));
			param.putExtra(RequestParams.PARAMS_PAGESIZE, "" + (mPageBean != null ? mPageBean.getPageSize() : 20));
		}
		return param;
	}

	@Override
	public void refresh() {
		// Runs only when the view already has content. After 1000 ms on the view's handler it
		// resets paging and calls load(true) directly, skipping loadData's isRequesting check and
		// startLoading.
		if (!mView.isEmpty()) {
			mView.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPageBean = new PageBean();
					load(true);
				}
			}, 1000);
		}
	}

	@Override
	public void onResponse(int status, int action, AbsBean parser) {
		// The flag is cleared before handling, so a later loadData is accepted even when
		// handleResponse returns early.
		isRequesting = false;
		handleResponse(status, action, parser);
	}

	@Override
	public void onDestory() {
		isRequesting = false;
		mModel.cancle(mActivity, mView.getAction());
	}

	@Override
	public boolean isDestory() {
		// Also reports destroyed when onCreate has not yet attached a view.
		return mView == null || mView.isDestory();
	}

	@Override
	public void handleResponse(int status, int action, AbsBean parser) {
		/**
		 * 在释放了时，是不允许再回调如下代码了
		 */
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Only status 1 with a parser is unpacked. Any other status goes unchanged to handleStatus
		// and stopLoading, after the mine gift and game fallback below.
		if (status == 1 && parser != null) {
			if (parser instanceof EntityParser) {
				EntityParser mParser = (EntityParser) parser;
				// The parser's own status replaces the transport status, so stopLoading reflects
				// what the server sent.
				status = ((EntityParser) parser).getStatus();
				if (LoginStatusChecker.checkStatus(mView.getContext(), ((EntityParser)parser).getStatus(), ((EntityParser)parser).getMsg())) {
					// The reply's info is cast to PageBean. An empty PageBean stands in when it is
					// absent, so isEnd and isMore can still be evaluated.
					mPageBean = (PageBean)parser.getInfo();
					if (mPageBean == null) {
						mPageBean = new PageBean();
					}
					mView.changeLoadingViewState(LoadingView.getState(mActivity, isEnd()));
					boolean isMore = isMore();
					PlayLib.getInstance().setLogSwitcher(mView.getContext()
							, mParser.getLogListAd(), mParser.getLogDetailAd(), mParser.getLogPageShown(), mParser.getShowH5Tab(), mParser.getLogCrashShown());
					// These passes edit the parser's list in place. Grouped rows are inserted
					// first, then cloud-game items are wrapped and their subject types stamped.
					// The search history is appended next, and the page bean after it, so the page
					// bean ends up as the last row.
					expandSubItems(mParser);
					convertMineCloudGame(mParser);
					setCloudGameAppSubjectViewType(mParser);
					addHistoryInfos(mParser);
					addPageInfo(mParser);
					dealMineInfo(mParser);
					mView.setData(isMore, mParser);
					status = ((EntityParser) parser).getStatus();
				}
			} else if (parser instanceof AppdetailProfileParser) {
				AppdetailProfileParser mParser = (AppdetailProfileParser) parser;
				if (LoginStatusChecker.checkStatus(mView.getContext(), ((AppdetailProfileParser) parser).getStatus(), ((AppdetailProfileParser)parser).getMsg())) {
					// A profile is a single page, so the loading view gets the end state and
					// setData is called with isMore false.
					mView.changeLoadingViewState(LoadingView.getState(mActivity, true));
					AbsBean bean = mParser.getInfo();
					List<AbsBean> data = new ArrayList<>();
					PlayLib.getInstance().setLogSwitcher(mView.getContext(),
							mParser.getLogListAd(), mParser.getLogDetailAd(), mParser.getLogPageShown(), mParser.getShowH5Tab(), mParser.getLogCrashShown());
					if (bean != null && bean instanceof AppBean) {
						AppBean profileBean = (AppBean)bean;
						// Each row is built from its own clone of the profile bean. The first
						// clone carries the screenshots as a -101 row. For view types other than
						// -12003, a second clone becomes a titled -1001 description row, and a 109
						// row holding the related apps is added when that list is non-empty.
						AppBean cloneBean = (AppBean) profileBean.clone();
						cloneBean.setList(profileBean.getScreens());
						cloneBean.setItemViewType(-101);
						data.add(cloneBean);
						if (mView.getType() != -12003) {
							cloneBean = (AppBean) profileBean.clone();
							cloneBean.setTitle(mActivity.getString(R.string.string_app_desc_title));
							cloneBean.setItemViewType(-1001);
							data.add(cloneBean);
						}
						if (mView.getType() != -12003
								&& profileBean.getRelativeInfos() != null
								&& profileBean.getRelativeInfos().size() > 0) {
							AbsBean cloneRelatedBean = new AbsBean();
							cloneRelatedBean.setList(profileBean.getRelativeInfos());
							cloneRelatedBean.setItemViewType(109);
							data.add(cloneRelatedBean);
						}
					}
					// The parser's list is replaced by the rows built here; it becomes an empty
					// list when the info is not an AppBean.
					mParser.setList(data);
					mView.setData(false, mParser);
					status = ((AppdetailProfileParser)parser).getStatus();
				}
			}
		}
		// This check runs whatever the status. When the list is still empty, mine gift and mine
		// game actions fall back to local data, whose callbacks call stopLoading again with their
		// own status.
		if (mView.isEmpty()) {
			if (RequestCodeHelper.isMineGiftsAction(action)) {
				getMineGifts(mView.getContext());
			} else if (RequestCodeHelper.isMineGameAction(action)) {
				getMineGames();
			}
		}
		mView.stopLoading(handleStatus(status));
	}

	/**
	 * 列表为空且状态为错误时（412除外），统一返回状态2。
	 */
	private int handleStatus(int status) {
		// This mapping is applied to every status this class passes to stopLoading.
		if (mView.isEmpty() && LoadingView.isError(status) && status != 412) {
			return 2;
		}
		return status;
	}

	private void addHistoryInfos(EntityParser parser) {
		// Only view type -36001 gets the saved search history. A missing list is created and set
		// on the parser first, so the history row can be appended.
		if (mView.getType() != -36001) {
			return;
		}
		List<AbsBean> beans = parser.getInfos();
		if (beans == null) {
			beans = new ArrayList<>();
			parser.setList(beans);
		}
		SubjectBean historys = SPUtil.getInstance(mView.getContext()).getSearchHistory();
		if (historys != null) {
			beans.add(historys);
		}
	}

	/**
	 * Pairs consecutive items into rows of type 92, each holding one or two children. Example: 5
	 * items give groups [0,1], [2,3] and [4]. Each child takes the color at its index modulo 12,
	 * so item 13 gets color 1. Empty or null input gives null.
	 */
	private List<AbsBean> convertGroupBean(List<AbsBean> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		List<AbsBean> result = new ArrayList<>();
		for (int i = 0; i < data.size(); i += 2) {
			AbsBean first = data.get(i);
			first.setTitleBackgroundColor(GROUP_TITLE_BACKGROUND[(i % GROUP_TITLE_BACKGROUND.length)]);
			List<AbsBean> children = new ArrayList<>();
			children.add(first);
			if (i + 1 < data.size()){
				AbsBean last = data.get(i + 1);
				last.setTitleBackgroundColor(GROUP_TITLE_BACKGROUND[((i + 1) % GROUP_TITLE_BACKGROUND.length)]);
				children.add(last);
			}
			AbsBean group = new AbsBean();
			group.setItemViewType(92);
			group.setList(children);
			result.add(group);
		}
		return result;
	}

	/**
	 * Each type-123 item with children is retyped -107, and its grouped rows are inserted directly
	 * after it. Insertions are collected first so the loop's indices stay valid while the list is
	 * scanned.
	 */
	private void expandSubItems(@NonNull EntityParser parser) {
		List<AbsBean> infos = parser.getInfos();
		if (infos == null) {
			return;
		}
		LinkedList<Pair<Integer, List<AbsBean>>> cacheNeedExpand = new LinkedList<>();
		for (int i = 0; i < infos.size(); i++) {
			AbsBean item = infos.get(i);
			List<AbsBean> children = item.getInfos();
			if (item.getItemViewType() == 123
					&& children != null
					&& children.size() > 0) {
				item.setItemViewType(-107);
				List<AbsBean> group = convertGroupBean(children);
				cacheNeedExpand.add(Pair.create(i, group));
			}
		}
		if (cacheNeedExpand.isEmpty()) {
			return;
		}
		// The offset starts at 1 to insert after the parent and grows by each batch already
		// inserted. Example: parents at 0 and 2 with 2 and 3 groups: the first batch goes in at 1,
		// and the second at 2+3=5, just after the shifted parent now at 4.
		int offset = 1;
		for (Pair<Integer, List<AbsBean>> pair : cacheNeedExpand ) {
			infos.addAll(pair.first + offset, pair.second);
			offset = offset + pair.second.size();
		}
	}

	private void convertMineCloudGame(@NonNull EntityParser parser) {
		// Runs only for the two view types that getParam also maps to state 1 and 2. Each item
		// without children is replaced in place by a 122 subject titled with the item's SDesc and
		// holding that item as its only child.
		if (mView.getType() != -48015 && mView.getType() != -48014) {
			return;
		}
		List<AbsBean> infos = parser.getInfos();
		if (infos == null) {
			return;
		}
		for (int i = 0; i < infos.size(); i++) {
			AbsBean app = infos.get(i);
			List<AbsBean> children = app.getInfos();
			if (children == null || children.size() == 0) {
				SubjectBean appSubject = new SubjectBean();
				appSubject.setItemViewType(122);
				appSubject.setTitle(app.getSDesc());
				List<AbsBean> subChildren = new ArrayList<>();
				subChildren.add(app);
				appSubject.setInfos(subChildren);
				infos.set(i, appSubject);
			}
		}
	}

	private void setCloudGameAppSubjectViewType(@NonNull EntityParser parser) {
		List<AbsBean> data = parser.getInfos();
		if (data == null) {
			return;
		}

		for (int i = 0; i < data.size(); i++) {
			AbsBean subject = data.get(i);
			// For top-level items that AbsBean reports as cloud-game types, the parent's view type
			// is recorded on each AppBean child; other child types are left alone.
			if (!AbsBean.isCloudGameViewType(subject.getItemViewType())) {
				continue;
			}
			List<AbsBean> children = subject.getInfos();
			if (children == null) {
				continue;
			}
			for (AbsBean child : children) {
				if (child instanceof AppBean) {
					((AppBean)child).setSubjectViewType(subject.getItemViewType());
				}
			}
		}
    }

	/**
	 * Only AppBean entries are retyped; other beans in the list keep their view type.
	 */
	private void setPageInfosItemType(List<AbsBean> data, int itemViewType) {
		if (data == null) {
			return;
		}
		for (AbsBean bean : data) {
			if (bean instanceof AppBean) {
				bean.setItemViewType(itemViewType);
			}
		}
	}

	@Override
	public boolean isEnd() {
		 // It stays false until a reply has set paging. Example: page 2 of 5 is false, and page 5
		 // of 5 is true.
		 return mPageBean != null && mPageBean.getCurrentPageIndex() >= mPageBean.getTotalPageCount();
	}

	@Override
	public boolean isNoData(List<AbsBean> data) {
		// Without paging state or a list, this counts as no data. Otherwise it needs an empty list
		// on page index 0 with the index not below the total, such as a total of 0.
		if (mPageBean == null || data == null) {
			return true;
		}
        return data.size() == 0
				&& mPageBean.getCurrentPageIndex() == 0
				&& mPageBean.getCurrentPageIndex() >= mPageBean.getTotalPageCount();
	}

	@Override
	public boolean isMore() {
		// Example: page 2 of 3 gives true, while page 1 gives false whatever the total.
		return mPageBean != null && mPageBean.getCurrentPageIndex() > 1 && mPageBean.getTotalPageCount() > 1;
	}

	private void addPageInfo(EntityParser parser) {
		List<AbsBean> data = parser.getInfos();
		// When isNoData holds, no page row is added; otherwise mPageBean is appended as the list's
		// last row.
		if (isNoData(data)) {
			return;
		}
		if (data == null) {
			data = new ArrayList<>();
		}
		data.add(mPageBean);
	}

	private void dealMineInfo(EntityParser parser) {
		if (InitConfigUtil.getInstance(mActivity).isShowDownload()) {
			return;
		}
		// Filters only the children of type-115 items. The children are rebuilt with clear and
		// addAll, so the parent keeps the same list object.
		List<AbsBean> infos = parser.getInfos();
		if (infos == null) {
			return;
		}
		for (int i = 0; i < infos.size(); i++) {
			AbsBean item = infos.get(i);
			if (item.getItemViewType() != 115) {
				continue;
			}
			List<AbsBean> children = item.getInfos();
			if (children == null) {
				continue;
			}
			/**
			 * 不显示下载时，去掉指向这些页面的入口
			 */
			List<AbsBean> kept = new ArrayList<>();
			for (int j = 0; j < children.size(); j++) {
				int targetPageId = children.get(j).getTargetPageId();
				if (targetPageId != -48004 && targetPageId != -48012 && targetPageId != -48001
						&& targetPageId != -48005 && targetPageId != -48006) {
					kept.add(children.get(j));
				}
			}
			children.clear();
			children.addAll(kept);
		}
	}

	@Override
	public void deleteDownloadTask(final Context context, final List<AbsBean> mBeans) {
		// Runs on the executor. Each bean is cast to AppBean, and only the first download task
		// found for its package is deleted. A state above 5 removes the downloaded file; otherwise
		// the in-progress file named from the apk is removed.
		ExecutorHelper.getInstance(context).execute(new Runnable() {
			@Override
			public void run() {
				for (AbsBean bean : mBeans) {
					AppBean appBean = (AppBean)bean;
					ArrayList<DownloadTask> list = DownloadTask.getDownloadTask(context, appBean.getPackageName());
					if (list != null && list.size() > 0) {
						DownloadTask task = list.get(0);
						DownloadManager.getInstance(context).deleteTask(task);
						if (task.state > 5) {
							FileUtil.deleteFile(DownloadUtil.getDownloadedFilePath(context, task));
						} else {
							FileUtil.deleteFile(DownloadUtil.getDownloadingFilePath(context, appBean.getApk()));
						}
					}
				}
				// The reload is posted to the view's handler so loadData runs there instead of on
				// the executor thread; without a handler no reload happens.
				if (mView.getHandler() != null) {
					mView.getHandler().post(new Runnable() {
						@Override
						public void run() {
							loadData(false);
						}
					});
				}
			}
		});
	}

	@Override
	public void deleteMessage(final Context context, final String id) {
		// Empty ids are ignored. Otherwise the message is deleted on the executor, and the list
		// reloads through the view's handler.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		ExecutorHelper.getInstance(context).execute(new Runnable() {
			@Override
			public void run() {
				MessageContent.deleteItem(context.getApplicationContext(), id);
				if (mView.getHandler() != null) {
					mView.getHandler().post(new Runnable() {
						@Override
						public void run() {
							loadData(false);
						}
					});
				}
			}
		});
	}


	@Override
	public void getGift(final Context context, final String position, final GiftBean bean) {
		if (mModel == null || bean == null) {
			return;
		}
		// On status 1, the first returned gift is stored locally, shown in a dialog and reported
		// through getGiftSucc with its detail id. If status 1 brings no gift, an error message is
		// shown; other statuses show nothing.
		mModel.loadDataByPage(mView.getContext(), GiftParser.class, RequestCodeHelper.getRequestActionGetGift(), new OnDataResponseListener() {
			@Override
			public void onResponse(int status, int acton, Object object) {
				if (status == 1 && object != null && object instanceof GiftParser) {
					List<AbsBean> result = ((GiftParser)object).getInfos();
					if (result != null && result.size() > 0) {
						GiftBean giftBean = (GiftBean)result.get(0);
						if (giftBean != null) {
							GiftContent.addItem(context.getApplicationContext(), giftBean);
							mView.showDialog(giftBean);
							getGiftSucc(context, giftBean.getGiftDetailId(), giftBean);
							return;
						}
					}
					mView.showMsg(mView.getContext().getResources().getString(R.string.string_app_gift_get_error));
				}
			}

			@Override
			public RequestParams getParam() {
				RequestParams param = new RequestParams().fillHeaders(mView.getContext());
				param.putExtra(RequestParams.PARAMS_GIFTID, bean.getId());
				param.putExtra(RequestParams.PARAMS_GIFTTYPE, bean.getGiftType());
				return param;
			}
		});
	}

	public void getMineGames() {
		// Uses a new LocalDataModel instead of mModel and repeats handleResponse's entity handling
		// without the list passes. The reply is cast to EntityParser, and its paging replaces
		// mPageBean.
		new LocalDataModel().loadLocalData(mActivity, RequestCodeHelper.getRequestActionGetMineGameLocal(), mView.getHandler(), new OnDataResponseListener() {
			@Override
			public void onResponse(int status, int action, Object object) {
				/**
				 * 在释放了时，是不允许再回调如下代码了
				 */
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				EntityParser parser = (EntityParser) object;
				if (LoginStatusChecker.checkStatus(mView.getContext(), parser.getStatus(), parser.getMsg())) {
					mPageBean = (PageBean)parser.getInfo();
					if (mPageBean == null) {
						mPageBean = new PageBean();
					}
					mView.changeLoadingViewState(LoadingView.getState(mActivity, isEnd()));
					mView.setData(isMore(), parser);
					// The parser's status replaces the callback status before handleStatus maps it
					// for stopLoading.
					status = parser.getStatus();
				}
				mView.stopLoading(handleStatus(status));
			}

			@Override
			public RequestParams getParam() {
				RequestParams param = new RequestParams().fillHeaders(mView.getContext());
				param.putExtra(RequestParams.PARAMS_PAGEINDEX, "" + (mPageBean != null ? (mPageBean.getCurrentPageIndex() + 1) : 1));
				param.putExtra(RequestParams.PARAMS_PAGESIZE, "" + (mPageBean != null ? mPageBean.getPageSize() : 20));
				return param;
			}
		});
	}

	@Override
	public void getMineGifts(Context context) {
		// Same flow as getMineGames, using the local mine-gift action, including the EntityParser
		// cast and the mPageBean replacement.
		new LocalDataModel().loadLocalData(mActivity, RequestCodeHelper.getRequestActionGetMineGiftLocal(), mView.getHandler(), new OnDataResponseListener() {
			@Override
			public void onResponse(int status, int action, Object object) {
				/**
				 * 在释放了时，是不允许再回调如下代码了
				 */
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				EntityParser parser = (EntityParser) object;
				if (LoginStatusChecker.checkStatus(mView.getContext(), parser.getStatus(), parser.getMsg())) {
					mPageBean = (PageBean)parser.getInfo();
					if (mPageBean == null) {
						mPageBean = new PageBean();
					}
					mView.changeLoadingViewState(LoadingView.getState(mActivity, isEnd()));
					mView.setData(isMore(), parser);
					status = parser.getStatus();
				}
				mView.stopLoading(handleStatus(status));
			}

			@Override
			public RequestParams getParam() {
				RequestParams param = new RequestParams().fillHeaders(mView.getContext());
				param.putExtra(RequestParams.PARAMS_PAGEINDEX, "" + (mPageBean != null ? (mPageBean.getCurrentPageIndex() + 1) : 1));
				param.putExtra(RequestParams.PARAMS_PAGESIZE, "" + (mPageBean != null ? mPageBean.getPageSize() : 20));
				return param;
			}
		});

	}
	@Override
	public void getGiftSucc(Context context, final String position, final GiftBean appBean) {
		if (mModel == null || appBean == null) {
			return;
		}
		mModel.loadDataByPage(mView.getContext(), RequestCodeHelper.getRequestActionGetGiftSucc(), new OnDataResponseListener() {
			@Override
			public void onResponse(int status, int acton, Object object) {
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
			}

			@Override
			public RequestParams getParam() {
				RequestParams param = new RequestParams().fillHeaders(mView.getContext());
				param.putExtra(RequestParams.PARAMS_GIFTID, appBean.getId());
				param.putExtra(RequestParams.PARAMS_GIFTDETAILID, position);
				param.putExtra(RequestParams.PARAMS_GIFTTYPE, appBean.getGiftType());
				return param;
			}
		});
	}

	private void resetInfosItemType(EntityParser parser) {}
}
