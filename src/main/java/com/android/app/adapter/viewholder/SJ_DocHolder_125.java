/*
 * Builds a card for a subject whose inner beans are AppBeans, with a video or banner, labels, an
 * icon, up to two category tags and a play count, plus a bottom button area. The first AppBean
 * fills the card's content. The bind then picks one of three button states: offline for page id
 * -48015, a paid-until notice when any AppBean has valid consume info, or a list of purchasable
 * commodities. Commodity views are kept as children of the commodity row and reused by position
 * across binds, and extra children are hidden. Layout params built in the constructor are shared
 * by every commodity view this holder adds.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.bean.PlayCouponListInfo;
import com.android.app.bean.VideoInfo;
import com.android.app.ui.widgets.ConsumeCommodityView;
import com.android.app.ui.widgets.JzVideoPlayerView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SJ_DocHolder_125 extends AbsViewHolder {
    private TextView mTitleTv;
    private ImageView mImageIv;
    private JzVideoPlayerView mPlayerView;

    private ImageView mIconIv;
    private TextView mNameTv;

    private TextView mPlayCountTv;
    private TextView mClassifyTv1;
    private TextView mClassifyTv2;

    private FrameLayout mVipPlayLy;
    private TextView mVipPlayTv;
    private FrameLayout mVipConsumeLy;
    private TextView mVipConsumeTv;
    private TextView mDescTv;

    private TextView mCouponCountTv;
    private LabelsPositionView mLabelsView;

    private LinearLayout mMoreCommodityLy;
    private LinearLayout mCommodityLy;
    private View mContainer;
    private View mItemView;

    /**
     * Compared in bindViewHolder against -48015 to choose the offline layout.
     */
    private int mPageId;

    /**
     * The same two LayoutParams objects are passed to every added commodity view: the first child
     * gets no margin, and later children get a 6dp left gap.
     */
    private LinearLayout.LayoutParams mFirstCommodityItemLayoutParams;
    private LinearLayout.LayoutParams mOtherCommodityItemLayoutParams;

    public SJ_DocHolder_125(View itemView, int pageId, ListRecyclerAdapter adapter) {
        super(itemView, pageId, adapter);

        mPageId = pageId;

        // Three and a half items fit in the screen width less 60dp; e.g. a width of 1080px with
        // 60dp = 180px gives (1080 - 180) / 3.5 = 257.14, truncated to 257px.
        int itemWidth = (int) ((UiUtil.getWidth(itemView.getContext(), true) - UiUtil.dip2px(itemView.getContext(), 60)) / 3.5);
        int h = UiUtil.dip2px(itemView.getContext(), 50);

        int unit = UiUtil.dip2px(itemView.getContext(), 6);

        mFirstCommodityItemLayoutParams = new LinearLayout.LayoutParams(itemWidth, h);
        mFirstCommodityItemLayoutParams.setMargins(0, 0, 0, 0);

        mOtherCommodityItemLayoutParams = new LinearLayout.LayoutParams(itemWidth, h);
        mOtherCommodityItemLayoutParams.setMargins(unit, 0, 0, 0);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mItemView = itemView;
        mContainer = itemView.findViewById(R.id.container_ly);
        mTitleTv = (TextView) itemView.findViewById(R.id.title);
        mImageIv = (ImageView) itemView.findViewById(R.id.image);
        mPlayerView = (JzVideoPlayerView) itemView.findViewById(R.id.video);
        mCouponCountTv = (TextView) itemView.findViewById(R.id.play_coupon_count);
        mClassifyTv1 = (TextView) itemView.findViewById(R.id.classify1);
        mClassifyTv2 = (TextView) itemView.findViewById(R.id.classify2);
        mPlayCountTv = (TextView) itemView.findViewById(R.id.play_count);
        mIconIv = (ImageView) itemView.findViewById(R.id.icon);
        mNameTv = (TextView) itemView.findViewById(R.id.name);
        mDescTv = (TextView) itemView.findViewById(R.id.desc);

        mVipPlayLy = (FrameLayout) itemView.findViewById(R.id.vip_play_ly);
        // These three lookups search inside vip_play_ly, so the layout must nest the play text and
        // the consume views under that frame.
        mVipPlayTv = (TextView) mVipPlayLy.findViewById(R.id.vip_play);
        mVipConsumeLy = (FrameLayout) mVipPlayLy.findViewById(R.id.id_vip_consume);
        mVipConsumeTv = (TextView) mVipPlayLy.findViewById(R.id.vip_consume);
        mLabelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);

        mMoreCommodityLy = (LinearLayout) itemView.findViewById(R.id.more_commodity_ly);
        mCommodityLy = (LinearLayout) itemView.findViewById(R.id.commodity);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean info, View.OnClickListener l) {
        // The outer subject bean goes on the item view so that the shared listener can tell which
        // card was clicked.
        mItemView.setTag(info);
        mItemView.setOnClickListener(l);

        List<AbsBean> mInfos = info.getInfos();
        // With no inner beans, the bind stops after the click setup, and all other views keep what
        // an earlier bind put there.
        if (mInfos == null || mInfos.isEmpty()) {
            return;
        }

        // Every inner bean is cast to AppBean. Any exception is only printed, so the card can stay
        // partly bound.
        try {
            AppBean appBean = (AppBean) mInfos.get(0);
            setupItemView(context, info, appBean);
            if (mPageId != -48015) {
                PlayConsumeInfo playConsumeInfo = null;
                // Only the first AppBean with non-null, valid consume info is used, and the loop
                // breaks there.
                for (int i = 0; i < mInfos.size(); i++) {
                    AppBean item = (AppBean) mInfos.get(i);
                    PlayConsumeInfo consume = item.getPlayConsumeInfo();
                    if (consume != null && consume.isValid()) {
                        playConsumeInfo = consume;
                        break;
                    }
                }

                // These defaults are set before the branches so that a recycled card drops the
                // gold, green or coupon state of an earlier bind. The branches override them where
                // needed.
                mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_red);
                mCouponCountTv.setVisibility(View.GONE);
                // The deadline is formatted as "yyyy-MM-dd HH:mm" and put into an HTML string
                // resource, so the text can carry markup.
                if (playConsumeInfo != null) {
                    mDescTv.setText(Html.fromHtml(context.getString(R.string.string_cloud_game_consume_info,
                            FormatUtil.formatDate(playConsumeInfo.getDeadline(), "yyyy-MM-dd HH:mm"))));

                    mDescTv.setVisibility(View.VISIBLE);

                    mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_gold);

                    mVipPlayTv.setVisibility(View.VISIBLE);
                    mVipPlayTv.setTag(info);
                    mVipPlayTv.setOnClickListener(l);

                    mVipConsumeLy.setVisibility(View.GONE);
                    // Both the plain tag and the keyed tag are cleared, so a click cannot read
                    // commodity or coupon data left from a previous bind.
                    mVipConsumeLy.setTag(null);
                    mVipConsumeLy.setTag(R.id.id_vip_consume, null);
                    mVipConsumeLy.setOnClickListener(null);

                    hideCommodityItemView();

                } else {
                    List<List<PlayConsumeCommodityInfo>> mBeans = new ArrayList<>(mInfos.size());
                    List<PlayCouponInfo> couponInfos = new ArrayList<>();
                    int min = 0;
                    for (int i = 0; i < mInfos.size(); i++) {
                        AppBean item = (AppBean) mInfos.get(i);

                        List<PlayConsumeCommodityInfo> commodities = item.getPlayConsumeCommodities();
                        if (commodities != null && commodities.size() > 0) {
                            // min holds the shortest non-empty commodity list, and 0 means none
                            // seen yet; e.g. sizes 3, 0, 2 skip the empty list and give min 3,
                            // then 2.
                            min = min > 0 ? Math.min(min, commodities.size()) : commodities.size();
                            mBeans.add(commodities);
                        }

                        if (item.enablePlayCoupon() && item.getPlayCoupons() != null) {
                            for (PlayCouponInfo couponInfo : item.getPlayCoupons()) {
                                if (couponInfo == null)
                                    continue;
                                // contains relies on PlayCouponInfo equality, so a coupon shared
                                // by several apps is kept once, in order of first appearance.
                                if (!couponInfos.contains(couponInfo)) {
                                    couponInfos.add(couponInfo);
                                }
                            }
                        }
                    }

                    // keep only commodities whose price is the same across all apps
                    List<PlayConsumeCommodityInfo> commodityInfos = new ArrayList<>(min);
                    if (mBeans.size() > 0) {
                        // Lists are compared by index for the first min positions only, and the
                        // kept entry comes from the first app; e.g. [A1,B1,C1] and [A2,B2] give
                        // min 2, keep A1 only if A1.priceEquals(A2), and never look at C1.
                        for (int i = 0; i < min; i++) {
                            PlayConsumeCommodityInfo commodityInfo = mBeans.get(0).get(i);
                            boolean add = true;
                            for (int j = 1; j < mBeans.size(); j++) {
                                PlayConsumeCommodityInfo bean = mBeans.get(j).get(i);
                                if (!commodityInfo.priceEquals(bean)) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                commodityInfos.add(commodityInfo);
                            }
                        }
                    }

                    // The consume button starts with the generic play text and no tags;
                    // setupCommodityItemView may replace the text, tags and listener.
                    mDescTv.setVisibility(View.GONE);

                    mVipPlayTv.setVisibility(View.GONE);
                    mVipPlayTv.setTag(null);
                    mVipPlayTv.setOnClickListener(null);

                    mVipConsumeLy.setVisibility(View.VISIBLE);
                    mVipConsumeLy.setTag(null);
                    mVipConsumeLy.setTag(R.id.id_vip_consume, null);
                    mVipConsumeLy.setOnClickListener(null);
                    mVipConsumeTv.setText(R.string.string_cloud_game_play);

                    setupCommodityItemView(context, info, commodityInfos, l, couponInfos);
                }
            } else {
                // In the offline state the whole button frame is hidden and the commodity row is
                // removed.
                mVipPlayLy.setVisibility(View.GONE);

                mDescTv.setText(context.getString(R.string.string_cloud_game_offline));
                mDescTv.setVisibility(View.VISIBLE);

                hideCommodityItemView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared card content from the subject bean and its first AppBean. The subject
     * supplies the title, name text and preferred banner.
     */
    private void setupItemView(Context context, AbsBean info, AppBean appBean) {
        mTitleTv.setText(info.getTitle());

        if (appBean.getLabels() != null && appBean.getLabels().size() > 0) {
            mLabelsView.setLabelBeans(appBean.getLabels(), 0, null);
        } else {
            mLabelsView.removeAllLayoutViews();
        }

        List<VideoInfo> videoInfos = appBean.getVideos();
        // The video branch needs a non-null first entry. The still image is made INVISIBLE rather
        // than GONE, so it keeps its layout space under the player.
        if (videoInfos != null && videoInfos.size() > 0 && videoInfos.get(0) != null) {
            appBean.setSubjectId(info.getId()); // 绑定videoinfo与subject的关联id
            final VideoInfo videoInfo = videoInfos.get(0);
            mImageIv.setVisibility(View.INVISIBLE);
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayerView.setUp(
                    videoInfo.getUrl()
                    , videoInfo.getTitle()
                    , 1);

            ImageLoadUtil.getInstance(itemView.getContext())
                    .loadImage(videoInfo.getBannerUrl(), mPlayerView.thumbImageView);

            // setClipToOutline exists only from API 21, so older devices show the player
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPlayerView.setClipToOutline(true);
            }
            mPlayerView.setPlayerInfo(videoInfo.getId(), appBean, mAdapter.getFrom(), mAdapter.getType());
            // Listener callbacks use this card's video info at the time of binding.
            mPlayerView.setOnJzPlayerListener(new JzVideoPlayerView.OnJzPlayerListener() {
                @Override
                public void startWindowFullscreen() {
                    // FULLSCREEN_ORIENTATION is static and shared by all player views, so it must
                    // be set just before entering fullscreen.
                    JzVideoPlayerView.FULLSCREEN_ORIENTATION = videoInfo.getScreenOrientation();
                    mPlayerView.startWindowFullscreen();
                }

                @Override
                public void quitWindowFullscreen() {

                }
            });
        } else {
            mImageIv.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            // The listener is cleared so that a recycled card does not keep the fullscreen
            // callback of an earlier video.
            mPlayerView.setOnJzPlayerListener(null);
            // The subject's banner takes precedence, and the app's banner is the fallback.
            if (!TextUtils.isEmpty(info.getBannerUrl())) {
                ImageLoadUtil.getInstance(context).loadImage(info.getBannerUrl(), mImageIv);
            } else {
                ImageLoadUtil.getInstance(context).loadImage(appBean.getBannerUrl(), mImageIv);
            }
        }

        // With an empty icon URL the icon is not reloaded, so it keeps whatever image it already
        // had.
        if (!TextUtils.isEmpty(appBean.getImageUrl())) {
            ImageLoadUtil.getInstance(context).loadImage(appBean.getImageUrl(), mIconIv);
        }
        mNameTv.setText(info.getSDesc());
        String classifyName = appBean.getClassifyName();
        if (!TextUtils.isEmpty(classifyName)) {
            // At most two comma-separated names are shown; e.g. "A,B,C" shows A and B. The string
            // "," splits to zero parts, which hides both tags, and an empty name leaves both tags
            // unchanged.
            String[] classifyNames = classifyName.split(",");
            int size = 2;
            size = Math.min(size, classifyNames.length);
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
        }

        // Play info is cast to PlayGameBean. When it is null, the count is hidden.
        PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
        if (playGameBean != null) {
            mPlayCountTv.setText(context.getString(R.string.card_play_format_count, FormatUtil.formatCount(playGameBean.getPlayCount())));
            mPlayCountTv.setVisibility(View.VISIBLE);
        } else {
            mPlayCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the extra commodity row and restores the plain card backgrounds, with no split between
     * top and bottom.
     */
    private void hideCommodityItemView() {
        mMoreCommodityLy.setVisibility(View.GONE);
        mItemView.setBackgroundResource(R.drawable.ic_card_bg);
        mContainer.setBackground(null);
    }

    /**
     * Sets up the consume button and the row of extra commodities from the commodities whose
     * prices match across apps. With coupons, every commodity goes to the row; without them, the
     * first one becomes the button itself.
     */
    private void setupCommodityItemView(Context context, AbsBean info, List<PlayConsumeCommodityInfo> commodities, View.OnClickListener l, List<PlayCouponInfo> couponInfos) {
        if (commodities != null && commodities.size() > 0) {
            mVipConsumeLy.setTag(info);
            mVipConsumeLy.setOnClickListener(l);
            // index of the first commodity shown in the "more" list
            int startIndex;
            // When coupons are available, the keyed tag carries all of them wrapped in
            // PlayCouponListInfo, so a click can offer coupon use. The button also shows how many
            // coupons can be used.
            if (couponInfos != null && couponInfos.size() > 0) {
                startIndex = 0;
                mVipConsumeLy.setTag(R.id.id_vip_consume, new PlayCouponListInfo(couponInfos));
                mVipConsumeTv.setText(R.string.string_play_coupon_use);
                mVipConsumeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_93ba3b);
                mCouponCountTv.setText(context.getString(R.string.string_play_coupon_can_use_count, couponInfos.size()));
                mCouponCountTv.setVisibility(View.VISIBLE);
            } else {
                // The first commodity drives the button text and keyed tag, so the extra row
                // starts at index 1.
                startIndex = 1;

                PlayConsumeCommodityInfo commodityInfo = commodities.get(0);
                String priceInfo;

                String playTimes = FormatUtil.formatPlayTimes(commodityInfo.getPlayTimes());
                // Zero real diamonds selects the free-price text and the green button; any other
                // value keeps the background set earlier and shows the diamond price.
                if (commodityInfo.getRealDiamonds() == 0) {
                    priceInfo = context.getString(R.string.string_cloud_game_consume_price_zero, playTimes);
                    mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_green);

                } else {
                    priceInfo = context.getString(R.string.string_cloud_game_consume_price
                            , commodityInfo.getRealDiamonds(), playTimes);
                }
                mVipConsumeLy.setTag(R.id.id_vip_consume, commodityInfo);
                mVipConsumeTv.setText(priceInfo);
                mVipConsumeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            // The extra row appears only when commodities remain past startIndex; e.g. one
            // commodity and no coupons gives startIndex 1 and size 1, so the row is hidden.
            if (commodities.size() > startIndex) {
                mMoreCommodityLy.setVisibility(View.VISIBLE);
                mItemView.setBackgroundResource(R.drawable.ic_card_bg_gray);
                mContainer.setBackgroundResource(R.drawable.ic_card_bg_top_round);
                View commodityItemView;
                final int commoditySize = commodities.size();
                int childCount = mCommodityLy.getChildCount();
                for (int i = startIndex; i < commoditySize; i++) {
                    PlayConsumeCommodityInfo commodityInfo = commodities.get(i);

                    // Existing children are reused at slot i - startIndex. A child that is not a
                    // ConsumeCommodityView still uses up its slot and is left as it is.
                    if ((i- startIndex)< childCount){
                        View childAt =  mCommodityLy.getChildAt((i- startIndex));
                        if (childAt instanceof ConsumeCommodityView){
                            ConsumeCommodityView consumeCommodityView = (ConsumeCommodityView) childAt;
                            consumeCommodityView.setVisibility(View.VISIBLE);
                            consumeCommodityView.setTag(info);
                            consumeCommodityView.setupView(commodityInfo);
                            consumeCommodityView.setOnClickListener(l);
                        }
                        continue;
                    }

                    commodityItemView = newCommodityItemView(context, commodityInfo);
                    if (commodityItemView != null) {
                        commodityItemView.setTag(info);
                        commodityItemView.setOnClickListener(l);
                        // Only the very first child added to the row gets the zero-margin params.
                        if (mCommodityLy.getChildCount() == 0) {
                            mCommodityLy.addView(commodityItemView, mFirstCommodityItemLayoutParams);
                        } else {
                            mCommodityLy.addView(commodityItemView, mOtherCommodityItemLayoutParams);
                        }
                    }

                }

                // Surplus children from larger earlier binds are hidden, not removed; e.g. 4
                // children with 2 commodities at startIndex 0 hide children 2 and 3.
                int interval = commoditySize - startIndex;
                if (interval < childCount){
                    for (int i=interval; i < childCount;i++){
                        View child = mCommodityLy.getChildAt(i);
                        child.setVisibility(View.GONE);
                    }
                }

            } else {
                hideCommodityItemView();
            }
        } else {
            // An empty list leaves the button in a maintenance state with a grey background. The
            // listener was cleared by the caller, so the button does nothing when clicked.
            mVipConsumeTv.setText(R.string.string_maintaining);
            mVipConsumeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            mVipPlayLy.setBackgroundResource(R.drawable.bg_vip_play_btn_aaaaaa);

            hideCommodityItemView();
        }
    }

    /**
     * Returns null for a null context or commodity, and the caller then adds nothing for that
     * slot.
     */
    private View newCommodityItemView(Context context, PlayConsumeCommodityInfo commodityInfo) {
        if (context == null || commodityInfo == null)
            return null;

        return new ConsumeCommodityView(context, commodityInfo);
    }

    @Override
    public void refreshDownloadState(AbsBean info) {

    }

    @Override
    public void onHolderRecycled() {

    }
}
