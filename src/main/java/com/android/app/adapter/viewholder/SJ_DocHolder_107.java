/*
 * Shows a large banner carousel with an MZBannerView. The banner's height is sized from the screen
 * width once, at init. Each bind hands the bean's child list to the banner and starts autoplay,
 * and each page is built by a BannerViewHolder that shares the list's click listener. Recycling
 * pauses the carousel, and destroy calls c() on it before the base cleanup.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * 大图轮播图
 */

public class SJ_DocHolder_107 extends AbsViewHolder {
    private MZBannerView<AbsBean> mMZBannerView;
    View mItemView;

    public SJ_DocHolder_107(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {

        mItemView = itemView;
        mMZBannerView = (MZBannerView)itemView.findViewById(R.id.my_banner);
        // The height keeps a 150:326 ratio to the screen width; on a 1080px screen this is
        // 1080*150/326, or 496px after integer division.
        mMZBannerView.setIndicatorVisible(false);
        mMZBannerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDisplayMetrics().widthPixels* 150/326));

        ViewPager viewPager = mMZBannerView.getViewPager();
        // The 10dp side margins are applied only when the pager sits in a RelativeLayout, so
        // neighbouring pages can show at the edges.
        if (viewPager != null) {
            ViewGroup.LayoutParams viewPagerLayoutParams = viewPager.getLayoutParams();
            if (viewPagerLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPagerLayoutParams;
                layoutParams.rightMargin = UiUtil.dip2px(itemView.getContext(), 10);
                layoutParams.leftMargin = layoutParams.rightMargin;
            }
        }
    }

    @Override
    public void bindViewHolder(Context context, AbsBean abstractBean, View.OnClickListener listener) {

        // This requires an attached adapter; mAdapter is read without a null check.
        bindViewHolderFromType(context, abstractBean, mAdapter.getType(), listener);

    }

    private void bindViewHolderFromType(Context context, AbsBean abstractBean, int type, View.OnClickListener listener) {
        List<AbsBean> bannerInfos = abstractBean.getInfos();
        // With an empty or null list, setPages and start are skipped, so the banner keeps any
        // pages from an earlier bind.
        if (bannerInfos != null && bannerInfos.size() > 0) {
            mMZBannerView.setPages(bannerInfos, new MZHolderCreator() {
                @Override
                public BannerViewHolder createViewHolder() {
                    // A new page holder is made for each page, and every page holder carries the
                    // same click listener.
                    return new BannerViewHolder(listener);
                }

                @Override
                public boolean enableMZEffect(int position) {
                    // The MZ effect is turned on only for positions above 1.
                    return position > 1;
                }
            });
            mMZBannerView.start();
        }
    }

    @Override
    public void onHolderRecycled() {

        if(mMZBannerView != null){
            // Pausing on recycle stops autoplay while the row is off screen; bindViewHolder calls
            // start again when it sets new pages.
            mMZBannerView.pause();
        }

    }

    @Override
    public void onHolderDestroy(){

        if(mMZBannerView != null){
            mMZBannerView.c();
        }

        super.onHolderDestroy();

    }

    /**
     * Builds and binds one carousel page: an image sized to the screen width whose tag holds the
     * page's bean.
     */
    public static class BannerViewHolder implements MZViewHolder<AbsBean> {
        private ImageView mImageView;

        private int mImageWidth;
        private int mImageHeight;
        private View.OnClickListener mListener;

        public BannerViewHolder(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.layout_doc_108, null);
            mImageView = (ImageView) view.findViewById(R.id.image);

            mImageView.setOnClickListener(mListener);
            // The size is worked out on the first createView and cached in fields; the zero check
            // means later views from this instance reuse it.
            if (mImageWidth == 0) {
                // The screen width minus 20dp matches the two 10dp pager margins set in
                // initViewHolder.
                mImageWidth = UiUtil.getWidth(context, true) - UiUtil.dip2px(context, 20);
            }
            if (mImageHeight == 0) {
                // Integer math gives a 144:328 ratio; for a width of 1020px this is 144*1020/328,
                // or 447px.
                mImageHeight = 144 * mImageWidth / 328;
            }
            mImageView.getLayoutParams().width = mImageWidth;
            mImageView.getLayoutParams().height = mImageHeight;

            return view;
        }

        @Override
        public void onBind(Context context, int position, AbsBean bean) {

            ImageLoadUtil.getInstance(context).loadImageRound(bean.getBannerUrl(), mImageView, R.drawable.mzBannerViewDefaultDrawable, UiUtil.getRoundRadius(context.getApplicationContext()));
            // The tag is set on the image, not on the page root, because the click listener was
            // attached to the image in createView.
            mImageView.setTag(bean);

        }

        @Override
        public void onDestroy() {
            // Dropping the listener lets the page release its reference to the list's click
            // handler.
            mListener = null;
        }
    }
}
