/*
 * Binds one entry of a list card (icon, title, count badge, divider and optional description) from
 * an AbsBean. createInnerViewHolder inflates the entry layout, initInnerViewHolder caches its
 * views, and bindInnerViewHolder fills them. For the icon it uses the bean's image URL, or failing
 * that a built-in drawable keyed by target page id. The card-level bindBaseViewHolder does
 * nothing. Each bind sets the divider, title, badge and description anew, so a reused entry does
 * not show the previous bean's values there.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.AbsInnerViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;

import java.util.List;

public class SJ_DocHolder_115 extends AbsInnerViewHolder {
    private View line;
    private ImageView mIcon;
    private TextView mTitleText;
    private TextView mDescTv;
    private TextView mSignTv;

    private View mItemView;


    public SJ_DocHolder_115(View view
            , int mCardType, int mCardId, int mTargetPageId
            , int mPosition, ListRecyclerAdapter mAdapter) {
        super(view, mCardType, mCardId, mTargetPageId, mPosition, mAdapter);
        // A white background is set on the card view once, when the holder is built.
        view.setBackgroundResource(R.color.color_fpsdk_background_white);
    }

    @Override
    protected void initBaseViewHolder(View view, Object... objects) {
        // Adds nothing beyond the base class setup.
        super.initBaseViewHolder(view, objects);
    }

    @Override
    protected View createInnerViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the new entry view itself is returned and viewGroup only
        // supplies its layout parameters.
        return layoutInflater.inflate(R.layout.layout_card_mine_item, viewGroup, false);
    }

    @Override
    protected void initInnerViewHolder(View view) {
        mItemView = view;
        mIcon = (ImageView) view.findViewById(R.id.image);
        mTitleText = (TextView) view.findViewById(R.id.title);
        mSignTv = (TextView) view.findViewById(R.id.sign);
        line = view.findViewById(R.id.line);
        mDescTv = (TextView) view.findViewById(R.id.desc_content);
    }

    @Override
    protected void bindInnerViewHolder(Context mContext, AbsBean bean, View.OnClickListener l) {
        // The bean goes in the tag of the clickable entry, so the shared listener l can tell from
        // the View alone which entry was tapped.
        mItemView.setOnClickListener(l);
        mItemView.setTag(bean);

        // The divider is hidden under the last entry and shown otherwise; both cases are set
        // because entries are reused.
        if (isLastItem(bean)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // A non-empty image URL wins; only without one does setIcon pick a local drawable by
        // target page id.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            ImageLoadUtil.getInstance(mContext).loadImage(bean.getImageUrl(), mIcon);
        } else {
            setIcon(bean.getTargetPageId(), mIcon);
        }

        // A null or empty title becomes an empty string, so the previous text does not stay.
        mTitleText.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());

        // The count MineFragment writes into the first label (downloads, packages, updates).
        List<AbsBean> labels = bean instanceof SubjectBean ? ((SubjectBean) bean).getLabels() : null;
        // A bean that is not a SubjectBean, or one with a null or empty label list, gives a null
        // sign, and a null sign hides the badge.
        setSignText(bean.getTargetPageId(), labels == null || labels.isEmpty() ? null : labels.get(0).getTitle());

        // 服务QQ群
        mDescTv.setText("");
        if (bean.getTargetPageId() == -48020) {
            // Only for -48020, and only when both the group and its key are stored, is the
            // description set; otherwise mDescTv stays empty.
            String serviceQQGroup = SPUtil.getServiceQQGroup(mContext);
            String serviceQQGroupKey = SPUtil.getServiceQQGroupKey(mContext);
            if (!TextUtils.isEmpty(serviceQQGroup) && !TextUtils.isEmpty(serviceQQGroupKey)) {
                mDescTv.setText(mContext.getString(R.string.string_mine_has_welfare));
            }
        }
    }

    @Override
    public void bindBaseViewHolder(Context context, AbsBean bean, View.OnClickListener l) {

    }

    /**
     * The badge is hidden for an empty count or the exact string "0". For example, "3" is shown
     * and "0" is hidden.
     */
    private void setSignText(int targetPageId, String sign) {
        if (TextUtils.isEmpty(sign) || sign.equals("0")) {
            mSignTv.setVisibility(View.GONE);
        } else {
            mSignTv.setText(sign);
            mSignTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scale is reset to 1 before a drawable is chosen. An id with no case leaves the view's
     * current image untouched.
     */
    private void setIcon(int targetPageId, ImageView imageView) {
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        switch (targetPageId) {
            case -48017:// 优惠券
                imageView.setImageResource(R.drawable.ic_mine_coupon);
                break;
            case -48010:// 购物记录
                imageView.setImageResource(R.drawable.ic_mine_order);
                break;
            case -48006:// app管理
                imageView.setImageResource(R.drawable.ic_mine_apkmanager);
                break;
            case -48005:// 卸载游戏
                imageView.setImageResource(R.drawable.ic_mine_uninstall);
                break;
            case -48004:// 游戏更新
                imageView.setImageResource(R.drawable.ic_mine_app_update);
                break;
            case -48011:// 消息中心
                imageView.setImageResource(R.drawable.ic_mine_notice);
                break;
            case -48012:// 一键装机
                imageView.setImageResource(R.drawable.ic_mine_access_install);
                break;
            case -48020:// 服务QQ群
                imageView.setImageResource(R.drawable.ic_mine_qq_group);
                break;
            case -48001:// 下载管理
                imageView.setImageResource(R.drawable.ic_mine_download);

                break;
            case -48008:// 游戏
                imageView.setImageResource(R.drawable.ic_mine_play_game);
                break;

            case -48013:
                imageView.setImageResource(R.drawable.ic_mine_cloud_game);
                break;

            case -48021:
                imageView.setImageResource(R.drawable.ic_mine_prize_convert);
                break;

            case -48007:// 礼物
                imageView.setImageResource(R.drawable.ic_mine_gift);
                break;

            case -48009:// 帮助反馈
                imageView.setImageResource(R.drawable.ic_mine_suggest);
                break;
        }

    }

}
