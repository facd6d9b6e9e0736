/*
 * Declares the view and presenter sides of a list screen as two nested interfaces, each typed by
 * the other through IBaseView and IBasePresenter, so an implementing pair can hold references to
 * one another. The view side covers the recycler (adapter, decoration, RecyclerView, Handler),
 * loading indicators, edit mode with its selected items, and per-item actions. The presenter side
 * covers paging state, refresh, response handling and Context-taking operations for messages,
 * download tasks and gifts. deleteMessage, deleteDownloadTask, getGift and refresh are declared on
 * both sides, and the presenter forms add a Context.
 */
package com.sdk.lib.ui.contract;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.GiftBean;
import com.sdk.lib.ui.abs.AbsDecoration;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

import java.util.List;

public class ListContract {

	/**
	 * Implemented by the screen itself. The two deleteRemoteServerGame overloads differ only in
	 * taking one item or a list, and both also take a position.
	 */
	public interface ListView extends IBaseView<ListPresenter> {
		void setRecyclerBackground(int color);
		void setData(boolean bIsPagerEnd,AbsBean mInfo);
		void changeUser(AbsBean bean);
		void changeGoodsState(AbsBean bean, boolean resetLocalTime);
		void addGameToDevice(String mMac, AbsBean info);
		void deleteDevice(AbsBean info);
		void reloadDataOnResume();
		String getExtra();
		void changeItemState(AbsBean info);
		void addLog();
		/**
		 * Two addLog overloads exist: one takes no arguments and the other takes five strings for
		 * key, label, page, event and extra.
		 */
		void addLog(String mapKey, String mapLabel,
                String mapPage, String mEvent,
                String mExtra);
		void onPageCreated(Context context);
		void renameScript(int iPosition, AbsBean bean);
		void deleteRemoteServerGame(Context context, int iPosition, AbsBean mInfo);
		void deleteRemoteServerGame(Context context, int iPosition, List<AbsBean> lstInfo);
		void refresh();
		void loadFolder(String mPageTitle);
		void updateDeviceNickname(String mMac, String mNickname);
		void startLoading();
		void changeLoadingViewState(int state);
		void stopLoading(int res);
		void deleteOrder(Context context,int iParentPos,AbsBean mInfo);
		void deleteDownloadTask(List<AbsBean> lstInfo);
		void changeRemoteState(Context context,AbsBean mInfo,String mRemoteId);
		void consumePlayApp(AbsBean mInfo,List<AppBean> lstAppBean);
		void doMain();
		void deleteMessage(String mMessageIds);
		boolean isScrollStop();
		void showMenu(AbsBean bean);
		void showMsg(String msg);
		void setEditMode(boolean edit);
		boolean isEditMode();
		List<AbsBean> getSelectInfo();
		
		ListRecyclerAdapter createAdapter();
		AbsDecoration getDecoration();
		boolean isEmpty();
		AbsBean getInfo();
		boolean onKeyDown(int keyCode,KeyEvent event);
		void setSelection(int iPos);
		Handler getHandler(); 
		boolean isAutoLoad();
		ListRecyclerAdapter getAdapter();
		RecyclerView getRecyclerView();
		void onSearchWordClick(AbsBean mItem, int iPosition, int iFrom);
		void showDialog(GiftBean bean);
		void getGift(String mId, GiftBean mInfo);
	}
	
	/**
	 * Paging is exposed as two separate queries, isEnd and isMore. isNoData takes the list it
	 * judges as an argument.
	 */
	public interface ListPresenter<T> extends IBasePresenter<ListView> {
		boolean isEnd();
		void refresh();
		void handleResponse(int what, int requestCode, AbsBean mInfo);
		boolean isMore();
		boolean isNoData(List<AbsBean> lstData);
		void deleteMessage(Context context,String mMessageIds);
		void deleteDownloadTask(Context context,List<AbsBean> lstInfo);
		void getGift(Context context,String mId, GiftBean mInfo);
		void getMineGifts(Context context);
		void getGiftSucc(Context context,String mId, GiftBean mInfo);
	}
}
