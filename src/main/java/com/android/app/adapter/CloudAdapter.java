/*
 * Adapts a list of beans to a RecyclerView, turning each numeric view type into a view holder with
 * its own layout and handling item clicks by the id of the clicked view. onCreateViewHolder first
 * lets the ListRecyclerAdapter superclass build a holder and only falls back to its own switch
 * when that returns null. onItemClick takes the bean from the view's tag, then sends it to
 * download, cloud play, update-ignore toggling, single-selection expansion or PCHelper. Holders
 * and click handling use getType(), which prefers the hosting view's type over the one given at
 * construction.
 */
package com.android.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.adapter.viewholder.SJ_AppDetailScreenShotHSlideHolder;
import com.android.app.adapter.viewholder.SJ_DocHolder_101;
import com.android.app.adapter.viewholder.SJ_DocHolder_102;
import com.android.app.adapter.viewholder.SJ_DocHolder_103;
import com.android.app.adapter.viewholder.SJ_DocHolder_104;
import com.android.app.adapter.viewholder.SJ_DocHolder_105;
import com.android.app.adapter.viewholder.SJ_DocHolder_106;
import com.android.app.adapter.viewholder.SJ_DocHolder_107;
import com.android.app.adapter.viewholder.SJ_DocHolder_108;
import com.android.app.adapter.viewholder.SJ_DocHolder_109;
import com.android.app.adapter.viewholder.SJ_DocHolder_110;
import com.android.app.adapter.viewholder.SJ_DocHolder_111;
import com.android.app.adapter.viewholder.SJ_DocHolder_112;
import com.android.app.adapter.viewholder.SJ_DocHolder_113;
import com.android.app.adapter.viewholder.SJ_DocHolder_114;
import com.android.app.adapter.viewholder.SJ_DocHolder_115;
import com.android.app.adapter.viewholder.SJ_DocHolder_116;
import com.android.app.adapter.viewholder.SJ_DocHolder_118;
import com.android.app.adapter.viewholder.SJ_DocHolder_120;
import com.android.app.adapter.viewholder.SJ_DocHolder_122_v2;
import com.android.app.adapter.viewholder.SJ_DocHolder_124;
import com.android.app.adapter.viewholder.SJ_DocHolder_125;
import com.android.app.adapter.viewholder.SJ_DocHolder_126;
import com.android.app.adapter.viewholder.SJ_DocHolder_ActivityGroup;
import com.android.app.adapter.viewholder.SJ_DocHolder_ActivityTitle;
import com.android.app.adapter.viewholder.SJ_DocHolder_CardPlayInteractiveAd;
import com.android.app.adapter.viewholder.SJ_DocTitleHolder;
import com.android.app.adapter.viewholder.SJ_GameAppDetailDescHolder;
import com.android.app.adapter.viewholder.SJ_GameDefaultHolder;
import com.android.app.adapter.viewholder.SJ_GameDownloadHolder;
import com.android.app.adapter.viewholder.SJ_GameInstalledHolder;
import com.android.app.adapter.viewholder.SJ_GameUpdateHolder;
import com.android.app.dialog.TextDialog;
import com.android.app.helper.PCHelper;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.GuideTransitionActivity;
import com.android.app.ui.activity.LoginActivity;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.adapter.viewholder.EmptyViewHolder;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.util.GrantUtil;
import com.sdk.lib.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each holder gets this adapter as its last constructor argument, which lets their views report
 * clicks back to onItemClick.
 */
public class CloudAdapter extends ListRecyclerAdapter {

    /**
     * List returned by getSelectInfo and emptied by clearSelectInfo; nothing in this class adds to
     * it, and onDestroy sets it to null.
     */
    private List<AbsBean> mSlectInfo = new ArrayList<>();
    /**
     * Optional string handed out unchanged by getExtra; null when the shorter constructor is used.
     */
    private String mExtra;

    /**
     * mType only takes effect while the list view is null, because getType() asks the view first;
     * mFrom is later stamped onto AppBeans as their download source page.
     */
    public CloudAdapter(Context context, ListContract.ListView view,int type,int from,String extra,RecyclerView recyclerView) {
        super(context, view,recyclerView);
        mType = type;
        mFrom = from;
        mExtra = extra;
    }
    /**
     * Same as the main constructor with a null extra.
     */
    public CloudAdapter(Context context, ListContract.ListView view,int type,int from,RecyclerView recyclerView) {
        this(context, view,type,from,null,recyclerView);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs every requested view type, including those the superclass resolves.
        Log.d("CloudAdapter", "viewType =  "+viewType);

        // Generic item view that cases -101, 115 and 116 pass to their holders unchanged; every
        // other case replaces it with its own layout.
        View itemView = mLayoutInflater.inflate(R.layout.layout_item_inner, parent, false);
        // The superclass gets the first chance, so a view type it knows never reaches the switch
        // below, even if a case for it exists here.
        AbsViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if(holder != null) {
            return holder;
        }
        // Each case pairs one layout with one holder class and registers the holder through
        // keepViewHolder; most holders receive the page type from getType(), not the item's
        // viewType.
        switch (viewType) {
            case -1006:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_game_update, parent, false);
                holder = new SJ_GameUpdateHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case -1005:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_title, parent, false);
                holder = new SJ_DocTitleHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case -1004:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_game_installed, parent, false);
                holder = new SJ_GameInstalledHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case -1003:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_game_download, parent, false);
                holder = new SJ_GameDownloadHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            // Shares its layout and holder class with -1003, so both view types render the same
            // way.
            case -1002:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_game_download, parent, false);
                holder = new SJ_GameDownloadHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case -1001:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_game_appdetail_desc, parent, false);
                holder = new SJ_GameAppDetailDescHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;

            case -101:
                // This holder takes the viewType itself plus three extra integers, and uses the
                // generic view inflated above.
                holder = new SJ_AppDetailScreenShotHSlideHolder(itemView,viewType, 1, 1, 0,this);
                keepViewHolder(holder);
                break;
            case -107:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_activity_title, parent, false);
                holder = new SJ_DocHolder_ActivityTitle(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case -1:
                // The layout depends on the page type, not the item: for example getType() of
                // -6004 picks layout_game_1004, while -6003 falls to layout_game_comm.
                itemView = (getType() == -6002 || getType() == -6004)?
                        mLayoutInflater.inflate(R.layout.layout_game_1004, parent, false):
                        mLayoutInflater.inflate(R.layout.layout_game_comm, parent, false);
                holder = new SJ_GameDefaultHolder(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case 92:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_activity_group, parent, false);
                holder = new SJ_DocHolder_ActivityGroup(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 101:
                itemView = mLayoutInflater.inflate(R.layout.layout_game_1001, parent, false);
                holder = new SJ_DocHolder_101(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 102:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_102, parent, false);
                holder = new SJ_DocHolder_102(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 103:
                itemView = mLayoutInflater.inflate(R.layout.layout_game_1002, parent, false);
                holder = new SJ_DocHolder_103(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 104:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_104, parent, false);
                holder = new SJ_DocHolder_104(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 105:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_105, parent, false);
                holder = new SJ_DocHolder_105(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 106:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_106, parent, false);
                holder = new SJ_DocHolder_106(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 107:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_107, parent, false);
                holder = new SJ_DocHolder_107(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 108:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_108, parent, false);
                holder = new SJ_DocHolder_108(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case 109:
                itemView = mLayoutInflater.inflate(R.layout.layout_item_document_109, parent, false);
                holder = new SJ_DocHolder_109(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 110:
                // Uses the same layout resource as case 113 but a different holder class.
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_113, parent, false);
                holder = new SJ_DocHolder_110(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 111:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_111, parent, false);
                holder = new SJ_DocHolder_111(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 112:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_112, parent, false);
                holder = new SJ_DocHolder_112(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case 113:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_113, parent, false);
                holder = new SJ_DocHolder_113(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 114:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_114, parent, false);
                holder = new SJ_DocHolder_114(itemView, getType(),this);
                keepViewHolder(holder);
                break;
            case 115:
                // Like case -101, receives viewType rather than getType() and the generic item
                // view.
                holder = new SJ_DocHolder_115(itemView,viewType,0,2,0,this);
                keepViewHolder(holder);
                break;
            case 116:
                holder = new SJ_DocHolder_116(itemView,getType(), 2, 1, 3,this);
                keepViewHolder(holder);
                break;
            case 118:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_118, parent, false);
                holder = new SJ_DocHolder_118(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 120:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_120, parent, false);
                holder = new SJ_DocHolder_120(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 122:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_122_v2, parent, false);
                holder = new SJ_DocHolder_122_v2(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 124:
                // Reuses the activity-title layout that case -107 inflates, with a different
                // holder.
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_activity_title, parent, false);
                holder = new SJ_DocHolder_124(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 125:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_125, parent, false);
                holder = new SJ_DocHolder_125(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 126:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_126, parent, false);
                holder = new SJ_DocHolder_126(itemView,getType(),this);
                keepViewHolder(holder);
                break;
            case 129:
                itemView = mLayoutInflater.inflate(R.layout.layout_doc_play_interactive_ad, parent, false);
                holder = new SJ_DocHolder_CardPlayInteractiveAd(itemView,getType(),this);
                keepViewHolder(holder);
                break;

            default:
                // Any unknown view type gets an empty holder over a bare View, so an unexpected
                // item shows nothing instead of throwing.
                holder = new EmptyViewHolder(new View(mContext),this);
                keepViewHolder(holder);
                break;
        }
        return holder;
    }


    @Override
    public void onItemClick(View v) {
        // The view's plain tag is the default source of the bean.
        Object tag = v.getTag();
        // An ImageView may carry its bean under id_fpsdk_iv_tag; that tag wins only when it really
        // is an AbsBean, otherwise the plain tag is kept.
        if(v instanceof ImageView) {
            Object imageTag = v.getTag(R.id.id_fpsdk_iv_tag);
            if(imageTag instanceof AbsBean) {
                tag = imageTag;
            }
        }
        // Clicks on views that carry no bean are ignored.
        if(!(tag instanceof AbsBean)) {
            return;
        }
        AbsBean bean = (AbsBean) tag;
        if (v.getId() == R.id.download){
            if(bean instanceof AppBean) {
                // The network check runs before any download or launch work; without it, nothing
                // is changed on the bean.
                if(!NetworkMonitor.isNetWorking(mView.getContext())) {
                    mView.showMsg(mView.getContext().getResources().getString(R.string.string_fpsdk_hint_error_nonet));
                    return;
                }
                AppBean appBean = (AppBean)bean;
                // A download state of 8 launches the app with its page and download ids instead of
                // starting a new download.
                if(appBean.getDownloadState() == 8) {
                    ApkHelper.startApp(mContext, 0, appBean.getPackageName(), appBean.getCurrentPageId(), appBean.getDownsId());
                }else {
                    // May show the install guide dialog first; the dialog does not block, so the
                    // download below still proceeds.
                    guideAccessInstall(v,appBean);
                    // Page ids are stamped before handleDownloadClick so the download is recorded
                    // with the current page type and the adapter's source page.
                    appBean.setDownCurrentPageId(getType());
                    appBean.setDownFromPageId(mFrom);
                    DownloadHelper.handleDownloadClick(mView.getContext(), appBean);
                    // When the bean now reports a download and it is an update, the update-ignore
                    // flag is reset to 0 and saved; only page type -48004 reloads its list
                    // afterwards.
                    if (appBean.isDownload()) {
                        if (AppUpdateContent.isUpdate(mContext,appBean)) {
                            appBean.setIgneoreUpdate(0);
                            AppUpdateContent.updateItemIgnore(v.getContext(), appBean);
                            if (getType() == -48004){
                                mView.refresh();
                            }

                        }
                    }
                }
            } else if(bean instanceof PushBean) {
                // On a push message the download button deletes that message by its id.
                mView.deleteMessage(bean.getId());
            }
        } else if ( v.getId() == R.id.play) {
            // Login is checked before the bean's type, so a logged-out user is sent to the login
            // screen (with -84001 as the second page code) whatever the item is.
            if(!UserManager.get().isLogin()) {
                ToastCompat.makeText(mView.getContext(),R.string.string_not_login_dialog_title,Toast.LENGTH_SHORT).show();
                LoginActivity.action(mView.getContext(),mView.getType(),-84001);
                return;
            }
            if(bean instanceof AppBean) {
                if(!NetworkMonitor.isNetWorking(mView.getContext())) {
                    mView.showMsg(mView.getContext().getResources().getString(R.string.string_fpsdk_hint_error_nonet));
                    return;
                }
                AppBean appBean = (AppBean)bean;
                // Play status 3 blocks play with a maintenance message, and is checked before the
                // installed check, so an installed app in that status is not launched.
                if(appBean.getPlayStatus() == 3) {
                    mView.showMsg(mView.getContext().getResources().getString(R.string.string_fpsdk_hint_play_maintaining));
                    return;
                } else if(ApkHelper.isInstalledApk(mView.getContext(), appBean.getPackageName())) {
                    ApkHelper.startApp(mView.getContext(), appBean.getPackageName());
                    mView.showMsg(mView.getContext().getResources().getString(R.string.game_is_installed));
                    return;
                }
                // A related play app is sent first in a two-item list, followed by the clicked
                // app, and the view decides how to consume them.
                if(appBean.getRelativePlayApp() != null) {
                    List<AppBean> apps = new ArrayList<>(2);
                    apps.add(appBean.getRelativePlayApp());
                    apps.add(appBean);
                    mView.consumePlayApp(bean, apps);
                }else {
                    // Direct cloud play needs play info; without it only an error message is
                    // shown.
                    if(appBean.getPlayInfo() != null) {
                        PlayLib.getInstance().play(mView.getContext(), "", appBean,getType());
                    }else {
                        mView.showMsg(mView.getContext().getResources().getString(R.string.string_fpsdk_hint_error_play_data_error));
                    }
                }

            }
        } else if(v.getId() == R.id.ignore_tv){
            if(!(bean instanceof AppBean)) {
                return ;
            }
            AppBean appBean = (AppBean)bean;
            // Toggles the ignore flag: 0 becomes 1, and any other value, such as 1, becomes 0; the
            // change is saved before the list is refreshed.
            appBean.setIgneoreUpdate(appBean.getIgneoreUpdate()==0?1:0);
            AppUpdateContent.updateItemIgnore(v.getContext(), appBean);
            mView.refresh();
        }else if (v.getId() == R.id.download_rl || v.getId() == R.id.new_features_rl){
            // Keeps at most one row selected: the clicked bean's selection is flipped, and every
            // other row with select 1 is reset. For example, with row 0 selected and row 2
            // clicked, row 0 is reset and row 2 becomes 1, and both rows are redrawn.
            for(int i=0; i<getDatas().size(); i++) {
                AbsBean info = getDatas().get(i);
                // Rows are matched with equals, not by reference, so how AbsBean defines equals
                // decides which row counts as clicked.
                if(info.equals(bean)) {
                    info.setSelect(bean.getSelect()==0?1:0);
                    notifyItemChanged(i);
                }else {
                    if(info.getSelect() ==  1) {
                        resetItem(info);
                        notifyItemChanged(i);
                    }
                }
            }
            // Returns here so the selection click never reaches PCHelper.
            return ;
        }else if((v.getId() == R.id.vip_play || v.getId() == R.id.id_vip_consume)) {
            // VIP buttons are not handled by this adapter
        } else {
            // Every other view id, such as a whole-row click, goes to PCHelper with the current
            // page type; the VIP ids never get here because the branch above catches them.
            PCHelper.handleBeanClick(v,mView,bean,getType());
        }
    }

    @Override
    public int getType() {
        // The hosting view's type wins; the type from the constructor is used only when there is
        // no view.
        return mView==null?mType:mView.getType();
    }

    @Override
    public String getExtra(){
        return mExtra;
    }

    @Override
    public List<AbsBean> getSelectInfo() {
        // Returns the live list, not a copy; after onDestroy this is null.
        return mSlectInfo;
    }

    @Override
    public void clearSelectInfo() {
        // The superclass clears its own state first; the null check keeps this safe after
        // onDestroy has set the list to null.
        super.clearSelectInfo();
        if(mSlectInfo != null && mSlectInfo.size()>0) {
            mSlectInfo.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Empties the list before dropping the reference, then lets the superclass finish
        // teardown.
        if(mSlectInfo!=null) {
            mSlectInfo.clear();
        }
        mSlectInfo = null;
        super.onDestroy();
    }

    /**
     * Offers to turn on install access only when all of these hold: the app is downloading with
     * down state 0, the guide preference is still on, the permission is not yet granted, and the
     * page type is -6002, -6003 or -6004.
     */
    private void guideAccessInstall(final View v,final AppBean bean) {
        if(bean.isDownload()
                && bean.getDownState()==0
                && SPUtil.isGuideAccessInstall(v.getContext())
                && (!GrantUtil.isAccessInstallGranted(v.getContext()))
                && (getType() == -6002
                || getType() == -6003
                || getType() == -6004)
                    ) {
            TextDialog noticeDialog = null;
            noticeDialog = new TextDialog(v.getContext());
            // The dialog cannot be dismissed by back or outside touch, so the user must press one
            // of the two buttons.
            noticeDialog.setCancelable(false);
            noticeDialog.show();
            noticeDialog.setCheckBoxVisibile(true);
            // The "don't show again" box starts unchecked; with either button, a ticked box turns
            // the guide preference off so this dialog is not shown again.
            noticeDialog.setNoticeCheckBoxState(false);
            noticeDialog.setTitle(R.string.string_fpsdk_title_dialog_title);
            noticeDialog.setText("开启省心装，享受极速安装体验，\n是否开启？");
            // Final copy so both anonymous click listeners can read the checkbox state and dismiss
            // the dialog.
            final TextDialog finalNoticeDialog = noticeDialog;
            noticeDialog.setCancelButton(R.string.string_cancel, new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    if(finalNoticeDialog.getNoticeCheckBoxState()) {
                        SPUtil.setGuideAccessInstall(v.getContext(),false);
                    }
                    finalNoticeDialog.dismiss();
                }
            });
            noticeDialog.setConfirmButton("开启", new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    if(finalNoticeDialog.getNoticeCheckBoxState()) {
                        SPUtil.setGuideAccessInstall(v.getContext(),false);
                    }
                    // Opens the transition screen with -96003 and -1 before dismissing the dialog.
                    GuideTransitionActivity.action(v.getContext(),GuideTransitionActivity.class,-96003,-1);
                    finalNoticeDialog.dismiss();
                }
            });
        }
    }
}
