/*
 * Card for one play-time commodity. It inflates its layout into itself, takes a fixed id, and
 * fills a label, a price line and an original price from a PlayConsumeCommodityInfo. The info
 * constructor chains to the context constructor, so the child views exist before setupView runs.
 * setupView can be called again later to rebind, and a null info leaves the views as they are.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.sdk.lib.util.FormatUtil;

public class ConsumeCommodityView extends FrameLayout {

    private TextView mLabelTv;
    private TextView mTitleTv;
    private TextView mOriginalPriceTv;

    public ConsumeCommodityView(@NonNull Context context, PlayConsumeCommodityInfo info) {
        this(context);
        setupView(info);
    }

    public ConsumeCommodityView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ConsumeCommodityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_consume_commodity, this, true);

        setId(R.id.id_vip_consume);
        mLabelTv = findViewById(R.id.label);
        mTitleTv = findViewById(R.id.title);
        mOriginalPriceTv = findViewById(R.id.originalPrice);
    }

    public void setupView(PlayConsumeCommodityInfo info) {
        if (info == null) {
            return;
        }
        // Stores the info as a tag under the same id the view itself carries, so code holding the
        // view can read the bound item back through getTag with that id.
        setTag(R.id.id_vip_consume, info);

        if(TextUtils.isEmpty(info.getLabel())){
            mLabelTv.setVisibility(GONE);
        }else{
            mLabelTv.setText(info.getLabel());
            mLabelTv.setVisibility(VISIBLE);
        }

        String times = FormatUtil.formatPlayTimes(info.getPlayTimes());
        String price;
        // Zero real diamonds picks the format that takes only the play-time text; otherwise the
        // diamonds come first, then the times. The chosen string goes through Html.fromHtml, so
        // tags in it render as styling.
        if(info.getRealDiamonds() == 0){
            price = getContext().getString(R.string.string_cloud_game_consume_price_zero_color
                    , times);
        }else{
            price = getContext().getString(R.string.string_cloud_game_consume_price_color
                    , info.getRealDiamonds(), times);
        }

        mTitleTv.setText(Html.fromHtml(price));

        // The original price shows only when it is higher than the real one: 100 against 80 shows
        // it, while 80 against 80 hides it.
        if (info.getOriginalDiamonds() > info.getRealDiamonds()) {
            mOriginalPriceTv.setText(getContext().getString(R.string.string_cloud_game_consume_diamonds
                    , info.getOriginalDiamonds()));
            mOriginalPriceTv.setVisibility(VISIBLE);
        } else {
            mOriginalPriceTv.setVisibility(GONE);
        }
    }
}
