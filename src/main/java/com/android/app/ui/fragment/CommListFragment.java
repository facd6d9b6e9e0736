/*
 * Generic list page that binds a CloudAdapter to the shared list base and routes its data work
 * through a CommListPresenterImp created in onActivityCreated. That presenter is attached before
 * the created-listener runs and before the first automatic load. Later actions such as paging,
 * refresh, deleting downloads or messages and claiming gifts are forwarded to it only when
 * getPresenter() is non-null. Install, uninstall and reconnect callbacks post a refresh through
 * the fragment handler, and gift and play results are shown in dialogs. Three optional listeners
 * let a host react to selection, data and creation events.
 */
package com.android.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.adapter.CloudAdapter;
import com.android.app.dialog.ConsumeAppSelectPlayDialog;
import com.android.app.imps.CommListPresenterImp;
import com.android.app.ui.activity.CommActivity;
import com.android.app.ui.activity.SearchActivity;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.GiftBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.decoration.ItemDivideDecoration;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.delegate.OnFragmentCreatedListener;
import com.sdk.cloud.delegate.OnGetDataListener;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.prompt.ThreeButtonDialog;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.AbsDecoration;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.delegate.OnSelectedChangeListener;
import com.sdk.lib.ui.imps.ListFragmentImp;
import com.sdk.lib.util.UiUtil;

import java.util.List;

/**
 * 公用列表视图
 */
public class CommListFragment extends ListFragmentImp {


    /**
     * Optional host callbacks; each stays null until its setter is called, and every use checks
     * for null first.
     */
    protected OnSelectedChangeListener listener;
    protected OnGetDataListener getListener;
    protected OnFragmentCreatedListener createdListener;

    public static CommListFragment newInstance(Bundle args) {
        CommListFragment fragment = new CommListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //数据请求
        new CommListPresenterImp(getContext()).onCreate(this);
        if (null != createdListener) {
            createdListener.onCreated(getContext());
        }
        // Auto-loading comes last because onPageCreated calls getPresenter().loadData without a
        // null check, so the presenter created above must already be attached.
        if (isAutoLoad()) {
            onPageCreated(getContext());
        }

    }

    /**
     * The adapter receives the page type, source and extra values inherited from the base class
     * plus the recycler view, so item layouts follow the arguments the fragment was started with.
     */
    public ListRecyclerAdapter createAdapter() {
        return new CloudAdapter(getContext(), this, mType, mFrom, mExtra, getRecyclerView());
    }

    @Override
    public void doMain() {

    }

    public AbsDecoration getDecoration() {
        // Item spacing is 5 dp converted to pixels for the current screen density.
        return new ItemDivideDecoration(UiUtil.dip2px(getContext(), 5), getAdapter());
    }

    /**
     * The request action is derived from the page type; the install and uninstall callbacks use it
     * to decide whether a package change should reload this list.
     */
    public int getAction() {
        return RequestCodeHelper.getActionByPage(getType());
    }

    @Override
    public void handleConnectionStateChanged(int nType, boolean no_connection) {
        // Without a handler there is nowhere to post the refresh, so the event is dropped.
        if (getHandler() == null) {
            return;
        }
        if (NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A reconnect only reloads a page that is still empty; a list already showing
                    // rows is left as it is.
                    if (!isEmpty()) {
                        return;
                    }
                    refresh();
                }
            });
        }
    }

    @Override
    public void destory() {
        super.destory();
        if (getPresenter() != null) {
            getPresenter().onDestory();
        }
    }

    @Override
    protected void onScrollToLastPosition() {
        // Reaching the last row calls loadData with true, whereas refresh and onPageCreated pass
        // false.
        if (getPresenter() != null) {
            getPresenter().loadData(true);
        }
    }

    @Override
    public void refresh() {
        if (getPresenter() != null) {
            getPresenter().loadData(false);
        }
    }

    @Override
    public void changeItemState(AbsBean info) {
        if (info != null && mAdapter != null) {
            mAdapter.changeItemState(info);
        }
    }

    @Override
    public void onSelectedChange(AbsBean info) {
        // Base handling runs first, then the host listener, if one is set, is told about the same
        // item.
        super.onSelectedChange(info);
        if (listener != null) {
            listener.onSelectedChange(info);
        }
    }


    @Override
    public void deleteDownloadTask(List<AbsBean> infos) {
        if (getPresenter() != null) {
            getPresenter().deleteDownloadTask(getContext(), infos);
        }
    }

    @Override
    public void deleteMessage(String app_msgid) {
        if (getPresenter() != null) {
            getPresenter().deleteMessage(getContext(), app_msgid);
        }
    }

    @Override
    public void getGift(String app_issueid, GiftBean giftBean) {
        // A gift is only requested when the page's item is an AppBean whose package is installed;
        // otherwise a tip naming the app is shown, and pages whose item is not an AppBean do
        // nothing.
        if (getInfo() instanceof AppBean) {
            if (ApkHelper.isInstalledApk(getContext(), ((AppBean) getInfo()).getPackageName())) {
                if (getPresenter() != null) {
                    getPresenter().getGift(getContext(), app_issueid, giftBean);
                }
            } else {
                showMsg(getString(R.string.string_app_gift_get_installtip, getInfo().getTitle()));
            }
        }
    }

    @Override
    public void showDialog(final GiftBean bean) {
        // Both buttons end by calling refresh so the list reflects the claimed gift; the confirm
        // button first opens CommActivity for this page type with the gift bean, using
        // FLAG_ACTIVITY_NEW_TASK.
        ThreeButtonDialog builder = new ThreeButtonDialog(getContext(), getString(R.string.string_app_gift_getsucc, bean.getTitle()),
                getString(R.string.string_app_gift_getsucc_code, bean.getGiftCode()),
                R.string.string_app_gift_getsucc_look,
                R.string.string_app_gift_getsucc_know,
                new OnDialogListener() {

                    @Override
                    public void onSure() {

                        CommActivity.action(getContext(), CommActivity.class, -48007, getType(), 0, bean, Intent.FLAG_ACTIVITY_NEW_TASK);

                        refresh();
                    }

                    @Override
                    public void onCancel() {

                        refresh();
                    }
                });
        builder.create().show();
    }

    @Override
    public void consumePlayApp(AbsBean bean, List<AppBean> list) {
        // A null bean leaves nothing to play, so only the hint toast is shown.
        if (null == bean) {
            ToastCompat.makeText(getActivity(), R.string.string_play_error_vip_hint_play, Toast.LENGTH_SHORT).show();
            return;
        }
        String iconUrl = bean.getImageUrl();
        ConsumeAppSelectPlayDialog dialog = new ConsumeAppSelectPlayDialog(getContext(), list);

        dialog.setIcon(iconUrl);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The dialog closes on any selection; playing needs a non-null PlayGameBean play info, and
        // a null one shows the data-error message instead.
        dialog.setAppSelectListener(appInfo -> {
            dialog.dismiss();

            PlayGameBean playInfo = (PlayGameBean) appInfo.getPlayInfo();

            if (null != playInfo) {
                PlayLib.getInstance().play(getContext(), "", appInfo, getType());
            } else {
                CommListFragment.this.showMsg(getContext().getResources().getString(R.string.string_fpsdk_hint_error_play_data_error));
            }
        });
    }

    @Override
    public void reloadDataOnResume() {

    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener _listener) {
        this.listener = _listener;
    }

    public void setOnGetDataListener(OnGetDataListener getDataListener) {
        this.getListener = getDataListener;
    }

    public void setOnFragmentCreatedListener(OnFragmentCreatedListener onFragmentCreatedListener) {
        this.createdListener = onFragmentCreatedListener;
    }

    /**
     * When the item is reported as not visible, the list is scrolled by one pixel before the data
     * listener, if set, receives the item.
     */
    public void refreshSelectItem(boolean isVisibity, AbsBean info) {
        if (!isVisibity) {

            smoothScrollBy(0, 1);
        }
        if (getListener != null) {
            getListener.onGetData(info);
        }
    }

    @Override
    public void onPageCreated(Context context) {
        // Nothing happens while the fragment is not added. Only an empty list triggers the
        // first-page load, so returning to a populated page keeps its rows.
        if (!isAdded()) {
            return;
        }
        super.onPageCreated(context);
        if (isEmpty()) {
            getPresenter().loadData(false);
        }
    }

    @Override
    public void onSearchWordClick(AbsBean info, int section, int position) {
        // Search-word clicks are only forwarded when the hosting context is a SearchActivity; any
        // other host ignores them.
        Context context = getContext();
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).onItemClick(info, position);
        }
    }

    @Override
    public void onPackageUnistall(String pkg) {
        // Only pages whose action RequestCodeHelper treats as an installed action refresh; a null
        // handler makes the post call throw inside the try, where the exception is only printed.
        try {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (RequestCodeHelper.isInstalledAction(getAction())) {
                        refresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPackageIstalled(String pkg) {
        // Same rule as onPackageUnistall, applied to newly installed packages.
        try {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (RequestCodeHelper.isInstalledAction(getAction())) {
                        refresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
