/*
 * Binds a horizontal strip of half-rectangle game cards. The root HSlideView receives the bean's
 * child list with this holder as the helper. bindItemView fills each card with a top-rounded
 * banner, labels, and data from the first app in that child's own list: name, description,
 * classification chips, size, play count, and play and download buttons. The card width, chip
 * margins and edge spacing are fixed in the constructor. refreshDownloadState also forwards to the
 * slide view, so download changes reach the cards.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.IHSlideHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.widgets.ClassifyTextView;
import com.android.app.ui.widgets.HSlideView;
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

/**
 * APP自定义viewholder
 * 113: 半矩形滚动条
 */
public class SJ_DocHolder_113 extends AbsViewHolder implements IHSlideHelper {
    //好样推荐宽占比
    private double mScale = 0.90;

    //ui区域
    private HSlideView mScrollView;

    /**
     * 90% of the screen width, e.g. 1080 * 0.90 = 972 px. Only the width is fixed; the height
     * comes from the layout.
     */
    private int mItemViewWidth;

    //adt间距
    private int deviceLargeSpace;
    //adt间距
    private int deviceMidSpace;

    /**
     * A 5 dp right margin between chips, held in the one LayoutParams instance that every chip is
     * added with.
     */
    private int mClassifyPaddingH;

    private LinearLayout.LayoutParams mClassifyLayoutParams;

    public SJ_DocHolder_113(View itemView, int type, ListRecyclerAdapter adater) {
        super(itemView, type, adater);

        //item的宽高
        mItemViewWidth = (int) (getScreenWidth() * mScale);

        //头尾坐标拉开
        Context context = itemView.getContext();
        deviceLargeSpace = UiUtil.dip2px(context, 11.0F);
        deviceMidSpace = UiUtil.dip2px(context, 13.0F);

        mClassifyPaddingH = UiUtil.dip2px(context,5);

        mClassifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0,0,mClassifyPaddingH,0);
    }

    @Override
    protected void initViewHolder(View itemView,Object... objs) {
        mScrollView = (HSlideView) itemView;
    }

    @Override
    public void bindViewHolder(Context context, AbsBean dataBean, final View.OnClickListener listener) {
        mScrollView.setOnItemClickListener(listener);
        mScrollView.addItems(mAdapter.getType(),dataBean.getItemViewType(),dataBean.getInfos(),this);
    }

    @Override
    public void bindItemView(Context context,int type, AbsBean dataBean, int position,View itemView, final View.OnClickListener listener) {
        ImageView mImage = itemView.findViewById(R.id.image);
        LinearLayout mClassify = itemView.findViewById(R.id.classify);
        TextView mName = itemView.findViewById(R.id.name);
        TextView mDescribe = itemView.findViewById(R.id.describe);
        TextView mPlay = itemView.findViewById(R.id.play);
        View mDivider = itemView.findViewById(R.id.divide);
        DownloadView mDownload = itemView.findViewById(R.id.download);
        LabelsPositionView mLabelsView = itemView.findViewById(R.id.labels_view);

        // The card root's LayoutParams must be LinearLayout.LayoutParams; only the width is
        // overridden.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        imageParams.width = mItemViewWidth;

        itemView.setTag(dataBean);
        itemView.setOnClickListener(listener);
        bindItemData(context, mImage, mClassify, mName, mDescribe,
                mLabelsView, mPlay, mDivider, mDownload, dataBean, position,listener);
    }

    private void bindItemData(Context context,
                              ImageView mImage, LinearLayout mClassify,
                              TextView mName, TextView mDescribe,
                              LabelsPositionView mLabelsView, TextView mPlay,
                              View mDivider,
                              DownloadView mDownload,
                              AbsBean dataBean,
                              int position,
                              View.OnClickListener listener) {

        /* <!-- 水平 List item--> */
        //banner图
        if (!TextUtils.isEmpty(dataBean.getBannerUrl())){
            // The corner radius is (int) (0.90 * 10) = 9, and it is passed to the loader as is.
            ImageLoadUtil.getInstance(context).loadImageRoundTop(dataBean.getBannerUrl(), mImage,(int) (mScale * 10));
        } else {
            mImage.setImageDrawable(null);
        }

        //标签
        if (dataBean != null && dataBean instanceof SubjectBean){
            // Labels are shown only for a SubjectBean with a non-empty list; all other cases clear
            // the labels of a reused card.
            SubjectBean subject = (SubjectBean) dataBean;
            if (subject.getLabels() != null && subject.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(subject.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }
        } else {
            mLabelsView.removeAllLayoutViews();
        }

        //游戏名称、简介、分类标签
        List<AbsBean> apps = dataBean.getInfos();
        // With no child apps the method stops here, so the name, chips and buttons are not rebound
        // for this card.
        if (apps == null || apps.isEmpty()) return;
        // Any exception here, such as a first child that is not an AppBean or play info that is
        // not a PlayGameBean, is printed and leaves the card partly bound.
        try {
            AppBean app = (AppBean) apps.get(0);
            // Calls the one-argument override, which updates the base state and also pushes the
            // state to the slide view.
            refreshDownloadState(app);
            mName.setText(app.getTitle());
            mDescribe.setText(app.getSDesc());
            mPlay.setOnClickListener(listener);
            mPlay.setTag(app);
            mDownload.setOnClickListener(listener);
            mDownload.setTag(app);

            // Chips are cleared first because cards are reused and each bind appends new ones.
            mClassify.removeAllViews();
            String classify = app.getClassifyName();
            if (!TextUtils.isEmpty(classify)) {
                String[] items = classify.split(",");
                // At most two classification chips: "Puzzle,Casual,Arcade" yields Puzzle and
                // Casual. The size chip is added after them.
                int eNumber = Math.min(2,items.length);
                for (int i = 0; i < eNumber; i++) {
                    mClassify.addView(new ClassifyTextView(context).setClassifyText(items[i]),mClassifyLayoutParams);
                }
            }
            //大小
            mClassify.addView(new ClassifyTextView(context).setClassifyText(FormatUtil.formatFileSize(app.getDownSize())),mClassifyLayoutParams);

            //试玩按钮文字
            int texId = ViewHelper.formatPlayButton(context,app,mPlay);
            //试玩人数
            PlayGameBean playInfo = (PlayGameBean) app.getPlayInfo();
            // With play info, the play button and divider show only when the play time is above 0.
            // Without it, they show only when the play status equals 3.
            if (null != playInfo) {
                // The play count is formatted into the string chosen by formatPlayButton. This
                // chip is added without mClassifyLayoutParams, so it has no right margin.
                mClassify.addView(new ClassifyTextView(context).setClassifyRedText(context.getString(texId,FormatUtil.formatCount(playInfo.getPlayCount()))));
                mPlay.setVisibility(playInfo.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
                mDivider.setVisibility(playInfo.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
            } else {
                mPlay.setVisibility(app.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
                mDivider.setVisibility(app.getPlayStatus() != 3 ? View.GONE : View.VISIBLE);
            }

            // Runs after the play logic on purpose: when the config hides the download button, the
            // divider is hidden too, overriding the visibility set above.
            if (InitConfigUtil.getInstance(context).isShowDownload()) {
                mDownload.setVisibility(View.VISIBLE);
            } else {
                mDownload.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshDownloadState(Context context, DownloadView downloadBtn, AbsBean dataBean) {
        // A null bean is ignored.
        if (dataBean != null)
            DownloadHelper.formatDownloadBtnState(context, dataBean, downloadBtn, mAdapter, false);
    }

    @Override
    public void refreshDownloadState(AbsBean dataBean) {
        // After the base update, the same bean is forwarded to the slide view so its cards can
        // refresh their download buttons.
        super.refreshDownloadState(dataBean);
        mScrollView.refreshDownloadState(dataBean);
    }

    @Override
    public void onHolderRecycled() {

    }

    /**
     * The first position gets left padding, the last gets right padding, and middle positions are
     * zeroed. A single item takes only the first branch.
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
        return R.layout.layout_game_1001;
    }
}
