/*
 * Binds one game-update row from an AppBean: title, icon, version, size and the new-features text,
 * plus a download button whose look is delegated to DownloadHelper. The download button, the
 * features layout and the ignore label share one click listener. Each of them carries the bean as
 * its tag, so the listener can tell which item and which control was tapped. The features block is
 * hidden for ignored updates and otherwise shown expanded or collapsed by the bean's select flag.
 * refreshDownloadState redraws only the download button.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.util.InitConfigUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;

public class SJ_GameUpdateHolder extends AbsViewHolder {

    private ImageView mAppIconIv;
    private TextView mAppNameTv;
    private TextView mAppDownload;
    private TextView mAppVersionTv;
    private TextView mAppSizeTv;
    private TextView mNewFeaturesTv;
    private TextView mNewFeaturesTitle;
    private TextView mIgnoreTv;
    private RelativeLayout mNewFeaturesLayout;

    public SJ_GameUpdateHolder(View itemView, int position, ListRecyclerAdapter mAdapter) {
        super(itemView, position, mAdapter);
    }

    @Override
    protected void initViewHolder(View v, Object... args) {
        // Fields stay null until this lookup runs; bindViewHolder and refreshDownloadState use
        // them without null checks.
        mAppIconIv = v.findViewById(R.id.icon);
        mAppNameTv = v.findViewById(R.id.name);
        mAppDownload = v.findViewById(R.id.download);
        mAppVersionTv = v.findViewById(R.id.app_version_tv);
        mAppSizeTv = v.findViewById(R.id.app_size_tv);
        mNewFeaturesTv = v.findViewById(R.id.new_features);
        mNewFeaturesTitle = v.findViewById(R.id.new_features_title);
        mIgnoreTv = v.findViewById(R.id.ignore_tv);
        mNewFeaturesLayout = v.findViewById(R.id.new_features_rl);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, final View.OnClickListener onClickListener) {
        // Early returns leave the views showing whatever a previous bind put there.
        if (mAdapter == null) return;
        if (bean == null || !(bean instanceof AppBean)) return;
        AppBean mBean = (AppBean) bean;

        mBean.setDownCurrentPageId(mAdapter.getType());
        mAppNameTv.setText(mBean.getTitle());
        if (!TextUtils.isEmpty(mBean.getImageUrl())) {
            ImageLoadUtil.getInstance(context).loadImage(mBean.getImageUrl(), mAppIconIv);
        }
        // A missing version name is passed as an empty string so the formatted text never shows
        // null.
        mAppVersionTv.setText(context.getResources().getString(R.string.string_game_update_version, TextUtils.isEmpty(mBean.getVersionName()) ? "" : mBean.getVersionName()));
        mAppSizeTv.setText(context.getResources().getString(R.string.string_game_update_size, DownloadUtil.getDataSize(mBean.getSize())));
        // Falls back to fixed placeholder text when the description is empty, and starts
        // single-line, which the expanded branch below undoes.
        mNewFeaturesTv.setText(TextUtils.isEmpty(mBean.getSDesc()) ? "没有说明新特性" : mBean.getSDesc());
        mNewFeaturesTv.setSingleLine(true);
        // Same call as refreshDownloadState, so both paths render the button the same way.
        DownloadHelper.formatDownloadBtnState(context, mBean, mAppDownload, mAdapter, false);
        mAppDownload.setTag(bean);
        mAppDownload.setOnClickListener(onClickListener);

        mNewFeaturesLayout.setTag(bean);
        mNewFeaturesLayout.setOnClickListener(onClickListener);
        mIgnoreTv.setTag(bean);
        mIgnoreTv.setOnClickListener(onClickListener);
        if (mBean.getIgneoreUpdate() == 1) {
            mNewFeaturesLayout.setVisibility(View.GONE);
        } else {
            mNewFeaturesLayout.setVisibility(View.VISIBLE);
            // A select value of 1 means expanded: multi-line text, a visible ignore label and an
            // up arrow; any other value collapses. setBounds is required because
            // setCompoundDrawables draws with the drawable's existing bounds.
            if (bean.getSelect() == 1) {
                mNewFeaturesTv.setSingleLine(false);
                mIgnoreTv.setVisibility(View.VISIBLE);
                Drawable mUpDrawable = context.getResources().getDrawable(R.drawable.ic_game_detail_up);
                mUpDrawable.setBounds(0, 0, mUpDrawable.getIntrinsicWidth(), mUpDrawable.getIntrinsicHeight());
                mNewFeaturesTitle.setCompoundDrawables(null, null, mUpDrawable, null);
            } else {
                mNewFeaturesTv.setSingleLine(true);
                mIgnoreTv.setVisibility(View.GONE);
                Drawable mDownDrawable = context.getResources().getDrawable(R.drawable.ic_game_detail_down);
                mDownDrawable.setBounds(0, 0, mDownDrawable.getIntrinsicWidth(), mDownDrawable.getIntrinsicHeight());
                mNewFeaturesTitle.setCompoundDrawables(null, null, mDownDrawable, null);
            }
        }

        // Checked on each bind, after the button has been formatted, so a config change takes
        // effect as rows rebind.
        if(InitConfigUtil.getInstance(context).isShowDownload()) {
            mAppDownload.setVisibility(View.VISIBLE);
        } else {
            mAppDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHolderRecycled() {
    }

    @Override
    public void refreshDownloadState(AbsBean bean) {
        // The context comes from the adapter's view because none is passed in here.
        if (bean == null || mAdapter == null) return;
        DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), bean, mAppDownload, mAdapter, false);
    }
}
