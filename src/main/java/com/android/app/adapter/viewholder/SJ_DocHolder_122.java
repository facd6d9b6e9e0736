/*
 * Binds a card for the first app in the item's info list. It shows a rounded banner, icon, title,
 * short description, corner labels, up to two gray category chips, a red play-count chip and a
 * clickable VIP play area. The item view itself gets no tag or listener; only the VIP play layout
 * carries the app bean and the click listener. When the info list is empty, every bound view is
 * reset, so a reused holder shows a blank card. refreshDownloadState is empty, so calling it
 * during binding has no effect.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.widgets.ClassifyTextView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class SJ_DocHolder_122 extends AbsViewHolder {
    private View mItemView;

    private ImageView mBigImageIv;
    private ImageView mAppIconIv;
    private TextView mNameText;
    private TextView mDescribeText;


    private LinearLayout mVipPlayView;

    private LinearLayout mClassifyLayout;
    private LabelsPositionView mLabelsView;

    private int mClassifyPaddingH;
    private LinearLayout.LayoutParams mClassifyLayoutParams;

    public SJ_DocHolder_122(View itemView, int id, ListRecyclerAdapter adapter) {
        super(itemView, id, adapter);

        // 5dp in pixels, used as the right margin for all category chips through this one shared
        // LayoutParams instance.
        mClassifyPaddingH = UiUtil.dip2px(itemView.getContext(), 5);
        mClassifyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;

        mBigImageIv = (ImageView) mItemView.findViewById(R.id.image);
        mAppIconIv = (ImageView) mItemView.findViewById(R.id.icon);
        mClassifyLayout = (LinearLayout) mItemView.findViewById(R.id.classify);
        mNameText = (TextView) mItemView.findViewById(R.id.name);
        mDescribeText = (TextView) mItemView.findViewById(R.id.describe);

        mVipPlayView = (LinearLayout) mItemView.findViewById(R.id.vip_play);
        mLabelsView = (LabelsPositionView) mItemView.findViewById(R.id.labels_view);
    }

    @Override
    public void bindViewHolder(Context context, final AbsBean itemBean, View.OnClickListener clickListener) {
        /**
         * These data set to AppInfoView
         */
        List<AbsBean> beans = itemBean.getInfos();
        // With no infos the views are cleared and nothing is bound, including the banner, because
        // its fallback needs the app.
        if (beans == null || beans.isEmpty()) {
            // Clearing the tag and listener stops a click on a blank card from acting on the app
            // it last showed.
            mVipPlayView.setTag(null);
            mVipPlayView.setOnClickListener(null);
            mNameText.setText(null);
            mDescribeText.setText(null);
            mBigImageIv.setImageDrawable(null);
            mAppIconIv.setImageDrawable(null);
            mClassifyLayout.removeAllViews();
            mLabelsView.removeAllLayoutViews();
            return;
        }
        // An exception, for instance when the first info is not an AppBean, is printed, and the
        // rest of the bind is skipped.
        try {
            AppBean appBean = (AppBean) beans.get(0);
            mVipPlayView.setTag(appBean);
            mVipPlayView.setOnClickListener(clickListener);

            /**
             * These data set to bigImage
             */
            if (!TextUtils.isEmpty(itemBean.getBannerUrl())) {
                // The card's banner is used when present; otherwise the app's banner is used. Both
                // use a fixed corner radius of 5 rather than the UiUtil radius applied to the
                // icon.
                ImageLoadUtil.getInstance(context).loadImageRound(itemBean.getBannerUrl(), mBigImageIv, 5);
            } else {
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getBannerUrl(), mBigImageIv, 5);
            }
            if (!TextUtils.isEmpty(appBean.getImageUrl())) {
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getImageUrl(), mAppIconIv, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            }

            refreshDownloadState(appBean);

            mNameText.setText(appBean.getTitle());
            mDescribeText.setText(appBean.getSDesc());


            /**
             * 左上角标签
             */
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }

            // Chips are removed before rebuilding because the holder's views are reused across
            // items.
            mClassifyLayout.removeAllViews();

            String appClassify = appBean.getClassifyName();
            if (!TextUtils.isEmpty(appClassify)) {
                // Only the first two names become chips. "a,b,c" yields "a" and "b", and ","
                // splits into nothing, so no category chip is added.
                String[] classifyNames = appClassify.split(",");
                int size = Math.min(2, classifyNames.length);
                for (int i = 0; i < size; i++) {
                    mClassifyLayout.addView(
                            new ClassifyTextView(context).setClassifyGrayText(classifyNames[i]),
                            mClassifyLayoutParams);
                }
            }

            /**
             * 推荐当前游戏标签
             */
            PlayGameBean playBean = (PlayGameBean) appBean.getPlayInfo();
            // The play-count chip follows the category chips and is added without the shared
            // params, so it has no right margin. Its format string is the fixed
            // card_play_format_count resource.
            if (playBean != null) {
                mClassifyLayout.addView(
                        new ClassifyTextView(context).setClassifyRedText(context.getString(R.string.card_play_format_count,
                                FormatUtil.formatCount(playBean.getPlayCount()))));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Left empty: this holder keeps no download view, so there is nothing to update.
     */
    @Override
    public void refreshDownloadState(AbsBean itemBean) {

    }

    @Override
    public void onHolderRecycled() {

    }
}
