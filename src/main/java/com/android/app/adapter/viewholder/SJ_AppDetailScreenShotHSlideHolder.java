/*
 * Supplies the inner cells of a horizontal screenshot strip: each cell is a VideoImageView sized
 * from the screen width that shows a thumbnail and, when a video URL exists, a play icon.
 * bindBaseViewHolder only stores the row's bean in parentBean; each inner bind uses it as the
 * cell's default click tag, so that tag is null until the base bind has run. Cell size and spacing
 * are computed once in the constructor and reused for every cell.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.R;
import com.android.app.ui.widgets.VideoImageView;
import com.sdk.cloud.bean.ScreenShotBean;
import com.sdk.lib.ui.abs.AbsInnerViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;

public class SJ_AppDetailScreenShotHSlideHolder extends AbsInnerViewHolder {
    private VideoImageView mImage;
    private AbsBean parentBean;
    private int width;
    private int height;
    private int margin;

    public SJ_AppDetailScreenShotHSlideHolder(View baseView, int position, int innerViewType, int mSpanSize, int mInnerPosition, ListRecyclerAdapter adapter) {
        super(baseView, position, innerViewType, mSpanSize, mInnerPosition, adapter);
        margin = baseView.getResources().getDimensionPixelSize(R.dimen.dimen_fpsdk_margin_default);
        int screenWidth = baseView.getResources().getDisplayMetrics().widthPixels;
        // Width is chosen so that about 2.8 cells fit between the side margins. Example: a 1080 px
        // screen with a 32 px margin gives (1080-64)/2.8 = 362.86, so width is 362 and height is
        // (int)(362*1.67) = 604.
        double maxWidth = (screenWidth - margin * 2) / 2.8;
        width = (int) maxWidth;
        height = (int) (width * 1.67f);
        baseView.setPadding(0, margin, 0, 0);
    }

    @Override
    protected void initBaseViewHolder(View baseView, Object... obj) {
        super.initBaseViewHolder(baseView, obj);
        baseView.setBackgroundColor(ContextCompat.getColor(baseView.getContext(), R.color.color_fpsdk_background_white));
    }

    @Override
    public void bindBaseViewHolder(Context mContext, AbsBean bean, View.OnClickListener onClickListener) {
        parentBean = bean;
    }

    @Override
    protected View createInnerViewHolder(Context mContext, LayoutInflater mInflater, ViewGroup baseView, int position) {
        // This local shadows the field; the field is assigned in initInnerViewHolder from the view
        // returned here.
        VideoImageView mImage = new VideoImageView(mContext, width, height, true);
        return mImage;
    }

    @Override
    protected void initInnerViewHolder(View parentView) {
        mImage = (VideoImageView) parentView;
    }

    @Override
    protected void bindInnerViewHolder(Context mContext, AbsBean bean, View.OnClickListener onClickListener) {
        if (!(bean instanceof ScreenShotBean)) {
            return;
        }
        // The cast requires the cell to sit directly in a RecyclerView. Every cell gets half a
        // margin on the left, and the last cell also gets half on the right. With margin 32, that
        // is 16 px left on each cell plus 16 px right on the last.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mImage.getLayoutParams();
        params.leftMargin = margin / 2;
        params.rightMargin = isLastItem(bean) ? margin / 2 : 0;
        mImage.setLayoutParams(params);

        ScreenShotBean shotBean = (ScreenShotBean) bean;
        // The plain tag is set twice: first to the parent bean, then replaced by the screenshot
        // bean only when a video URL exists. The click listener therefore receives the screenshot
        // for video cells and the parent bean otherwise. The keyed tag holds the item position.
        mImage.setTag(parentBean);
        mImage.setTag(R.id.id_fpsdk_tag_tab, getItemPosition(bean));
        ImageLoadUtil.getInstance(mContext).loadImage(shotBean.getSimg(), mImage.getVideoBg());
        if (!TextUtils.isEmpty(shotBean.getVideoUrl())) {
            mImage.getPlayIcon().setVisibility(View.VISIBLE);
            mImage.setTag(shotBean);
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space, so cells with and without
            // video lay out the same way.
            mImage.getPlayIcon().setVisibility(View.INVISIBLE);
        }
        mImage.setOnClickListener(onClickListener);
    }
}
