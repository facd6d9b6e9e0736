/*
 * Binds a card with a title, banner, two fixed category slots, a play count, the app icon and
 * name, a status line, and a VIP play area whose look depends on the app's play-consume info. The
 * page id given at construction picks the branch. On page -48015 the VIP area and commodity strip
 * are hidden and an offline message shows. On other pages, a valid consume info shows its deadline
 * and a gold play button. Otherwise a consume button appears, and setupCommodityItemView fills it
 * from the first commodity and lays the rest out in a reusable horizontal strip of
 * ConsumeCommodityView children.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.ui.widgets.ConsumeCommodityView;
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

public class SJ_DocHolder_122_v2 extends AbsViewHolder {
    /**
     * Kept from the constructor id; bindViewHolder compares it with -48015 to choose the offline
     * layout.
     */
    private int mPageId;

    private View mItemView;
    private View mContainer;
    private TextView mTitleTv;
    private ImageView mImageIv;
    private TextView mClassifyTv1;
    private TextView mClassifyTv2;
    private TextView mPlayCountTv;
    private ImageView mIconIv;
    private TextView mNameTv;
    private TextView mDescTv;
    private FrameLayout mVipPlayLy;
    private TextView mVipPlayTv;
    private FrameLayout mVipConsumeLy;
    private TextView mVipConsumeTv;
    private LabelsPositionView mLabelsView;
    private LinearLayout mMoreCommodityLy;
    private LinearLayout mCommodityLy;

    /**
     * Both params share one width and height. The first strip item has no left margin and later
     * ones get 6dp, so spacing is added only between items.
     */
    private LinearLayout.LayoutParams mFirstCommodityItemLayoutParams;
    private LinearLayout.LayoutParams mOtherCommodityItemLayoutParams;

    public SJ_DocHolder_122_v2(View itemView, int id, ListRecyclerAdapter adapter) {
        super(itemView, id, adapter);

        mPageId = id;

        // Divides what is left after 60dp into 3.5 slots. If getWidth returns 1080 and 60dp
        // converts to 180 pixels, each item is (1080 - 180) / 3.5 = 257 pixels wide after the int
        // cast.
        int itemWidth = (int) ((UiUtil.getWidth(itemView.getContext(), true) - UiUtil.dip2px(itemView.getContext(), 60)) / 3.5d);
        int itemHeight = UiUtil.dip2px(itemView.getContext(), 50);
        int classifyPaddingH = UiUtil.dip2px(itemView.getContext(), 6);
        mFirstCommodityItemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        mFirstCommodityItemLayoutParams.setMargins(0, 0, 0, 0);
        mOtherCommodityItemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        mOtherCommodityItemLayoutParams.setMargins(classifyPaddingH, 0, 0, 0);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mItemView = itemView;

        mContainer = mItemView.findViewById(R.id.container_ly);
        mTitleTv = mItemView.findViewById(R.id.title);
        mImageIv = mItemView.findViewById(R.id.image);
        mClassifyTv1 = mItemView.findViewById(R.id.classify1);
        mClassifyTv2 = mItemView.findViewById(R.id.classify2);
        mPlayCountTv = mItemView.findViewById(R.id.play_count);
        mIconIv = mItemView.findViewById(R.id.icon);
        mNameTv = mItemView.findViewById(R.id.name);
        mDescTv = mItemView.findViewById(R.id.desc);

        mVipPlayLy = mItemView.findViewById(R.id.vip_play_ly);
        // The play and consume views are looked up inside the VIP play layout, so the item layout
        // must nest them under it.
        mVipPlayTv = mVipPlayLy.findViewById(R.id.vip_play);
        mVipConsumeLy = mVipPlayLy.findViewById(R.id.id_vip_consume);
        mVipConsumeTv = mVipPlayLy.findViewById(R.id.vip_consume);

        mLabelsView = (LabelsPositionView) mItemView.findViewById(R.id.labels_view);
        mMoreCommodityLy = mItemView.findViewById(R.id.more_commodity_ly);
        mCommodityLy = mItemView.findViewById(R.id.commodity);
    }

    @Override
    public void bindViewHolder(Context context, final AbsBean itemBean, View.OnClickListener clickListener) {
        // The root carries the card bean; the VIP and commodity views below are also tagged with
        // this card bean, not the app bean.
        mItemView.setTag(itemBean);
        mItemView.setOnClickListener(clickListener);
        /**
         * These data set to AppInfoView
         */
        List<AbsBean> beans = itemBean.getInfos();
        if (beans == null || beans.isEmpty()) return;
        // An exception, for instance when the first info is not an AppBean, is printed, and the
        // rest of the bind is skipped.
        try {
            AppBean appBean = (AppBean) beans.get(0);
            mTitleTv.setText(itemBean.getTitle());

            /**
             * 左上角标签
             */
            if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
                mLabelsView.setLabelBeans(appBean.getLabels(), 0, null);
            } else {
                mLabelsView.removeAllLayoutViews();
            }


            // The card banner is used when present, else the app banner; both load without
            // rounding here.
            if (!TextUtils.isEmpty(itemBean.getBannerUrl())) {
                ImageLoadUtil.getInstance(context).loadImage(itemBean.getBannerUrl(), mImageIv);
            } else {
                ImageLoadUtil.getInstance(context).loadImage(appBean.getBannerUrl(), mImageIv);
            }

            if (!TextUtils.isEmpty(appBean.getImageUrl())) {
                ImageLoadUtil.getInstance(context).loadImage(appBean.getImageUrl(), mIconIv);
            }

            mNameTv.setText(appBean.getTitle());

            String appClassify = appBean.getClassifyName();
            // When the category name is empty, both category views are hidden.
            if (!TextUtils.isEmpty(appClassify)) {
                // "," splits into zero elements, so size is 0 and both slots are hidden. "a,b,c"
                // puts "a" in slot 1 and "b" in slot 2.
                String[] classifyNames = appClassify.split(",");
                int size = Math.min(2, classifyNames.length);
                if (size == 1) {
                    mClassifyTv1.setVisibility(View.VISIBLE);
                    mClassifyTv1.setText(classifyNames[0]);
                    mClassifyTv2.setVisibility(View.GONE);
                } else if (size == 2) {
                    mClassifyTv1.setVisibility(View.VISIBLE);
                    mClassifyTv1.setText(classifyNames[0]);
                    mClassifyTv2.setVisibility(View.VISIBLE);
                    mClassifyTv2.setText(classifyNames[1]);
                } else {
                    mClassifyTv1.setVisibility(View.GONE);
                    mClassifyTv2.setVisibility(View.GONE);
                }
            } else {
                mClassifyTv1.setVisibility(View.GONE);
                mClassifyTv2.setVisibility(View.GONE);
            }

            /**
             * 推荐当前游戏标签
             */
            PlayGameBean playBean = (PlayGameBean) appBean.getPlayInfo();
            if (playBean != null) {
                mPlayCountTv.setText(context.getString(R.string.card_play_format_count, FormatUtil.formatCount(playBean.getPlayCount())));
                mPlayCountTv.setVisibility(View.VISIBLE);
            } else {
                mPlayCountTv.setVisibility(View.GONE);
            }

            if (mPageId == -48015) {
                mVipPlayLy.setVisibility(View.GONE);

                mDescTv.setText(context.getString(R.string.string_cloud_game_offline));
                mDescTv.setVisibility(View.VISIBLE);

                hideCommodityItemView();
            } else {
                PlayConsumeInfo playConsumeInfo = appBean.getPlayConsumeInfo();
                // A valid consume info shows its deadline, formatted as "yyyy-MM-dd HH:mm" inside
                // an HTML string resource, together with the gold play button. The consume layout
                // is hidden and its tags and listener are cleared, so a reused view cannot act on
                // an earlier commodity.
                if (playConsumeInfo != null && playConsumeInfo.isValid()) {
                    mDescTv.setText(Html.fromHtml(context.getString(R.string.string_cloud_game_consume_info,
                            FormatUtil.formatDate(playConsumeInfo.getDeadline(), "yyyy-MM-dd HH:mm"))));
                    mDescTv.setVisibility(View.VISIBLE);

                    mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_gold);
                    mVipPlayTv.setVisibility(View.VISIBLE);
                    mVipPlayTv.setTag(itemBean);
                    mVipPlayTv.setOnClickListener(clickListener);
                    mVipConsumeLy.setVisibility(View.GONE);
                    mVipConsumeLy.setTag(null);
                    mVipConsumeLy.setTag(R.id.id_vip_consume, null);
                    mVipConsumeLy.setOnClickListener(null);

                    hideCommodityItemView();
                } else {
                    // The status line shows the time-over text only when the info reports expiry.
                    // It is hidden when there is no info, or when the info is neither valid nor
                    // expired.
                    if (playConsumeInfo != null && playConsumeInfo.isExpire()) {
                        mDescTv.setText(context.getString(R.string.string_cloud_game_time_over));
                        mDescTv.setVisibility(View.VISIBLE);
                    } else {
                        mDescTv.setVisibility(View.GONE);
                    }

                    // The red background and cleared consume tags are defaults that
                    // setupCommodityItemView may replace. It turns the background green for a free
                    // first commodity and re-tags the layout, so this order has to stay.
                    mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_red);
                    mVipPlayTv.setVisibility(View.GONE);
                    mVipPlayTv.setTag(null);
                    mVipPlayTv.setOnClickListener(null);
                    mVipConsumeLy.setVisibility(View.VISIBLE);
                    mVipConsumeLy.setTag(null);
                    mVipConsumeLy.setTag(R.id.id_vip_consume, null);
                    mVipConsumeLy.setOnClickListener(null);
                    mVipConsumeTv.setCompoundDrawables(null, null, null, null);
                    mVipConsumeTv.setText(R.string.string_cloud_game_play);

                    setupCommodityItemView(context, itemBean, appBean.getPlayConsumeCommodities(), clickListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the single-card look: the plain card background on the root, no container
     * background, and the strip hidden.
     */
    private void hideCommodityItemView() {
        mMoreCommodityLy.setVisibility(View.GONE);
        mItemView.setBackgroundResource(R.drawable.ic_card_bg);
        mContainer.setBackground(null);
    }

    /**
     * The first commodity drives the consume button, and only the entries after it go into the
     * strip. A one-element list therefore shows no strip.
     */
    private void setupCommodityItemView(Context context, AbsBean absBean, List<PlayConsumeCommodityInfo> commodityList,
            View.OnClickListener clickListener) {
        if (commodityList != null && commodityList.size() > 0) {
            PlayConsumeCommodityInfo firstCommodity = commodityList.get(0);
            String times = FormatUtil.formatPlayTimes(firstCommodity.getPlayTimes());
            String subTitle;

            // Zero real diamonds selects the free-price string and a green button. Any other
            // amount is formatted into the price string together with the play times.
            if (firstCommodity.getRealDiamonds() == 0) {
                subTitle = context.getString(R.string.string_cloud_game_consume_price_zero, times);
                mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_green);
            } else {
                subTitle = context.getString(R.string.string_cloud_game_consume_price, firstCommodity.getRealDiamonds(), times);
            }

            // The consume layout carries the card bean as its plain tag and the first commodity
            // under the id_vip_consume key, so the click listener can read both.
            mVipConsumeLy.setTag(absBean);
            mVipConsumeLy.setTag(R.id.id_vip_consume, firstCommodity);
            mVipConsumeLy.setOnClickListener(clickListener);
            mVipConsumeTv.setCompoundDrawables(null, null, null, null);
            mVipConsumeTv.setText(subTitle);

            if (commodityList.size() > 1) { // update commodity view.
                mMoreCommodityLy.setVisibility(View.VISIBLE);
                mItemView.setBackgroundResource(R.drawable.ic_card_bg_gray);
                mContainer.setBackgroundResource(R.drawable.ic_card_bg_top_round);

                int size = commodityList.size();
                int itemIndex;
                View itemView;

                // Children are reused by position: commodity i goes into child i - 1, and new
                // views are created only past the existing child count.
                int count = mCommodityLy.getChildCount();
                for (int i = 1; i < size; i++) {
                    PlayConsumeCommodityInfo commodity = commodityList.get(i);
                    itemIndex = i - 1;
                    if (itemIndex < count) {
                        View existView = mCommodityLy.getChildAt(itemIndex);
                        // A child at that position that is not a ConsumeCommodityView is left
                        // unchanged.
                        if (existView instanceof ConsumeCommodityView) {
                            ConsumeCommodityView commodityView = (ConsumeCommodityView) existView;

                            commodityView.setVisibility(View.VISIBLE);
                            commodityView.setTag(absBean);
                            commodityView.setupView(commodity);
                            commodityView.setOnClickListener(clickListener);
                        }
                    } else {
                        itemView = newCommodityItemView(context, commodity);
                        if (itemView != null) {
                            itemView.setTag(absBean);
                            itemView.setOnClickListener(clickListener);
                            // The first child added to an empty strip gets the margin-free params;
                            // later ones get the 6dp left margin.
                            if (mCommodityLy.getChildCount() == 0) {
                                mCommodityLy.addView(itemView, mFirstCommodityItemLayoutParams);
                            } else {
                                mCommodityLy.addView(itemView, mOtherCommodityItemLayoutParams);
                            }
                        }
                    }
                }

                // hide leftover item views from a previous bind
                itemIndex = size - 1;
                // Four commodities and five existing children reuse children 0 to 2 and hide
                // children 3 and 4. With one existing child, child 0 is reused, two views are
                // added and nothing is hidden.
                if (itemIndex < count) {
                    for (int i = itemIndex; i < count; i++) {
                        mCommodityLy.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else {
                hideCommodityItemView();
            }
        } else {
            // With no commodities, the consume button shows the maintaining text and keeps the
            // listener cleared earlier in bindViewHolder, so it does not respond to clicks.
            mVipConsumeTv.setText(R.string.string_maintaining);

            hideCommodityItemView();
        }
    }

    private View newCommodityItemView(Context context, PlayConsumeCommodityInfo commodityInfo) {
        // Returns null when the context or commodity is null; the caller then adds no view for
        // that position.
        return (context != null && commodityInfo != null) ? new ConsumeCommodityView(context, commodityInfo) : null;
    }

    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void refreshDownloadState(AbsBean itemBean) {

    }
}
