/*
 * Shows one wide banner image with rounded corners and overlaid labels; the whole item is
 * clickable, with the bean stored in its tag. Labels are read only from AppBean or SubjectBean,
 * because the base bean exposes none.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
 * 长横图
 */
public class SJ_DocHolder_108 extends AbsViewHolder {

    private View mItemView;
    private ImageView mBigImage;
    private LabelsPositionView mLabelsView;

    public SJ_DocHolder_108(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;
        int padding = UiUtil.dip2px(itemView.getContext(), 10);
        // The same 10dp padding is applied on all four sides once at init, so the image is inset
        // from the item's edges.
        itemView.setPadding(padding,padding,padding,padding);

        mBigImage = (ImageView) mItemView.findViewById(R.id.image);
        mLabelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {
        mItemView.setTag(bean);
        mItemView.setOnClickListener(listener);

        // An empty banner URL skips the load and clears the image.
        if(!TextUtils.isEmpty(bean.getBannerUrl())){
            ImageLoadUtil.getInstance(context).loadImageRound(bean.getBannerUrl(),mBigImage,UiUtil.getRoundRadius(context.getApplicationContext()));
        }else{
            // Clearing is needed because the holder is reused; otherwise the previous bean's
            // banner would stay visible.
            mBigImage.setImageDrawable(null);
        }

        // AppBean and SubjectBean take the same path, and any other bean type leaves the label
        // view as the last bind left it.
        if (bean instanceof AppBean) {
            AppBean appBean = (AppBean) bean;
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        }else if(bean instanceof SubjectBean) {
            SubjectBean subjectBean = (SubjectBean) bean;
            if (subjectBean.getLabels() != null && subjectBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(subjectBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        }
    }

    @Override
    public void onHolderRecycled() {

    }
}
