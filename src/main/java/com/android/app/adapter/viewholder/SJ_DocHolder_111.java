/*
 * Binds one full-width banner card. initViewHolder looks up the image, description and labels
 * views once, sets the description size and fixes the image size. bindViewHolder then fills those
 * views from each bean. The bean is stored as the image's tag next to the click listener, so the
 * shared listener can identify what was tapped.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

/**
 * APP自定义viewholder
 * 111: banner图
 */
public class SJ_DocHolder_111 extends AbsViewHolder {
    /**
     * Looked up once in initViewHolder and reused on every bind.
     */
    private ImageView mBigImage;
    private TextView mDescribeText;

    /**
     * Computed in initViewHolder. On a 1080 px screen, if dip2px(48) yields 144 px, the width is
     * 936 and the height is 936 * 75 / 135 = 520.
     */
    private int mItemViewWidth;
    private int mItemViewHeight;

    private LabelsPositionView mLabelsView;

    public SJ_DocHolder_111(View itemView, int type, ListRecyclerAdapter adater) {
        super(itemView, type, adater);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objs) {

        //item的宽高
        mItemViewWidth = getScreenWidth() - UiUtil.dip2px(itemView.getContext(), 48);
        // Multiply first so the integer division doesn't truncate the ratio to 0.
        mItemViewHeight = mItemViewWidth * 75 / 135;

        mBigImage = itemView.findViewById(R.id.image);
        mDescribeText = itemView.findViewById(R.id.describe);
        // Dip units make the text ignore the system font scale, unlike sp.
        mDescribeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mLabelsView = itemView.findViewById(R.id.labels_view);

        // Set once here rather than per bind, since every bean uses the same dimensions; the
        // image's parent must be a ConstraintLayout.
        ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) mBigImage.getLayoutParams();
        mLayoutParams.width = mItemViewWidth;
        mLayoutParams.height = mItemViewHeight;
    }

    @Override
    public void bindViewHolder(Context context, AbsBean dataBean, View.OnClickListener listener) {
        // With an empty banner URL the reused ImageView is cleared.
        if (!TextUtils.isEmpty(dataBean.getBannerUrl()))
            ImageLoadUtil.getInstance(context).loadImage(dataBean.getBannerUrl(), mBigImage);
        else
            mBigImage.setImageDrawable(null);

        // The listener and tag go on the image, not the item root, so only taps on the banner
        // report this bean.
        mBigImage.setOnClickListener(listener);
        mBigImage.setTag(dataBean);
        mDescribeText.setText(dataBean.getSDesc());

        //标签
        if (dataBean instanceof AppBean) {
            AppBean app = (AppBean) dataBean;
            // Labels appear only for a non-empty list; otherwise old labels are removed. Other
            // bean types leave the labels view untouched.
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
    public void refreshDownloadState(AbsBean dataBean) {
        // Delegates to the base class unchanged.
        super.refreshDownloadState(dataBean);
    }

    /**
     * Nothing held by this holder needs releasing.
     */
    @Override
    public void onHolderRecycled() {

    }
}
