/*
 * Base support Fragment that inflates its layout, then calls getParams before initView once the
 * activity exists, and ties MobclickAgent page reporting to both lifecycle and visibility changes.
 * onResume computes the page name and starts reporting when this fragment and its parent are
 * visible, setUserVisibleHint starts or ends reporting when visibility flips, and onPause ends it.
 * ViewPagerLineFragmentImp subclasses report on behalf of their visible BaseFragment children
 * instead of themselves. The fragment also registers for connection and package callbacks from
 * onResume until onDestroy, and owns a CompositeDisposable that lives from onCreateView to
 * onDestroyView.
 */
package com.sdk.lib.ui.abs.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.delegate.IPackageChangeCallback;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.receiver.DownloadReceiver;
import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.imps.ViewPagerLineFragmentImp;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment<T extends IBasePresenter> extends Fragment implements IPackageChangeCallback, IConnectionCallback {
	protected Activity mActivity;
	protected T mPresenter;
	/**
	 * Set in onResume and cleared only in onDestroy, so it stays true while the fragment is
	 * paused.
	 */
	private boolean isResume = false;
	// type + id共同决定一个页面
	protected int mType; // 当前界面类型
	protected String mId = "";
	protected String mExtra; // 替代type&id使用的参数，type&id最终可能被收敛
	protected int mFrom;
	protected AbsBean mInfo;
	/**
	 * Last connection state passed to handleConnectionStateChanged, starting at -1.
	 */
	private int currentNetSatate = -1;

	/**
	 * Page name reported to MobclickAgent; null until the first onResume.
	 */
	private String mUmengPage;
	/**
	 * Last visibility recorded by onResume or setUserVisibleHint; compared with each new hint so
	 * that repeated hints with the same value are skipped.
	 */
	private boolean mIsVisibleToUser;

	private View mView;

	private CompositeDisposable compositeDisposable;

	/**
	 * True before onCreateView and after onDestroyView; isDestroy relies on it.
	 */
	private boolean isDestroyView = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mActivity = getActivity();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(getLayout(), container, false);
		isDestroyView = false;
		compositeDisposable = new CompositeDisposable();
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView always runs after getParams, and both run after the view is inflated in
		// onCreateView.
		getParams();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
		// For example, mType 5 gives type_5, and mType -6003 with mId 12 gives type_-6003_id_12;
		// the id suffix is added only for -6003 with a non-empty id.
		mUmengPage = "type_" + mType + (mType == -6003 && !TextUtils.isEmpty(mId) ? "_id_" + mId : "");
		ConnectChangeMonitor.registerConnectChangeListener(this);
		DownloadReceiver.registerPackageChangeListener(this);
		// 根据当前Fragment是否支持懒加载上报，如果否则默认不隐藏则一直上报
		if (!(this instanceof ViewPagerLineFragmentImp)) {
			Fragment parantFragment = getParentFragment();
			if (getUserVisibleHint()) {
				if (parantFragment == null || parantFragment.getUserVisibleHint()) {
					mIsVisibleToUser = true;
					// 只有当前的情况才走回调
					umengPageStart(mUmengPage);
				}
			}
		}
	}
	
	/*****
	 * 友盟统计中不会统计自己创建的Fragment。所以为了解决多Fragment页面的友盟统计， 需要主动管理 <br>
	 * 基础Fragment：此类的页面在显示或隐藏时自动上报，子类不用再手动调用友盟方法。否则不会上报<br>
	 * 非基础Fragment：不属于基础或继承基础的自定义column的placefragment，需要自己上报。<br>
	 * 顶层有本地的fragment，暂不处理<br>
	 **********/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before the first onResume return early, so mIsVisibleToUser is not
		// updated for them.
		if(!isResume()) return;
		try{
		  // Only a change from the last recorded visibility triggers reporting, so repeated hints
		  // do not start or end a page twice.
		  if(mIsVisibleToUser != isVisibleToUser) {
			// 根据当前Fragment是否支持懒加载上报，如果否则默认不隐藏则一直上报
			if (!(this instanceof ViewPagerLineFragmentImp)) {
				// 所有的子类走到这里之后，都是当前的情况
				Fragment parantFragment = getParentFragment();
				if (parantFragment == null || parantFragment.getUserVisibleHint()) {
					if (isVisibleToUser) {
						umengPageStart(mUmengPage);
					} else {
						umengPageEnd(mUmengPage);
					}
				}
			} else {
				// 一个ViewPager的Fragment中取出多个子Fragment，如果子Fragment是继承BaseFragment，则也在这里将它的Visible状态做通知
				List<Fragment> copys = getChildFragmentManager().getFragments();
				for (Fragment f : copys) {
					if (f instanceof BaseFragment && f.getUserVisibleHint()) {
						// 这里让子Fragment是向上回调父容器的可视状态情况
						if (isVisibleToUser) {
							umengPageStart(((BaseFragment)f).mUmengPage);
						} else {
							umengPageEnd(((BaseFragment)f).mUmengPage);
						}
					}
				}
			}
		  }
		} catch (Exception e){
			e.printStackTrace();
		}
		mIsVisibleToUser = isVisibleToUser;
	}

	private void umengPageStart(String page){
		MobclickAgent.onPageStart(page);
		onPageStarted();
	}

	private void umengPageEnd(String page){
		MobclickAgent.onPageEnd(page);
		onPageEnd();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 根据当前Fragment是否支持懒加载上报，如果否则默认不隐藏则一直上报
		if (!(this instanceof ViewPagerLineFragmentImp)) {
			Fragment parantFragment = getParentFragment();
			if (getUserVisibleHint()) {
				if (parantFragment == null || parantFragment.getUserVisibleHint()) {
					umengPageEnd(mUmengPage);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Flagged before super.onDestroyView so that isDestroy reports true from the start of
		// teardown.
		isDestroyView = true;
		super.onDestroyView();
		if (compositeDisposable != null) { // 页面消失后就会取消订阅，拒绝泄漏
			compositeDisposable.dispose();
			compositeDisposable = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isResume = false;
		// Removes the listeners that onResume registers.
		ConnectChangeMonitor.unregisterConnectChangeListener(this);
		DownloadReceiver.unregisterPackageChangeListener(this);
		mView = null;
	}

	// 判断Fragment是否已Destroy
	protected boolean isDestroy() {
		// True when the fragment is detached or has no view, including before the first
		// onCreateView.
		return !isAdded() || isDestroyView;
	}

	protected abstract void getParams();

	protected abstract void initView();

	protected abstract int getLayout();

	protected void onPageStarted() {
		// 为了做统计的时候用
	}

	protected void onPageEnd() {
		// 为了做统计的时候用
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Do Nothing
		return false;
	}

	public void destory(){

	}

	private DbChangeObserver mUpdateDbObserver;

	/**
	 * One observer watches both the update and download URIs, including their descendant URIs; the
	 * Handler is bound to the calling thread's Looper, so that thread must have one.
	 */
	protected void registerCountDbObserver() {
		Uri update = AppUpdateContent.CONTENT_URI;
		Uri download = DownloadTask.CONTENT_URI;
		mUpdateDbObserver = new DbChangeObserver(new Handler());
		mActivity.getContentResolver().registerContentObserver(update, true, mUpdateDbObserver);
		mActivity.getContentResolver().registerContentObserver(download, true, mUpdateDbObserver);
	}

	protected void unRegisterCountDbObserver() {
		if (mUpdateDbObserver != null)
			mActivity.getContentResolver().unregisterContentObserver(mUpdateDbObserver);
	}

	public void updateDbChange() {
		if (mActivity != null && !mActivity.isFinishing() && isResume()) {
			return;
		}
	}

	/**
	 * Delivers each content change to updateDbChange by posting it to the handler's thread.
	 */
	class DbChangeObserver extends ContentObserver {

		private Handler handler;

		public DbChangeObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateDbChange();

				}
			});
		}
	}

	public T getPresenter() {
		return mPresenter;
	}

	@Override
	public void onPackageIstalled(String pkgName) {

	}

	@Override
	public void onPackageUnistall(String pkgName) {

	}

	public void finish() {
		Activity activity = getActivity();
		if(activity != null) {
			activity.finish();
		}
	}

	protected boolean isResume() {
		return isResume;
	}

	@Override
	public void connectionStateChanged(int connectionState) {
		if (!isResume())
			return;
		// Reports only changes: with states 1, 1, -1 the handler receives (1, true) and then (-1,
		// false). Changes that arrive while the fragment is not resumed are dropped without
		// updating currentNetSatate.
		if (currentNetSatate != connectionState) {
			handleConnectionStateChanged(connectionState, connectionState != -1);
			currentNetSatate = connectionState;
		}
	}

	/**
	 * @param newNetState 当前网络状态
	 * @param isChanged   当前网络状态是否不为 -1
	 */
	public abstract void handleConnectionStateChanged(int newNetState, boolean isChanged);

	/**
	 * Call this only between onCreateView and onDestroyView. Outside that window the container field
	 * is null.
	 */
	protected void addCompositeDisposable(Disposable... disposables) {
		if (disposables != null && disposables.length > 0) {
			compositeDisposable.addAll(disposables);
		}
	}

}
