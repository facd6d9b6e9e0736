/*
 * Hosts an ad view inside a list card. On each bind it finds this card's index among the adapter's
 * ad cards. It asks the ad library for the ad position that matches the adapter type's view-type
 * name and that index plus one. It then starts the ad view with this holder as the init listener,
 * whose callback only logs the outcome.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.adsdk.advertises.ADView;
import com.adsdk.frame.ADLib;
import com.android.app.R;
import com.android.app.playInteractiveAd.PlayAdInteractiveViewTypeName;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.UiUtil;

public class SJ_DocHolder_CardPlayInteractiveAd extends AbsViewHolder implements ADView.OnADInitListener {
    private ADView mADView;
    private int mAdPosition;
    private int mPosition;

    public SJ_DocHolder_CardPlayInteractiveAd(View itemView, Object... args) {
        super(itemView, args);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        // The card background and padding are set once per holder rather than per bind: 15 dp on
        // the left, right and bottom, with no top padding.
        mADView = (ADView) itemView.findViewById(R.id.adview);
        mADView.setBackgroundResource(R.drawable.ic_card_bg);
        mADView.setADPading(UiUtil.dip2px(itemView.getContext(), 15), 0,
                UiUtil.dip2px(itemView.getContext(), 15), UiUtil.dip2px(itemView.getContext(), 15));
    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        // mAdPosition is the bean's position in the adapter, and getPlayAdCardPosition maps it to
        // this card's index among ad cards. The lookup and the log both use that index plus one.
        mAdPosition = mAdapter.getItemPosition(data);
        mPosition = mAdapter.getPlayAdCardPosition(mAdPosition);
        FileLogger.debug(getClass(), " mADView.init : ad position = " + (mPosition + 1)
                + " mAdapter.getType() = " +mAdapter.getType());
        int type = mAdapter.getType();
        // The adapter type selects the view-type name, so the same card index gives different ad
        // positions on different list types.
        mADView.init(mAdapter.getType(), ADLib.getInstance().getADPosition(PlayAdInteractiveViewTypeName.getViewTypeName(type), mPosition + 1), this);
    }


    @Override
    public void onHolderDestroy() {
        super.onHolderDestroy();
    }

    @Override
    public void onHolderRecycled() {

    }

    /**
     * Only logs the status and message; the state argument is not used.
     */
    @Override
    public void onADInit(int statu, String message, String state) {
        FileLogger.debug(getClass(), "mADView.init callback : message = " + message + " statu = " + statu);
    }
}
