/*
 * Binds one row of a download-manager list: the app's icon, name and download button, plus either
 * its installed version and size or its live download progress. bindViewHolder fills the row from
 * an AppBean. Both bindViewHolder and refreshDownloadState call refreshView, which chooses between
 * the installed-info panel and the progress panel. The bean is stored as the tag of each clickable
 * view so that the outer listener and this holder's onClick can read it back. Delete goes through
 * a confirm dialog that removes the task through the adapter's view and deletes the APK file.
 */
package com.android.app.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.activity.GameDetailActivity;
import com.android.app.util.InitConfigUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.prompt.ConfirmDialog;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SJ_GameDownloadHolder extends AbsViewHolder implements View.OnClickListener {

    /**
     * View type passed at construction. onClick compares it with -48006 to choose the delete
     * message, while initViewHolder checks the adapter's type instead.
     */
    private int mType;

    private ImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppVersion;
    private TextView mAppSize;
    private TextView mAppDownload;
    private TextView mAppDownloadStateTv;
    private TextView mAppDownloadProgressTv;
    private ProgressBar mProgressBar;
    private ImageView mClickTipIv;

    private RelativeLayout mDownloadLayout;
    private RelativeLayout mDeleteLayout;
    private RelativeLayout mDetailLayout;
    private RelativeLayout mDownloadProgressLayout;
    private RelativeLayout mAppInfoLayout;
    private LinearLayout mManagerLayout;

    public SJ_GameDownloadHolder(View itemView, int viewType, ListRecyclerAdapter adapter) {
        super(itemView, viewType, adapter);
        mType = viewType;
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mAppIcon = itemView.findViewById(R.id.icon);
        mAppName = itemView.findViewById(R.id.name);
        mAppDownload = itemView.findViewById(R.id.download);
        mAppVersion = itemView.findViewById(R.id.app_version_tv);
        mAppSize = itemView.findViewById(R.id.app_size_tv);

        mAppInfoLayout = itemView.findViewById(R.id.app_info_rl);

        mDownloadProgressLayout = itemView.findViewById(R.id.download_progress_rl);
        mAppDownloadStateTv = itemView.findViewById(R.id.download_state_tv);
        mAppDownloadProgressTv = itemView.findViewById(R.id.download_progress_tv);
        mProgressBar = itemView.findViewById(R.id.progress_bar);
        mDownloadLayout = itemView.findViewById(R.id.download_rl);
        mManagerLayout = itemView.findViewById(R.id.downloadManager_push_lay);
        mClickTipIv = itemView.findViewById(R.id.click_tip_iv);
        mDeleteLayout = itemView.findViewById(R.id.downloadManager_cancel_button);
        // This holder handles the delete and detail clicks itself in onClick. The other clickable
        // views use the listener passed to bindViewHolder.
        mDeleteLayout.setOnClickListener(this);

        mDetailLayout = itemView.findViewById(R.id.downloadManager_detail_button);
        mDetailLayout.setOnClickListener(this);

        // -48006: list of finished downloads, no detail button there
        if (mAdapter.getType() == -48006) {
            mDetailLayout.setVisibility(View.GONE);
        } else {
            mDetailLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        // Non-AppBean data returns early and leaves every view as it was, including values from an
        // earlier bind.
        if (!(data instanceof AppBean)) {
            return;
        }
        AppBean bean = (AppBean) data;
        // Any exception from recording the page id is swallowed so that binding continues.
        try {
            data.setDownCurrentPageId(mAdapter.getType());
        } catch (Exception e) {
        }
        mAppName.setText(data.getTitle());
        // The image URL wins. The bean's drawable is the fallback. If both are missing, the icon
        // is cleared.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            ImageLoadUtil.getInstance(context).loadImageRound(data.getImageUrl(), mAppIcon, UiUtil.getIconRoundRadius(context.getApplicationContext()));

        } else {
            if (bean.getIconDrawable() != null) {
                ImageLoadUtil.getInstance(context).loadImageRound(bean.getIconDrawable(), mAppIcon, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            } else {
                mAppIcon.setImageDrawable(null);
            }
        }

        // Formats the download button for the bean's current state before the panel below is
        // refreshed.
        DownloadHelper.formatDownloadBtnState(context, data, mAppDownload, mAdapter, false);
        refreshView(context, bean);

        // The tag lets the shared listener find which bean the clicked button belongs to.
        mAppDownload.setTag(data);
        mAppDownload.setOnClickListener(listener);

        // onClick reads the bean back from these tags and ignores a view with no tag.
        mDeleteLayout.setTag(data);


        mDownloadLayout.setTag(data);

        mDetailLayout.setTag(data);

        // A select value of 1 means expanded: the manager bar is shown with the up arrow. Any
        // other value collapses the bar and shows the down arrow.
        if (data.getSelect() == 1) {
            mManagerLayout.setVisibility(View.VISIBLE);
            mClickTipIv.setImageResource(R.drawable.ic_game_detail_up);
        } else {
            mManagerLayout.setVisibility(View.GONE);
            mClickTipIv.setImageResource(R.drawable.ic_game_detail_down);
        }
        // Clicks on the row area go to the outer listener, not to this holder.
        mDownloadLayout.setOnClickListener(listener);

        // This config switch decides the button's visibility after the state formatting above has
        // run.
        if (InitConfigUtil.getInstance(context).isShowDownload()) {
            mAppDownload.setVisibility(View.VISIBLE);
        } else {
            mAppDownload.setVisibility(View.GONE);
        }
    }


    /**
     * If the APK is installed at the bean's version code, shows the version and size and returns.
     * Otherwise shows the progress panel, which has a bar only outside states 6 to 8.
     */
    private void refreshView(Context context, AppBean bean) {

        if (ApkHelper.isInstalledApk(context, bean.getPackageName(), bean.getVersionCode())) {
            mDownloadProgressLayout.setVisibility(View.GONE);
            mAppInfoLayout.setVisibility(View.VISIBLE);
            // A null or empty version name is passed as "" so the formatted string does not
            // contain "null".
            mAppVersion.setText(context.getResources().getString(R.string.string_app_current_version, TextUtils.isEmpty(bean.getVersionName()) ? "" : bean.getVersionName()));
            mAppSize.setText(context.getResources().getString(R.string.string_app_size, DownloadUtil.getDataSize(bean.getSize())));
            return;
        }
        // The panel is chosen by getDownState, while the label text in getDownloadState reads
        // getDownloadState. The two getters are read separately.
        switch (bean.getDownState()) {
            // waiting for install, installing, ready to open
            case 6:
            case 7:
            case 8:
                mDownloadProgressLayout.setVisibility(View.VISIBLE);
                mAppInfoLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mAppDownloadStateTv.setText(getDownloadState(context, bean));
                // These states have no byte counter, so the text is cleared and a recycled row
                // does not keep an old count.
                mAppDownloadProgressTv.setText("");
                break;
            default:
                mDownloadProgressLayout.setVisibility(View.VISIBLE);
                mAppInfoLayout.setVisibility(View.GONE);

                try {
                    // A missing progress value, or one equal to 0 with or without "%", is
                    // recomputed from the partial file's length on disk and the bean's total size.
                    // The result is saved back into the bean as a plain number string.
                    if (TextUtils.isEmpty(bean.getDownloadProgress()) || (bean.getDownloadProgress() != null && bean.getDownloadProgress().replaceAll("%", "").equals("0"))) {
                        long fileLength = DownloadUtil.getDownloadFileLength(DownloadUtil.getDownloadingFilePath(context, bean.getDownApkUrl()));
                        FileLogger.info(getClass(), "fileLength:" + fileLength + "  -----  totalLength:" + bean.getSize());
                        bean.setDownloadProgress(DownloadUtil.computeProgress(fileLength, bean.getSize()) + "");
                    }
                    // Strips "%" and parses, e.g. "45%" gives 45. With a size of 2000 the text
                    // formats 2000*45/100.0 = 900 against 2000, and the bar is set to 45. A
                    // non-numeric value throws and is caught below, so the byte text, state label
                    // and bar are not updated.
                    int downloadProgress = Integer.parseInt(bean.getDownloadProgress().replaceAll("%", ""));
                    mAppDownloadProgressTv.setText(DownloadUtil.getDataSize(bean.getSize() * downloadProgress / 100.0f) + "/" + DownloadUtil.getDataSize(bean.getSize()));
                    mAppDownloadStateTv.setText(getDownloadState(context, bean));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(downloadProgress);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps the bean's download state to a label. States 1, 5, 6, 7 and 8 each map to their own
     * string resource, and any other value gives an empty label.
     */
    private String getDownloadState(Context context, AppBean bean) {
        switch (bean.getDownloadState()) {
            case 1:
                return context.getResources().getString(R.string.string_fpsdk_title_download_watting);
            case 5:
                return context.getResources().getString(R.string.string_app_download_pause);
            case 6:
                return context.getResources().getString(R.string.string_app_download_waiting_install);
            case 7:
                return context.getResources().getString(R.string.string_fpsdk_title_download_installing);
            case 8:
                return context.getResources().getString(R.string.string_fpsdk_title_download_open);
            default:
                return "";
        }
    }

    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void refreshDownloadState(AbsBean bean) {
        super.refreshDownloadState(bean);
        if (mAdapter != null && bean instanceof AppBean) {
            DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), bean, mAppDownload, mAdapter, false);
            refreshView(mAdapter.getView().getContext(), (AppBean) bean);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindViewHolder. Nothing happens for an untagged view or a holder with
        // no adapter or adapter view.
        AbsBean bean = (AbsBean) v.getTag();
        if (bean == null || mAdapter == null || mAdapter.getView() == null) {
            return;
        }
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.downloadManager_detail_button) {
            // Opens the detail screen, passing -12001, the adapter's type and the bean.
            GameDetailActivity.action(v.getContext(), GameDetailActivity.class, -12001, mAdapter.getType(), bean);
        } else if (id == R.id.downloadManager_cancel_button) {
            // Only the dialog message differs between the branches. Both pass true, so the APK
            // file is deleted as well.
            if (mType == -48006) {
                deleteAction(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), (AppBean) bean, true);
            } else {
                deleteAction(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_msg), (AppBean) bean, true);
            }
        }
    }


    /**
     * Shows the confirm dialog only when the context is an Activity that is not finishing;
     * otherwise the delete is dropped. On confirm, the bean is wrapped in a one-element list for
     * the adapter view's deleteDownloadTask. When isDeleteApk is set, the file at the bean's APK
     * path is also deleted.
     */
    private void deleteAction(final Context context, String title, final AppBean info, final boolean isDeleteApk) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new ConfirmDialog(context, title, new OnDialogListener() {
                @Override
                public void onSure() {
                    // The adapter and its view are checked again at confirm time, because
                    // onClick's check ran before the dialog opened.
                    if (mAdapter != null && mAdapter.getView() != null) {
                        List<AbsBean> beans = new ArrayList<>();
                        beans.add(info);
                        mAdapter.getView().deleteDownloadTask(beans);
                        if (isDeleteApk) {
                            DownloadUtil.getInstance(context).deleteApkFiles(new File(info.getApk()));
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            }).create().show();
        }

    }
}
