/*
 * Builds a horizontally sliding row of game cards, each showing icon, name, play count or size,
 * labels, and play and download buttons. The holder hands its bean's child list and itself, as the
 * IHSlideHelper, to an HSlideView. That helper role supplies bindItemView to fill each child and
 * handleItemDecoration to space the children. Item width and edge spacing are computed once in the
 * constructor and shared by every child. Download-state refreshes pass through this holder into
 * the slide view, so visible child buttons update.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.IHSlideHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.widgets.HSlideView;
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
 * 横向滑动卡片
 */
public class SJ_DocHolder_104 extends AbsViewHolder implements IHSlideHelper {

    private HSlideView mScrollView;

    private int mItemViewWidth;
    private int deviceLargeSpace;//左右算是大间距
    private int deviceMidSpace;

    public SJ_DocHolder_104(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
        // Each child is 37.5% of the screen width, so about two and a half cards show at once; on
        // a 1080px screen this gives 405px.
        mItemViewWidth = (int) (getScreenWidth() * 0.375);
        // Outer gap, in pixels, that handleItemDecoration puts before the first child and after
        // the last child.
        deviceLargeSpace = UiUtil.dip2px(itemView.getContext(), 11);
        deviceMidSpace = UiUtil.dip2px(itemView.getContext(), 13);

    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mScrollView = (HSlideView) itemView.findViewById(R.id.scrollview);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {
        mScrollView.setOnItemClickListener(listener);
        // The adapter type falls back to 104 when no adapter is attached, and passing this makes
        // the slide view use this holder's bindItemView for every child it creates.
        mScrollView.addItems(mAdapter != null ? mAdapter.getType() : 104, bean.getItemViewType(), bean.getInfos(),this);
    }

    @Override
    public void bindItemView(Context context, int type, AbsBean bean,int postion, View view, View.OnClickListener listener) {
        ImageView imgIcon = (ImageView) view.findViewById(R.id.icon);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView tvDesc = (TextView) view.findViewById(R.id.play_count);
        TextView tvPlay = (TextView) view.findViewById(R.id.play);
        View vDivide = view.findViewById(R.id.divide);
        DownloadView btnDown = (DownloadView) view.findViewById(R.id.download);
        LabelsPositionView labelsPositionView = (LabelsPositionView) view.findViewById(R.id.labels_view);

        // The cast requires the child's parent to be a LinearLayout; other layout params would
        // throw before anything is bound.
        LinearLayout.LayoutParams lpLinear = (LinearLayout.LayoutParams) view.getLayoutParams();
        lpLinear.width = mItemViewWidth;

        // The bean goes in the tag so the shared click listener can tell which child was clicked.
        view.setTag(bean);
        view.setOnClickListener(listener);
        bindItemData(context, imgIcon, tvName, tvDesc, labelsPositionView, tvPlay,vDivide, btnDown, bean,postion,listener);
    }

    private void bindItemData(Context context, ImageView imgIcon, TextView tvName, TextView tvDesc, LabelsPositionView labelsPositionView, TextView tvPlay,View vDivide, DownloadView btnDown, AbsBean bean,int postion, View.OnClickListener listener) {
        // Any exception, including a ClassCastException when the bean is not an AppBean, is
        // printed and stops binding partway, so later views keep whatever an earlier bind left in
        // them.
        try {
            AppBean appBean = (AppBean) bean;
            refreshDownloadState(context, btnDown, bean);//下载按钮
            ImageLoadUtil.getInstance(context).loadImage(appBean.getImageUrl(), imgIcon);
            tvName.setText(appBean.getTitle());//名称

            //设置播放按钮
            int desc = ViewHelper.formatPlayButton(context, appBean, tvPlay);
            // With play info, the description is the string resource picked by formatPlayButton,
            // filled with the formatted play count, and the play button and divider show only when
            // play time is above zero.
            PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
            if (playGameBean != null) {
                tvDesc.setText(context.getString(desc, FormatUtil.formatCount(playGameBean.getPlayCount())));//播放次数
                if (playGameBean.getPlayTime() > 0) {
                    tvPlay.setVisibility(View.VISIBLE);
                    vDivide.setVisibility(View.VISIBLE);
                } else {
                    tvPlay.setVisibility(View.GONE);
                    vDivide.setVisibility(View.GONE);
                }
            } else {
                // Without play info, the file size is shown instead, and the play button and
                // divider appear only when the play status equals 3.
                tvDesc.setText(FormatUtil.formatFileSize(appBean.getDownSize()));//大小
                if(appBean.getPlayStatus() != 3){
                    tvPlay.setVisibility(View.GONE);
                    vDivide.setVisibility(View.GONE);
                } else {
                    tvPlay.setVisibility(View.VISIBLE);
                    vDivide.setVisibility(View.VISIBLE);
                }
                btnDown.setHorizontalGravity(1);//水平对齐方式居中
            }

            //显示标签
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                labelsPositionView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                labelsPositionView.removeAllLayoutViews();
            }

            //监听播放按钮
            tvPlay.setOnClickListener(listener);
            tvPlay.setTag(bean);

            //监听下载按钮
            btnDown.setOnClickListener(listener);
            btnDown.setTag(bean);

            //根据配置控制下载按钮显示
            if (InitConfigUtil.getInstance(context).isShowDownload()) {
                btnDown.setVisibility(View.VISIBLE);
            } else {
                // GONE drops the button's space when a play time exists; INVISIBLE keeps the space
                // so the row layout stays the same width.
                if (playGameBean != null && playGameBean.getPlayTime() > 0) {
                    btnDown.setVisibility(View.GONE);
                } else {
                    btnDown.setVisibility(View.INVISIBLE);
                }
                vDivide.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshDownloadState(Context context, DownloadView mDownLoveView, AbsBean bean) {
        // A null bean leaves the button untouched rather than formatting it.
        if (bean != null) {
            DownloadHelper.formatDownloadBtnState(context, bean, mDownLoveView, mAdapter, false);
        }
    }

    @Override
    public void refreshDownloadState(AbsBean bean) {
        super.refreshDownloadState(bean);
        // Forwarding to the slide view lets it refresh the download buttons of the children it
        // holds, which this holder does not track itself.
        mScrollView.refreshDownloadState(bean);
    }

    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void handleItemDecoration(Rect outRect, int position) {
        // The first-item check wins, so a row with only one child gets a left gap and no right
        // gap; middle children have both sides reset to zero.
        if(mScrollView.isFirstItem(position)){
            outRect.left = deviceLargeSpace;
        }else if(mScrollView.isLastItem(position)){
            outRect.right = deviceLargeSpace;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    @Override
    public int getView() {
        return R.layout.layout_game_1003;
    }

}
