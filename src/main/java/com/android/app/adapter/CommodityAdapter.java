/*
 * Shows purchasable items in a RecyclerView, picking per item either a fixed-price row layout or a
 * row whose diamond count the user types in. setList supplies the items together with an optional
 * first-pay offer, and binding reads both: the first row is restyled as a first-pay offer when the
 * offer's price is at most that row's real price. Typing in the editable row flows from the
 * holder's TextWatcher through a DiamondListener into the CommodityInfo and then to the
 * OnClickItemViewListener. A main-thread Handler posts a short delayed task that focuses the most
 * recently bound edit field and opens the keyboard.
 */
package com.android.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.CommodityInfo;
import com.android.app.bean.FirstPayRewardDetailInfo;
import com.android.app.bean.FirstPayRewardInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class CommodityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_CUSTOM = 1;

    /**
     * Items in display order, held by reference as passed to setList; while null, getItemCount
     * reports 0 so no row is bound.
     */
    private List<CommodityInfo> mList;

    /**
     * Host callbacks: clickItemView gets clicked true for taps on a row or on the edit field and
     * false when the typed diamond count changes; showFirstPayDialog fires on a tap of the
     * first-pay row when the offer has a reward list.
     */
    public interface OnClickItemViewListener {
        void clickItemView(int position, CommodityInfo commodityInfo, boolean clicked);

        void showFirstPayDialog(CommodityInfo info, List<FirstPayRewardDetailInfo> rewardList);
    }

    private OnClickItemViewListener mListener;
    /**
     * Bound to the main looper so the keyboard task runs on the UI thread whatever thread posts
     * it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads the weakly held edit field and quietly does nothing if no custom row was bound or the
     * view was collected; focus is requested before showSoftInput because the input method
     * attaches to the focused view.
     */
    private final Runnable runnable = () -> {
        if (this.mEdit == null) {
            return;
        }
        EditText editText = this.mEdit.get();
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    };

    private Context mContext;

    /**
     * Edit field of the last bound custom row, held weakly so a pending keyboard task does not
     * keep the view alive; replaced on every custom bind.
     */
    private WeakReference<EditText> mEdit;
    /**
     * Optional first-pay offer; while null no row gets first-pay styling and no first-pay dialog
     * is requested.
     */
    private FirstPayRewardInfo mFirstPayRewardInfo;


    public CommodityAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickItemViewListener(OnClickItemViewListener listener) {
        mListener = listener;
    }

    /**
     * Replaces items and offer together and then redraws every row, since the offer decides how
     * row 0 looks.
     */
    public void setList(List<CommodityInfo> list, FirstPayRewardInfo firstPayRewardInfo) {
        mList = list;
        mFirstPayRewardInfo = firstPayRewardInfo;
        notifyDataSetChanged();
    }

    public List<CommodityInfo> getAdapterList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_CUSTOM falls through to the normal layout.
        switch (viewType) {
            case TYPE_CUSTOM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_commodity_layout, parent, false);
                return new CustomCommodityViewHolder(view);
            }
            case TYPE_NORMAL:
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_layout, parent, false);
                return new CommodityViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // mList is non-null here, because a null list makes getItemCount return 0 and nothing is
        // bound.
        final CommodityInfo commodityInfo = mList.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_NORMAL: {
                // Any exception in the normal binding is printed and the rest of this case is
                // skipped, while the selected state and click listener below are still applied.
                try {
                    CommodityViewHolder commodityViewHolder = (CommodityViewHolder) holder;
                    commodityViewHolder.icon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(commodityInfo.getLabel())) {
                        commodityViewHolder.label.setVisibility(View.GONE);
                    } else {
                        commodityViewHolder.label.setVisibility(View.VISIBLE);
                        commodityViewHolder.label.setText(commodityInfo.getLabel());
                    }

                    // First-pay styling needs all three conditions: an offer, row position 0, and
                    // offer price not above this item's real price; e.g. offer price 6 with real
                    // price 6 qualifies, real price 5.99 does not.
                    if (mFirstPayRewardInfo != null
                            && mFirstPayRewardInfo.getPrice() <= commodityInfo.getRealPrice()
                            && position == 0) {
                        //处理首冲
                        commodityViewHolder.ivFirstPayTop.setVisibility(View.VISIBLE);

                        // The lower first-pay badge appears only while this row is selected.
                        if (commodityInfo.isSelected()) {
                            commodityViewHolder.ivFirstPayBottom.setVisibility(View.VISIBLE);
                        } else {
                            commodityViewHolder.ivFirstPayBottom.setVisibility(View.GONE);
                        }

                        commodityViewHolder.constraintLayout.setBackgroundResource(R.drawable.bg_commodity_first_pay_item);
                        commodityViewHolder.titleTv.setTextSize(14);
                        commodityViewHolder.titleTv.setText(mContext.getString(R.string.string_cloud_game_first_pay));

                        // The real price is formatted with the English locale so it always uses a
                        // dot and two decimals, e.g. 6 becomes "6.00", then inserted with the
                        // diamond count into an HTML string resource and rendered as styled text.
                        commodityViewHolder.realPriceTv.setText(
                                Html.fromHtml(mContext.getString(R.string.string_cloud_game_first_pay_reward,
                                        String.format(Locale.ENGLISH, "%.2f", commodityInfo.getRealPrice()),
                                        commodityInfo.getDiamonds())));

                        commodityViewHolder.realPriceTv.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_summary));
                        commodityViewHolder.realPriceTv.setTextSize(11);
                        // Price mark and unit are hidden because the reward text already carries
                        // the price.
                        commodityViewHolder.realPriceMarkTextView.setVisibility(View.GONE);
                        commodityViewHolder.realPriceUnitTv.setVisibility(View.GONE);

                        commodityViewHolder.originalPriceTv.setVisibility(View.VISIBLE);
                        commodityViewHolder.originalPriceTv.setTextColor(mContext.getResources().getColor(R.color.color_FF5E8B));
                        commodityViewHolder.originalPriceTv.setText(mContext.getString(R.string.string_cloud_game_first_pay_description));
                        // Holders are recycled between rows, so every property set in this branch
                        // is reset in the other branch; here the original-price background set by
                        // the normal branch is removed.
                        commodityViewHolder.originalPriceTv.setBackground(null);

                    } else {
                        // Undoes all first-pay styling in case this holder last showed the
                        // first-pay row.
                        commodityViewHolder.ivFirstPayBottom.setVisibility(View.GONE);
                        commodityViewHolder.ivFirstPayTop.setVisibility(View.GONE);

                        commodityViewHolder.constraintLayout.setBackgroundResource(R.drawable.bg_commodity_item);
                        commodityViewHolder.titleTv.setTextSize(18);
                        commodityViewHolder.titleTv.setText(String.valueOf(commodityInfo.getDiamonds()));

                        // Same formatting as the first-pay text, e.g. 12.5 becomes "12.50".
                        String realPriceStr = String.format(Locale.ENGLISH, "%.2f", commodityInfo.getRealPrice());

                        commodityViewHolder.realPriceTv.setText(realPriceStr);
                        commodityViewHolder.realPriceTv.setTextColor(mContext.getResources().getColor(R.color.color_price));
                        commodityViewHolder.realPriceTv.setTextSize(13);
                        commodityViewHolder.realPriceMarkTextView.setVisibility(View.VISIBLE);
                        commodityViewHolder.realPriceUnitTv.setVisibility(View.VISIBLE);

                        // The original price is shown only when strictly greater than the real
                        // price, i.e. only for a discount.
                        if (commodityInfo.getOriginalPrice() > commodityInfo.getRealPrice()) {
                            commodityViewHolder.originalPriceTv.setText(mContext.getString(R.string.string_pay_price_no_unit, commodityInfo.getOriginalPrice()));
                            commodityViewHolder.originalPriceTv.setVisibility(View.VISIBLE);
                        } else {
                            commodityViewHolder.originalPriceTv.setVisibility(View.GONE);
                        }
                        commodityViewHolder.originalPriceTv.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_summary_message));
                        commodityViewHolder.originalPriceTv.setBackgroundResource(R.drawable.bg_commodity_original_price);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case TYPE_CUSTOM:
                CustomCommodityViewHolder customViewHolder = (CustomCommodityViewHolder) holder;
                // Every custom bind repoints the weak reference, so the keyboard task always
                // targets the most recently bound custom row.
                mEdit = new WeakReference<>(customViewHolder.customEdit);
                if (commodityInfo.isSelected()) {
                    customViewHolder.customEdit.setVisibility(View.VISIBLE);

                    EditText editText = customViewHolder.customEdit;

                    // Caps input at the digit count of the maximum, e.g. a maximum of 5000 gives a
                    // four-character limit; the cap is on length, not on value.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(commodityInfo.getMaxDiamonds()).length())});

                    // The hint is wrapped in a 13dp AbsoluteSizeSpan (dip flag true) so its size
                    // is independent of the field's own text size.
                    SpannableString s = new SpannableString("输入钻石数");
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
                    s.setSpan(ass, 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannedString ss = new SpannedString(s);

                    editText.setHint(ss);
                    // Tapping the field reports the same clicked=true event as tapping the row.
                    if (mListener != null) {
                        customViewHolder.customEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.clickItemView(position, commodityInfo, true);
                            }
                        });
                    }

                    // The holder's listener is replaced on each bind, so a recycled holder reports
                    // typing for the item it currently shows; each change writes the count into
                    // the item, then notifies the host with clicked false.
                    customViewHolder.setListener(new DiamondListener() {
                        @Override
                        public void onDiamondChanged(int diamond) {
                            commodityInfo.setDiamonds(diamond);
                            if (mListener != null) {
                                mListener.clickItemView(position, commodityInfo, false);
                            }
                        }
                    });

                    // Deferred so the field is laid out and visible before it is focused.
                    showSoftInputMethod();

                    customViewHolder.title.setVisibility(View.GONE);
                    customViewHolder.realPrice.setVisibility(View.GONE);
                    customViewHolder.originalPrice.setVisibility(View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the field's space in the layout; dropping
                    // focus stops the hidden field from taking typed input.
                    customViewHolder.customEdit.setVisibility(View.INVISIBLE);
                    if (customViewHolder.customEdit.hasFocus()) {
                        customViewHolder.customEdit.clearFocus();
                    }

                    customViewHolder.title.setVisibility(View.VISIBLE);
                    customViewHolder.title.setText(commodityInfo.getTitle());

                    customViewHolder.realPrice.setVisibility(View.VISIBLE);
                    // Both price lines use the same exchange-rate string resource, so the original
                    // price is shown in the same form, and only when it is a discount.
                    customViewHolder.realPrice.setText(mContext.getString(R.string.string_pay_diamonds_exchange_rate, commodityInfo.getRealPrice()));

                    if (commodityInfo.getOriginalPrice() > commodityInfo.getRealPrice()) {
                        customViewHolder.originalPrice.setText(mContext.getString(R.string.string_pay_diamonds_exchange_rate, commodityInfo.getOriginalPrice()));
                        customViewHolder.originalPrice.setVisibility(View.VISIBLE);
                    } else {
                        customViewHolder.originalPrice.setVisibility(View.GONE);
                    }
                }

                if (TextUtils.isEmpty(commodityInfo.getLabel())) {
                    customViewHolder.label.setVisibility(View.GONE);
                } else {
                    customViewHolder.label.setVisibility(View.VISIBLE);
                    customViewHolder.label.setText(commodityInfo.getLabel());
                }

                // Syncs the item's diamond count with whatever text the field holds now, which may
                // remain from an earlier bind of this holder; empty or unparsable text gives 0.
                // This runs for selected and unselected custom rows alike.
                Editable editable = customViewHolder.customEdit.getText();
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    commodityInfo.setDiamonds(0);
                } else {
                    try {
                        commodityInfo.setDiamonds(Integer.parseInt(editable.toString()));
                    } catch (NumberFormatException exp) {
                        commodityInfo.setDiamonds(0);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for both row types, including a normal row whose binding threw above.
        holder.itemView.setSelected(commodityInfo.isSelected());

        // Rows bound while no listener is set get no click handler; with one, a qualifying
        // first-pay row opens the reward dialog first, then clickItemView is always reported with
        // clicked true.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0 && mFirstPayRewardInfo != null
                            && mFirstPayRewardInfo.getPrice() <= commodityInfo.getRealPrice()) {
                        if (mFirstPayRewardInfo.getReward() != null) {
                            //点击首充  显示对应的首充奖励
                            mListener.showFirstPayDialog(commodityInfo, mFirstPayRewardInfo.getReward());
                        }
                    }
                    mListener.clickItemView(position, commodityInfo, true);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so mList is non-null here.
        if (mList.get(position).isCustom()) {
            return TYPE_CUSTOM;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Caches the fixed-price row's views once at creation so binding avoids repeated lookups.
     */
    static class CommodityViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout constraintLayout;         // 容器
        View titleLayout;           // 钻石图标和数量布局
        View realPriceLayout;       // 实际价格标志和数量布局
        View originalPriceLayout;   // 原价
        ImageView icon;             // 钻石图标
        TextView titleTv;           // 钻石数量
        TextView originalPriceTv;   // 原价
        TextView label;             // 优惠
        ImageView ivFirstPayTop;    // 首充图标_上
        ImageView ivFirstPayBottom; // 首充图标_下
        TextView realPriceTv;       // 实际价格
        TextView realPriceMarkTextView, realPriceUnitTv;  // 实际价格单位标志

        CommodityViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.item_layout);
            titleLayout = itemView.findViewById(R.id.commodity_title_layout);
            realPriceLayout = itemView.findViewById(R.id.real_price_ll);
            originalPriceLayout = itemView.findViewById(R.id.original_price_ll);

            icon = itemView.findViewById(R.id.commodity_icon);
            titleTv = itemView.findViewById(R.id.commodity_title_tv);
            originalPriceTv = itemView.findViewById(R.id.original_price_tv);
            label = itemView.findViewById(R.id.commodity_label);
            realPriceMarkTextView = itemView.findViewById(R.id.real_price_mark_tv);
            realPriceTv = itemView.findViewById(R.id.real_price_tv);
            realPriceUnitTv = itemView.findViewById(R.id.real_price_unit_tv);
            ivFirstPayTop = itemView.findViewById(R.id.commodity_first_pay_top);
            ivFirstPayBottom = itemView.findViewById(R.id.commodity_first_pay_bottom);

        }
    }

    /**
     * Registers itself as the edit field's TextWatcher once in the constructor, so a holder keeps
     * a single watcher for its whole life and only its DiamondListener changes between binds.
     */
    static class CustomCommodityViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        EditText customEdit;
        TextView title;
        TextView realPrice;
        TextView originalPrice;
        TextView label;

        DiamondListener listener;

        CustomCommodityViewHolder(View itemView) {
            super(itemView);
            customEdit = itemView.findViewById(R.id.custom_commodity_edit_text);
            title = itemView.findViewById(R.id.custom_commodity_title_tv);
            realPrice = itemView.findViewById(R.id.custom_commodity_real_price_text_view);
            originalPrice = itemView.findViewById(R.id.custom_commodity_original_price_text_view);
            label = itemView.findViewById(R.id.commodity_label);
            customEdit.addTextChangedListener(this);
        }

        public void setListener(DiamondListener listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Empty text maps to 0; text Integer.parseInt rejects, such as a value beyond int range,
         * throws and is swallowed, so no callback fires for that change.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                int diamonds;
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    diamonds = 0;
                } else {
                    diamonds = Integer.parseInt(s.toString());
                }
                if (listener != null) {
                    listener.onDiamondChanged(diamonds);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 钻石数量变化的回调
     */
    interface DiamondListener {
        /**
         * Receives the parsed count, 0 when the field is empty.
         */
        void onDiamondChanged(int diamond);
    }

    /**
     * Removing before posting collapses binds in quick succession into one keyboard request, run
     * 20 ms after the last of them.
     */
    private void showSoftInputMethod() {
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 20);
    }
}
