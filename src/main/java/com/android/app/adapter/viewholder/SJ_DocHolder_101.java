/*
 * Binds one card made of a banner image, an optional header title, labels, and details of the
 * first entry in the bean's infos, treated as an app. For that app, bindViewHolder fills the name
 * and short description and rebuilds a row of chips: up to two categories, the download size, and
 * a play count when play info exists. It also decides whether the play button, divider and
 * download button are shown. The item, play button and download button all share one click
 * listener and are tagged with the bean or the app, so the listener can tell them apart.
 * refreshDownloadState delegates the download button's look to DownloadHelper through the adapter.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class SJ_DocHolder_101 extends AbsViewHolder {
    private View mItemView;
    private ImageView mBigImageIv;
    private LinearLayout mClassifyLayout;
    private TextView mTitleText;
    private TextView mNameText;
    private TextView mDescribeText;
    private View mDivider;
    private TextView mPlayText;
    private DownloadView mDownloadText;
    /**
     * One LayoutParams instance, with a 5 dp right margin, is reused for the category and size
     * chips of this holder.
     */
    private LinearLayout.LayoutParams mClassifyLayoutParams;
    private int mClassifyPaddingH;
    private LabelsPositionView mLabelsView;


    public SJ_DocHolder_101(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
        // 5 dp converted to pixels, e.g. 15 px at density 3.
        mClassifyPaddingH = UiUtil.dip2px(itemView.getContext(), 5);
        mClassifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);
    }

    @Override
    protected void initViewHolder(View view, Object... objs) {
        mItemView = view;
        mBigImageIv = mItemView.findViewById(R.id.image);
        mClassifyLayout = mItemView.findViewById(R.id.classify);
        mTitleText = (TextView) mItemView.findViewById(R.id.title);
        mNameText = (TextView) mItemView.findViewById(R.id.name);
        mDescribeText = (TextView) mItemView.findViewById(R.id.describe);
        mPlayText = (TextView) mItemView.findViewById(R.id.play);
        mDivider = mItemView.findViewById(R.id.divide);
        mDownloadText = (DownloadView) mItemView.findViewById(R.id.download);
        mLabelsView = mItemView.findViewById(R.id.labels_view);
    }

    @Override
    public void bindViewHolder(Context mContext, AbsBean bean, View.OnClickListener onClickListener) {
        mItemView.setTag(bean);
        mItemView.setOnClickListener(onClickListener);

        if (!TextUtils.isEmpty(bean.getBannerUrl())) {
            ImageLoadUtil.getInstance(mContext).loadImageRoundTop(bean.getBannerUrl(), mBigImageIv, 10);
        } else {
            mBigImageIv.setImageDrawable(null);
        }

        mTitleText.setVisibility(View.GONE);
        // The title is shown only when the card is at adapter position 0, so the header appears
        // once at the top of the list.
        if (!TextUtils.isEmpty(bean.getTitle()) && getAdapterPosition() == 0) {
            mTitleText.setText(bean.getTitle());
            mTitleText.setVisibility(View.VISIBLE);
        }
        // Labels are either replaced or cleared on every bind, so a recycled holder never shows
        // another bean's labels.
        if (bean != null && bean instanceof SubjectBean) {
            SubjectBean subjectBean = (SubjectBean) bean;
            if (subjectBean.getLabels() != null && subjectBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(subjectBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        } else {
            mLabelsView.removeAllLayoutViews();
        }

        List<AbsBean> xinfos = bean.getInfos();
        if (xinfos != null && !xinfos.isEmpty()) {
            // The casts to AppBean and PlayGameBean throw ClassCastException on other types. The
            // catch only prints the trace, so whatever was set before the failure stays and the
            // rest of the card is left as previously bound.
            try {
                AppBean appBean = (AppBean) xinfos.get(0);

                refreshDownloadState(appBean);

                mNameText.setText(appBean.getTitle());
                mDescribeText.setText(appBean.getSDesc());

                mPlayText.setOnClickListener(onClickListener);
                mPlayText.setTag(appBean);

                mDownloadText.setOnClickListener(onClickListener);
                mDownloadText.setTag(appBean);

                // Chips are rebuilt from scratch each bind, since the holder may carry chips from
                // a previous bean.
                mClassifyLayout.removeAllViews();
                String classifyName = appBean.getClassifyName();
                if (!TextUtils.isEmpty(classifyName)) {
                    // Splits on commas and keeps at most two entries; for example "A,B,C" yields
                    // chips A and B, followed by the size chip.
                    String[] ca = classifyName.split(",");
                    int max = Math.min(2, ca.length);
                    for (int i = 0; i < max; i++) {
                        ClassifyTextView classifyTextView = new ClassifyTextView(mContext);
                        classifyTextView.setClassifyText(ca[i]);
                        mClassifyLayout.addView(classifyTextView, mClassifyLayoutParams);
                    }
                }

                ClassifyTextView classifyTextView = new ClassifyTextView(mContext);
                // The size chip is always added, even when there is no category.
                classifyTextView.setClassifyText(FormatUtil.formatFileSize(appBean.getDownSize()));
                mClassifyLayout.addView(classifyTextView, mClassifyLayoutParams);

                // The returned string resource id is used below as the format string for the
                // play-count chip.
                int btnResId = ViewHelper.formatPlayButton(mContext, appBean, mPlayText);
                PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
                // The play button and the divider are shown only when the play time is positive.
                // With no play info they are shown only for play status 3.
                if (playGameBean != null) {
                    ClassifyTextView playClassifyTextView = new ClassifyTextView(mContext);
                    playClassifyTextView.setClassifyRedText(mContext.getString(btnResId, FormatUtil.formatCount(playGameBean.getPlayCount())));
                    // Added without the shared params, so this chip gets the layout's default
                    // params and no 5 dp right margin.
                    mClassifyLayout.addView(playClassifyTextView);

                    mPlayText.setVisibility(playGameBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
                    mDivider.setVisibility(playGameBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);

                } else {
                    mPlayText.setVisibility(appBean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
                    mDivider.setVisibility(appBean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
                }

                // Runs after the play logic on purpose, so when downloads are disabled the divider
                // is hidden whatever the play state decided above.
                if (InitConfigUtil.getInstance(mContext).isShowDownload()) {
                    mDownloadText.setVisibility(View.VISIBLE);
                } else {
                    mDownloadText.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshDownloadState(AbsBean bean) {
        // The context comes from the adapter's view. Nothing is done when the bean or adapter is
        // null.
        if (bean != null && mAdapter != null) {
            DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), bean, mDownloadText, mAdapter, false);
        }
    }

    @Override
    public void onHolderRecycled() {

    }

}
