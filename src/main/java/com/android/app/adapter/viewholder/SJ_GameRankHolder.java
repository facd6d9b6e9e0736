/*
 * Binds one row of a ranked game list: numbered title, rounded icon, size with an optional
 * coloured play count, up to three category tags, labels, a play button and a download button.
 * bindViewHolder fills the AppBean-specific parts and calls refreshDownloadState. The list can
 * also call refreshDownloadState on its own to restyle only the download button through
 * DownloadHelper. Data that is not an AppBean gets only the numbered title, the click tags and the
 * config-driven download visibility. onHolderRecycled clears the icon, because bind loads an icon
 * only when the bean has one.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

/**
 * 排行榜
 */
public class SJ_GameRankHolder extends AbsViewHolder {

    private View mItemView;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mAppInfoText;
    private LinearLayout mClassifyLayout;
    private TextView mPlayText;
    private View mDivideView;
    private DownloadView mDownloadText;

    private LabelsPositionView mLabelsView;

    private int margin;

    /**
     * Shared by every category tag view that is added, so each gets wrap-content width, full
     * height and an 8dp right margin.
     */
    private LinearLayout.LayoutParams mClassifyLayoutParams;
    private int mClassifyPaddingH;

    public SJ_GameRankHolder(View itemView, int viewType, ListRecyclerAdapter adapter) {
        super(itemView, viewType, adapter);
        margin = UiUtil.dip2px(itemView.getContext(), 16);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mItemView = itemView;
        mIconImage = mItemView.findViewById(R.id.icon);
        mTitleText = mItemView.findViewById(R.id.title);
        mAppInfoText = mItemView.findViewById(R.id.app_info);
        mClassifyLayout = mItemView.findViewById(R.id.classify);
        mPlayText = mItemView.findViewById(R.id.play);
        mDivideView = mItemView.findViewById(R.id.divide);
        mDownloadText = mItemView.findViewById(R.id.download);
        mLabelsView = mItemView.findViewById(R.id.labels_view);

        mClassifyPaddingH = UiUtil.dip2px(mItemView.getContext(),8);
        mClassifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);

    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        // Without an adapter nothing is bound, since download formatting needs the adapter's view.
        if (mAdapter == null) {
            return;
        }
        mItemView.setTag(data);
        mItemView.setOnClickListener(listener);
        // The number comes from the adapter position: the int sum is computed before string
        // concatenation, so position 0 gives "1.Title".
        mTitleText.setText(getAdapterPosition() + 1 + "." + data.getTitle());
        if (data instanceof AppBean) {
            AppBean bean = (AppBean) data;

            // With an empty icon nothing is loaded and the old image stays until onHolderRecycled
            // clears it.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                ImageLoadUtil.getInstance(context).loadImageRound(bean.getIcon(), mIconImage, 8);

            }

            refreshDownloadState(bean);
            String size = FormatUtil.formatFileSize(bean.getDownSize());
            // Returns a string resource id, used below as the format string for the play count.
            int resId = ViewHelper.formatPlayButton(context, bean, mPlayText);

            String count = null;
            // With no play info and a play status other than 3, the divider and play text are
            // hidden. With status 3, they are shown.
            if (bean.getPlayInfo() == null) {
                mDivideView.setVisibility(bean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
                mPlayText.setVisibility(bean.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
            } else {
                // Play info is cast to PlayGameBean. The divider and play text are shown only when
                // its play time is above 0.
                PlayGameBean playBean = (PlayGameBean) bean.getPlayInfo();
                count = context.getString(resId, FormatUtil.formatCount(playBean.getPlayCount()));
                mDivideView.setVisibility(playBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
                mPlayText.setVisibility(playBean.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
            }

            mPlayText.setTag(data);
            mPlayText.setOnClickListener(listener);

            if (count == null) {
                mAppInfoText.setText(size);
            } else {
                // Only the count is coloured: for a size of "12.5M", sizeStr is 10 characters, so
                // the red span runs from index 10 to the end.
                String sizeStr = size + "  ·  ";
                SpannableString spannableString = new SpannableString(sizeStr + count);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorCardClassifyRed)),
                        sizeStr.length(),
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAppInfoText.setText(spannableString);
            }

            //分类
            mClassifyLayout.removeAllViews();
            // The layout was emptied first so a recycled row drops its old tags. The comma-split
            // name adds at most three tags, so "a,b,c,d" adds a, b and c.
            String classifyName = bean.getClassifyName();
            if (!TextUtils.isEmpty(classifyName)) {
                String[] group = classifyName.split(",");
                int len = Math.min(3, group.length);
                for (int i = 0; i < len; i++) {
                    mClassifyLayout.addView(new ClassifyTextView(context).setClassifyGrayText(group[i]), mClassifyLayoutParams);
                }
            }

           //标签
            if (bean.getLabels() != null && bean.getLabels().size() > 0) {
                // A non-empty label list is shown; otherwise the labels are cleared so a recycled
                // row drops its old ones.
                mLabelsView.setLabelBeans(bean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
            DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), data, mDownloadText, mAdapter, false);
        }

        mDownloadText.setTag(data);
        mDownloadText.setOnClickListener(listener);

        // Hiding the download button also hides the divider, overriding the visibility chosen from
        // the play info above.
        if (InitConfigUtil.getInstance(context).isShowDownload()) {
            mDownloadText.setVisibility(View.VISIBLE);
        } else {
            mDownloadText.setVisibility(View.GONE);
            mDivideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHolderRecycled() {
        mIconImage.setImageDrawable(null);
    }
    @Override
    public void refreshDownloadState(AbsBean data) {
        // Null data or a missing adapter leaves the button unchanged.
        if (data != null && mAdapter != null) {
            DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), data, mDownloadText, mAdapter, false);
        }
    }
}
