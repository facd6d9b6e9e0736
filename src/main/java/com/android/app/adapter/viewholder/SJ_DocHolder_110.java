/*
 * Renders a horizontal strip of banner cards. The root view is an HSlideView, and bindViewHolder
 * hands it the bean's child list with this holder as the helper. bindItemView fills each child
 * card with a fixed-size image, a description and labels, and tags the card with its bean.
 * handleItemDecoration pads the strip's outer edges. initViewHolder must have cast the root before
 * any bind or decoration call, since all of them go through mScrollView.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.IHSlideHelper;
import com.android.app.ui.widgets.HSlideView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

/**
 * APP自定义viewholder
 * 110: banner滚动条
 */
public class SJ_DocHolder_110 extends AbsViewHolder implements IHSlideHelper {
    /**
     * Root item view cast in initViewHolder; it stays null until then, so binding and decoration
     * depend on that call having run.
     */
    private HSlideView mScrollView;

    /**
     * Card image size in pixels, fixed once per holder in the constructor: the width is 37.5% of
     * the screen and the height keeps a 135:75 ratio, so a 1080 px screen gives 405 × 225.
     */
    private int mItemViewWidth;
    private int mItemViewHeight;

    //adt间距
    private int deviceLargeSpace;
    //adt间距
    private int deviceMidSpace;

    public SJ_DocHolder_110(View itemView, int type, ListRecyclerAdapter adater) {
        super(itemView, type, adater);

        //item的宽高
        mItemViewWidth = (int) (getScreenWidth() * (0.75 / 2));
        // Multiplying before dividing keeps integer precision: 405 * 75 = 30375, and 30375 / 135 =
        // 225. Dividing first would truncate 75 / 135 to 0.
        mItemViewHeight = mItemViewWidth * 75 / 135;

        //头尾坐标拉开
        Context context = itemView.getContext();
        // Converted from dp once, so each decoration call only assigns pixels; deviceLargeSpace
        // pads the first card's left edge and the last card's right edge.
        deviceLargeSpace = UiUtil.dip2px(context, 11.0F);
        deviceMidSpace = UiUtil.dip2px(context, 13.0F);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objs) {
        // Throws ClassCastException if the layout root is not an HSlideView.
        mScrollView = (HSlideView) itemView;
    }

    @Override
    public void bindViewHolder(Context context, AbsBean dataBean, final View.OnClickListener listener) {
        mScrollView.setOnItemClickListener(listener);
        // Passes the adapter type, the bean's view type and its children to the slide view, with
        // this holder as the helper that binds each child.
        mScrollView.addItems(mAdapter.getType(), dataBean.getItemViewType(), dataBean.getInfos(), this);
    }

    @Override
    public void bindItemView(Context context, int type, AbsBean dataBean, int position, View itemView, final View.OnClickListener listener) {
        ImageView mBigImage = itemView.findViewById(R.id.image);
        TextView mDescribeText = itemView.findViewById(R.id.describe);
        LabelsPositionView mLabelsView = itemView.findViewById(R.id.labels_view);

        // The image's parent must be a ConstraintLayout for this cast to succeed. The size is
        // reapplied on every bind because child cards are reused.
        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) mBigImage.getLayoutParams();
        imageParams.width = mItemViewWidth;
        imageParams.height = mItemViewHeight;

        // The bean is stored as the tag so the shared click listener can tell which child was
        // tapped.
        itemView.setTag(dataBean);
        itemView.setOnClickListener(listener);
        bindItemData(context, mBigImage, mDescribeText, mLabelsView,dataBean,position,listener);
    }

    private void bindItemData(Context context, ImageView mBigImage, TextView mDescribeText, LabelsPositionView mLabelsView,
                              AbsBean dataBean,
                              int position,
                              View.OnClickListener listener) {
        // With an empty banner URL no load starts, and the reused ImageView is cleared.
        if (!TextUtils.isEmpty(dataBean.getBannerUrl()))
            ImageLoadUtil.getInstance(context).loadImage(dataBean.getBannerUrl(), mBigImage);
        else
            mBigImage.setImageDrawable(null);

        // The image gets the same listener and bean tag as the card, so taps on the image report
        // the same bean.
        mBigImage.setOnClickListener(listener);
        mBigImage.setTag(dataBean);
        mDescribeText.setText(dataBean.getSDesc());

        //标签
        if (dataBean instanceof AppBean) {
            AppBean app = (AppBean) dataBean;
            // Labels are shown only when the list is non-null and non-empty; otherwise old labels
            // from a reused card are removed. Beans that are neither AppBean nor SubjectBean leave
            // the labels view as it was.
            if (app.getLabels() != null && app.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(app.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        } else if (dataBean instanceof SubjectBean) {
            SubjectBean subject = (SubjectBean)dataBean;
            if (subject.getLabels() != null && subject.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(subject.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        }
    }

    @Override
    public void refreshDownloadState(Context context, DownloadView downloadBtn, AbsBean dataBean) {
        // A null bean is ignored and the button keeps its current state.
        if (dataBean != null)
            DownloadHelper.formatDownloadBtnState(context, dataBean, downloadBtn, mAdapter, false);
    }

    @Override
    public void onHolderRecycled() {

    }

    /**
     * The first position gets left padding, the last gets right padding, and middle positions are
     * set to zero. A single-item strip takes only the first branch.
     */
    @Override
    public void handleItemDecoration(Rect outRect, int position) {
        //首尾分别左右拉开间距
        if (mScrollView.isFirstItem(position)) {
            outRect.left = deviceLargeSpace;
        } else if (mScrollView.isLastItem(position)) {
            outRect.right = deviceLargeSpace;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    @Override
    public int getView() {
        // Layout resource id that this holder reports from getView.
        return R.layout.layout_doc_111;
    }
}
