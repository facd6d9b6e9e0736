/*
 * Binds one card made from a banner image and the first app in the item's info list. It shows the
 * banner, icon, name, short description, corner labels, a row of category chips, and play and
 * download buttons. bindViewHolder uses the views that initViewHolder looks up, so initViewHolder
 * must run first. bindViewHolder then calls refreshDownloadState, which hands the download button
 * to DownloadHelper together with the adapter. One click listener serves the item view and both
 * buttons; the item view is tagged with the card bean and the buttons with the app bean.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.widgets.ClassifyTextView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.android.app.util.InitConfigUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class SJ_DocHolder_120 extends AbsViewHolder {

    private View mItemView;

    private ImageView mBigImageIv;
    private ImageView mAppIconIv;
    private TextView mNameText;
    private LinearLayout mClassifyLayout;
    private TextView mDescribeText;
    private TextView mPlayText;
    private View mDivider;
    private DownloadView mDownloadText;
    private LabelsPositionView mLabelsView;

    private int mClassifyPaddingH;
    private LinearLayout.LayoutParams mClassifyLayoutParams;

    public SJ_DocHolder_120(View itemView, int id, ListRecyclerAdapter adapter) {
        super(itemView, id, adapter);

        // Converts 5dp to pixels once. It becomes the right margin after each category chip, so
        // chips sit 5dp apart.
        mClassifyPaddingH = UiUtil.dip2px(itemView.getContext(), 5);
        // One LayoutParams instance is shared by every category and size chip added in
        // bindViewHolder.
        mClassifyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;

        mBigImageIv = (ImageView) mItemView.findViewById(R.id.image);
        mAppIconIv = (ImageView) mItemView.findViewById(R.id.icon);
        mClassifyLayout = (LinearLayout) mItemView.findViewById(R.id.classify);
        mNameText = (TextView) mItemView.findViewById(R.id.name);
        mDescribeText = (TextView) mItemView.findViewById(R.id.describe);
        mPlayText = (TextView) mItemView.findViewById(R.id.play);
        mDivider = mItemView.findViewById(R.id.divide);
        mDownloadText = (DownloadView) mItemView.findViewById(R.id.download);
        mLabelsView = (LabelsPositionView) mItemView.findViewById(R.id.labels_view);

    }

    @Override
    public void bindViewHolder(Context context, final AbsBean itemBean, View.OnClickListener clickListener) {
        // The card bean is tagged on the root so the shared click listener can recover it from the
        // clicked view.
        mItemView.setTag(itemBean);
        mItemView.setOnClickListener(clickListener);
        /**
         * These data set to bigImage
         */
        if (!TextUtils.isEmpty(itemBean.getBannerUrl())) {
            ImageLoadUtil.getInstance(context).loadImageRound(itemBean.getBannerUrl(), mBigImageIv, UiUtil.getRoundRadius(context.getApplicationContext()));
        } else {
            // Clearing the drawable keeps a reused holder from showing the previous card's banner.
            mBigImageIv.setImageDrawable(null);
        }

        /**
         * These data set to AppInfoView
         */
        List<AbsBean> beans = itemBean.getInfos();
        // With no app info, binding stops after the banner, and none of the app-info views are
        // touched.
        if (beans == null || beans.isEmpty()) return;
        // Any exception below, such as a ClassCastException when the first info is not an AppBean,
        // is printed, and the remaining steps of the bind are skipped.
        try {
            AppBean appBean = (AppBean) beans.get(0);
            if (!TextUtils.isEmpty(appBean.getImageUrl())) {
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getImageUrl(), mAppIconIv, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            }

            refreshDownloadState(appBean);

            mNameText.setText(appBean.getTitle());
            mDescribeText.setText(appBean.getSDesc());

            // Both buttons carry the app bean as their tag, while the item view carries the card
            // bean.
            mPlayText.setOnClickListener(clickListener);
            mPlayText.setTag(appBean);

            mDownloadText.setOnClickListener(clickListener);
            mDownloadText.setTag(appBean);

            mPlayText.setTextColor(ContextCompat.getColor(context, R.color.color_fpsdk_title_white));
            mDownloadText.setTextColor(ContextCompat.getColor(context, R.color.color_fpsdk_title_white));

            /**
             * 左上角标签
             */
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }

            // Chips are rebuilt from scratch on each bind because the holder is reused for other
            // items.
            mClassifyLayout.removeAllViews();

            String appClassify = appBean.getClassifyName();
            if (!TextUtils.isEmpty(appClassify)) {
                // Only the first two comma-separated names become chips. "Action,RPG,Puzzle" gives
                // two chips, "a,,b" gives "a" and an empty chip, and "," splits into no elements
                // and adds none.
                String[] classifyNames = appClassify.split(",");
                int size = Math.min(2, classifyNames.length);
                for (int i = 0; i < size; i++) {
                    mClassifyLayout.addView(
                            new ClassifyTextView(context).setClassifyText(classifyNames[i]),
                            mClassifyLayoutParams);
                }
            }

            // The size chip comes after the category chips and is added even when there are none.
            mClassifyLayout.addView(
                    new ClassifyTextView(context).setClassifyText(FormatUtil.formatFileSize(appBean.getDownSize())),
                    mClassifyLayoutParams);

            /**
             * 推荐当前游戏标签
             */
            int playBtnTextId = ViewHelper.formatPlayButton(context, appBean, mPlayText);

            PlayGameBean playBean = (PlayGameBean) appBean.getPlayInfo();
            if (playBean != null) {
                // This chip is added without the shared params, so it gets no right margin.
                mClassifyLayout.addView(
                        new ClassifyTextView(context).setClassifyRedText(context.getString(playBtnTextId, FormatUtil.formatCount(playBean.getPlayCount()))));
                // With play info, the play button and divider show only when getPlayTime() is
                // above zero. Without play info, they show only when getPlayStatus() equals 3.
                mPlayText.setVisibility(playBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
                mDivider.setVisibility(playBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
            } else {
                mPlayText.setVisibility(appBean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
                mDivider.setVisibility(appBean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
            }

            // This check runs last so that hiding the download button also hides the divider,
            // overriding the play-button rules above.
            if (InitConfigUtil.getInstance(context).isShowDownload()) {
                mDownloadText.setVisibility(View.VISIBLE);
            }else {
                mDownloadText.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void refreshDownloadState(AbsBean itemBean) {
        // Returns early without a bean or an adapter. The context comes from the adapter's view,
        // not from a bind argument.
        if (itemBean == null || mAdapter == null) {
            return;
        }
        /**
         * 开始初始化下载状态
         */
        DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), itemBean, mDownloadText, mAdapter, false);
    }

    @Override
    public void onHolderRecycled() {

    }
}
