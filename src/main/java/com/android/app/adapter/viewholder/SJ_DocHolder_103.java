/*
 * Binds a single full-width banner card. The image is sized once, in the constructor, to the
 * screen width minus 32 dp with a 152:92 ratio. Each bind then tags the card with the bean,
 * attaches the click listener, loads the rounded banner and updates the labels for app and subject
 * beans.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.app.R;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class SJ_DocHolder_103 extends AbsViewHolder {
    private View mItemView;
    private ImageView mBigImage;
    private int mItemViewHeight;
    private int mItemViewWidth;
    private LabelsPositionView mLabelsView;

    public SJ_DocHolder_103(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
        // For example, a 1080 px screen at density 3 gives width 1080-96 = 984 and height
        // 984*92/152 = 595.
        mItemViewWidth = getScreenWidth() - UiUtil.dip2px(itemView.getContext(), 32);
        mItemViewHeight = mItemViewWidth * 92 / 152;
        // Set once at creation, since the size depends only on the screen and not on the bound
        // bean. It is set here rather than in initViewHolder, which runs from the super
        // constructor before the size is known.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBigImage.getLayoutParams();
        params.width = mItemViewWidth;
        params.height = mItemViewHeight;
    }

    @Override
    protected void initViewHolder(View view, Object... objs) {
        mItemView = view;
        mBigImage = mItemView.findViewById(R.id.image);
        mLabelsView = mItemView.findViewById(R.id.labels_view);
    }

    @Override
    public void bindViewHolder(Context mContext, AbsBean bean, View.OnClickListener onClickListener) {
        // The whole card is the click target, and its tag carries the bean to the listener.
        mItemView.setTag(bean);
        mItemView.setOnClickListener(onClickListener);

        // Clearing the image when there is no URL keeps a recycled card from showing the previous
        // bean's banner.
        if (!TextUtils.isEmpty(bean.getBannerUrl())) {
            ImageLoadUtil.getInstance(mContext).loadImageRound(bean.getBannerUrl(), mBigImage, UiUtil.getRoundRadius(mContext.getApplicationContext()));
        } else {
            mBigImage.setImageDrawable(null);
        }
        // Only AppBean and SubjectBean update the labels; any other bean type leaves the labels
        // already in the view.
        if (bean instanceof AppBean) {
            AppBean appInfo = (AppBean) bean;
            if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(appInfo.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        } else if (bean instanceof SubjectBean) {
            SubjectBean subject = (SubjectBean) bean;
            if (subject.getLabels() != null && subject.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(subject.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        }
    }

    @Override
    public void onHolderRecycled() {
    }

}
