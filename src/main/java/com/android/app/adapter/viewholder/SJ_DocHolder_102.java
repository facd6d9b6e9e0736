/*
 * Binds a horizontally scrolling row: bindViewHolder hands the bean's infos to an HSlideView and
 * passes this holder as the IHSlideHelper. Through that helper, the holder supplies each item's
 * layout, binds its banner and labels, formats download buttons and sets edge spacing. Item image
 * size and edge spacing are computed once in the constructor and shared by all items in the row.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class SJ_DocHolder_102 extends AbsViewHolder implements IHSlideHelper {

    private HSlideView mScrollView;
    private int mItemViewHeight;
    private int mItemViewWidth;

    private int deviceLargeSpace;
    private int deviceMidSpace;

    public SJ_DocHolder_102(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
        // Items are 42% of the screen width with a 152:92 width-to-height ratio. For example, 1080
        // px gives width (int)453.6 = 453 and height 453*92/152 = 274.
        mItemViewWidth = (int) (getScreenWidth() * 0.42);
        mItemViewHeight = mItemViewWidth * 92 / 152;
        // 11 dp inset applied to the outer edges of the first and last items in
        // handleItemDecoration.
        deviceLargeSpace = UiUtil.dip2px(itemView.getContext(), 11f);
        deviceMidSpace = UiUtil.dip2px(itemView.getContext(), 13f);
    }

    @Override
    protected void initViewHolder(View view, Object... objs) {
        mScrollView = (HSlideView) view;
    }

    @Override
    public void bindViewHolder(Context mContext, AbsBean bean, View.OnClickListener onClickListener) {
        mScrollView.setOnItemClickListener(onClickListener);
        // Passes both the adapter's type and the bean's item view type, along with the bean's
        // child list.
        mScrollView.addItems(mAdapter.getType(), bean.getItemViewType(), bean.getInfos(), this);
    }

    @Override
    public void bindItemView(Context mContext, int viewType, AbsBean bean, int position, View itemView, View.OnClickListener onClickListener) {
        ImageView bigImageIv = itemView.findViewById(R.id.image);
        LabelsPositionView labelsView = itemView.findViewById(R.id.labels_view);

        // The params are changed in place without setLayoutParams, so the new size takes effect
        // when the image is next laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigImageIv.getLayoutParams();
        params.width = mItemViewWidth;
        params.height = mItemViewHeight;

        itemView.setTag(bean);
        itemView.setOnClickListener(onClickListener);
        // The same listener is set on both the item view and its image, and both are tagged with
        // the item bean.
        bindItemData(mContext, bigImageIv,labelsView, bean, position, onClickListener);
    }

    private void bindItemData(Context mContext, ImageView bigImageIv,LabelsPositionView labelsView, AbsBean bean, int position, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(bean.getBannerUrl())) {
            ImageLoadUtil.getInstance(mContext).loadImageRound(bean.getBannerUrl(), bigImageIv, UiUtil.getRoundRadius(mContext.getApplicationContext()));
        } else {
            bigImageIv.setImageDrawable(null);
        }
        bigImageIv.setOnClickListener(onClickListener);
        bigImageIv.setTag(bean);

        // Only AppBean and SubjectBean update the labels; for other bean types the view keeps
        // whatever labels it already had.
        if (bean instanceof AppBean) {
            AppBean appInfo = (AppBean) bean;
            if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
                labelsView.setLabelBeans(appInfo.getLabels(), 0, null);
            } else {
                labelsView.removeAllLayoutViews();
            }
        } else if (bean instanceof SubjectBean) {
            SubjectBean subject = (SubjectBean) bean;
            if (subject.getLabels() != null && subject.getLabels().size() > 0) {
                labelsView.setLabelBeans(subject.getLabels(), 0, null);
            } else {
                labelsView.removeAllLayoutViews();
            }
        }
    }

    @Override
    public void refreshDownloadState(Context mContext, DownloadView downloadView, AbsBean bean) {
        if (bean != null) {
            DownloadHelper.formatDownloadBtnState(mContext, bean, downloadView, mAdapter, false);
        }
    }

    @Override
    public void handleItemDecoration(Rect bound, int position) {
        // The first item gets only a left inset and the last only a right inset; middle items get
        // both zeroed. With a single item, the first-item branch wins, so only the left inset is
        // set.
        if (mScrollView.isFirstItem(position)) {
            bound.left = deviceLargeSpace;
        } else if (mScrollView.isLastItem(position)) {
            bound.right = deviceLargeSpace;
        } else {
            bound.left = 0;
            bound.right = 0;
        }
    }

    @Override
    public int getView() {
        // The layout inflated for each item in the slide.
        return R.layout.layout_game_1002;
    }

    @Override
    public void onHolderRecycled() {
    }
}
