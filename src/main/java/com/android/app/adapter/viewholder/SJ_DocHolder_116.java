/*
 * Binds one entry of a list card whose icon, label and badge are chosen entirely by the bean's
 * target page id. Badge conditions come from UserManager and NobleWelfareManager. Only three ids
 * are handled; for any other id the entry's views stay as they were.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.manager.NobleWelfareManager;
import com.android.app.manager.UserManager;
import com.sdk.lib.ui.abs.AbsInnerViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public class SJ_DocHolder_116 extends AbsInnerViewHolder {

    private ImageView iconIv;
    private TextView contentTv;
    private TextView signTv;

    private View mItemView;


    public SJ_DocHolder_116(View view
            , int mCardType, int mCardId, int mTargetPageId
            , int mPosition, ListRecyclerAdapter mAdapter) {
        super(view, mCardType, mCardId, mTargetPageId, mPosition, mAdapter);
        view.setBackgroundResource(R.color.color_fpsdk_background_white);
    }


    @Override
    protected View createInnerViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // Inflated without attaching, so the entry view itself is returned.
        return layoutInflater.inflate(R.layout.layout_doc_116, viewGroup, false);
    }

    @Override
    protected void initInnerViewHolder(View view) {
        mItemView = view;
        iconIv = (ImageView) view.findViewById(R.id.mine_item_iv);
        contentTv = (TextView) view.findViewById(R.id.mine_item_tv);
        signTv = (TextView) view.findViewById(R.id.sign);
    }

    @Override
    protected void bindInnerViewHolder(Context mContext, AbsBean bean, View.OnClickListener l) {
        // With the bean as tag, the shared listener l can identify which entry was tapped.
        mItemView.setOnClickListener(l);
        mItemView.setTag(bean);
        // Coupon entry: the badge shows only while the user has an available play coupon.
        if (bean.getTargetPageId() == -48016) {
            iconIv.setImageResource(R.drawable.ic_coupon);
            contentTv.setText(R.string.string_mine_free_coupon);
            if (UserManager.get().getHasAvailablePlayCoupon()) {
                signTv.setVisibility(View.VISIBLE);
            } else {
                signTv.setVisibility(View.GONE);
            }
        } else if (bean.getTargetPageId() == -48021) {
            // This entry never shows a badge.
            signTv.setVisibility(View.GONE);
            iconIv.setImageResource(R.drawable.ic_prize);
            contentTv.setText(R.string.string_title_prize_convert);
        }else if (bean.getTargetPageId() == -48022) {
            iconIv.setImageResource(R.drawable.ic_welfare);
            contentTv.setText(R.string.string_mine_welfare);
            // Welfare entry: the badge shows if either a weekly or a holiday welfare is pending.
            if(NobleWelfareManager.get().hasWeekWelfare() || NobleWelfareManager.get().hasHolidayWelfare()){
                signTv.setVisibility(View.VISIBLE);
            }else{
                signTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Card-level binding is empty; all state is set per entry.
     */
    @Override
    public void bindBaseViewHolder(Context context, AbsBean bean, View.OnClickListener l) {

    }


}
