/*
 * Builds a titled, horizontally sliding row of small square app icons, each showing name, labels,
 * and a play count or download count. As with other slide rows, the holder passes its bean's
 * children and itself to an HSlideView. bindItemView then sizes and fills each child, and
 * handleItemDecoration adds outer gaps at the row ends. Widths and spacing are computed once in
 * the constructor.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.IHSlideHelper;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.widgets.HSlideView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

/**
 * 横向小方图标
 */
public class SJ_DocHolder_109 extends AbsViewHolder implements IHSlideHelper {

    private HSlideView mScrollView;
    private View mItemView;
    private TextView mTitleText;

    private int mItemViewWidth;
    private int deviceLargeSpace;//左右算是大间距
    private int deviceMidSpace;
    private int mClassifyPaddingH;
    private LinearLayout.LayoutParams mClassifyLayoutParams;

    public SJ_DocHolder_109(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
        // Each child is 1.15/4 of the screen width, so a bit under four icons show at once; on a
        // 1080px screen this gives 310px.
        mItemViewWidth = (int) (getScreenWidth()*1.15/4);
        deviceLargeSpace = UiUtil.dip2px(itemView.getContext(), 11);
        deviceMidSpace = UiUtil.dip2px(itemView.getContext(), 13);

        mClassifyPaddingH = UiUtil.dip2px(itemView.getContext(), 5);
        mClassifyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH,0);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;
        mTitleText = (TextView) mItemView.findViewById(R.id.title);
        mScrollView = (HSlideView) mItemView.findViewById(R.id.scrollView);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {

        mTitleText.setText(bean.getTitle());
        // The title is hidden when it is empty or is the literal text "null".
        mTitleText.setVisibility(TextUtils.isEmpty(bean.getTitle())||bean.getTitle().equals("null")||bean.getTitle() == null ? View.GONE:View.VISIBLE);
        mScrollView.setOnItemClickListener(listener);

        mItemView.setOnClickListener(listener);
        mItemView.setTag(bean);

        // The adapter type is read without a fallback, so this requires an attached adapter.
        mScrollView.addItems(mAdapter.getType(),bean.getItemViewType(), bean.getInfos(),this);

    }

    @Override
    public void bindItemView(Context context, int type, AbsBean bean,int postion, View view, View.OnClickListener listener) {
        ImageView imgHeader = (ImageView) view.findViewById(R.id.icon);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView tvDesc = (TextView) view.findViewById(R.id.play_count);
        LabelsPositionView labelsPositionView = (LabelsPositionView) view.findViewById(R.id.labels_view);

        LinearLayout.LayoutParams lpLinear = (LinearLayout.LayoutParams) view.getLayoutParams();
        lpLinear.width = mItemViewWidth;

        view.setTag(bean);
        view.setOnClickListener(listener);

        // Only the views listed here are bound; these items have no download or play button.
        bindItemData(context, imgHeader, tvName, tvDesc, labelsPositionView, bean,postion);
    }

    private void bindItemData(Context context, ImageView imgHeader, TextView tvName, TextView tvDesc,LabelsPositionView labelsPositionView, AbsBean bean,int postion) {
        // Beans that are null or not an AppBean are skipped entirely, so the child keeps the text
        // and image from its earlier bind.
        if (bean == null || !(bean instanceof AppBean)) return;
        try {
            AppBean appBean = (AppBean) bean;

            // The child's position in the row is stored on the bean as its current download page
            // id before anything else is bound.
            appBean.setDownCurrentPageId(postion);//设置下载当前页面

            // An empty image URL skips loading and leaves the icon view unchanged.
            if (!TextUtils.isEmpty(appBean.getImageUrl())) {
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getImageUrl(), imgHeader, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            }

            tvName.setText(appBean.getTitle());

            //显示标签
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                labelsPositionView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                labelsPositionView.removeAllLayoutViews();
            }

            PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
            if(playGameBean != null){
                // With play info, the format string comes from ViewHelper.getPlayCount and is
                // filled with the formatted play count; without it, the formatted download count
                // is shown.
                tvDesc.setText(context.getString(ViewHelper.getPlayCount(appBean), FormatUtil.formatCount(playGameBean.getPlayCount())));//播放次数
            } else {
                tvDesc.setText(context.getString(R.string.card_format_download_count, FormatUtil.formatCount(appBean.getDownloadCount())));//下载次数
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleItemDecoration(Rect outRect, int position) {
        // The first-item check wins, so a single child gets only a left gap; middle children have
        // both sides reset to zero.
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
    public void refreshDownloadState(Context context, DownloadView mDownLoveView, AbsBean bean) {

    }

    @Override
    public void onHolderRecycled() {

    }


    @Override
    public int getView() {
        return R.layout.layout_item_app_1007;
    }
}
