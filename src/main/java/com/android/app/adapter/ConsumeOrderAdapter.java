/*
 * Lists consumption orders in a RecyclerView with one row layout. A full bind fills the app icon,
 * names, order number, formatted order time and the amount area, sets a tap that copies the order
 * number, then sets the status through updateCountdown. A bind with payloads reruns only
 * updateCountdown for each ConsumeOrderInfo payload, so a caller can refresh remaining time
 * through notifyItemChanged with the order as payload without redrawing the rest of the row.
 */
package com.android.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.ConsumeOrderInfo;
import com.android.app.util.ToastCompat;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;

import java.util.List;

public class ConsumeOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference as passed in; a null list gives zero rows.
     */
    private final List<ConsumeOrderInfo> mOrderInfoList;

    public ConsumeOrderAdapter(Context context, List<ConsumeOrderInfo> orderInfoList) {
        mContext = context;
        mOrderInfoList = orderInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_consume_order_item,
                parent, false);
        return new OrderViewHolderNormal(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolderNormal((OrderViewHolderNormal) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list falls back to the full bind; other payload types are ignored.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);

        } else {
            for (Object payload : payloads) {
                if (payload instanceof ConsumeOrderInfo) {
                    ((OrderViewHolderNormal) holder).updateCountdown((ConsumeOrderInfo) payload);
                }
            }
        }
    }

    private void bindViewHolderNormal(OrderViewHolderNormal viewHolder, int position) {
        final ConsumeOrderInfo orderInfo = mOrderInfoList.get(position);
        ImageLoadUtil.getInstance(mContext).loadImageRound(orderInfo.getAppIcon(), viewHolder.icon,
                UiUtil.getIconRoundRadius(mContext));
        viewHolder.title.setText(orderInfo.getAppName());
        viewHolder.info.setText(orderInfo.getTitle());
        viewHolder.number.setText(orderInfo.getOrderNumber());
        viewHolder.time.setText(FormatUtil.formatDate(orderInfo.getOrderTime(),
                "yyyy-MM-dd HH:mm:ss"));

        // Tapping copies the order number to the clipboard and shows it in a short toast.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Util.copyContent(context, orderInfo.getOrderNumber());
                ToastCompat.makeText(context, "消费单号已复制:\n" + orderInfo.getOrderNumber(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Type 2 shows the coupon icon with no right margin and no amount; any other type shows
        // the diamonds icon with a 6dp margin converted to pixels and the price. Both branches set
        // the margin because holders are reused across types.
        if (orderInfo.getType() == 2) {
            viewHolder.unitIcon.setImageResource(R.drawable.ic_mine_coupon);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                    viewHolder.unitIcon.getLayoutParams();
            layoutParams.rightMargin = 0;

            viewHolder.diamonds.setText("");
        } else {
            viewHolder.unitIcon.setImageResource(R.drawable.ic_diamonds);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                    viewHolder.unitIcon.getLayoutParams();
            layoutParams.rightMargin = UiUtil.dip2px(mContext, 6);

            viewHolder.diamonds.setText(String.valueOf(orderInfo.getPrice()));
        }
        // Status is set last, through the same method the payload bind uses.
        viewHolder.updateCountdown(orderInfo);
    }

    @Override
    public int getItemCount() {
        return mOrderInfoList != null ? mOrderInfoList.size() : 0;
    }

    private static class OrderViewHolderNormal extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView status;
        ImageView timerIcon;
        TextView time;
        TextView number;
        TextView info;
        // 消费金额
        TextView diamonds;
        ImageView unitIcon;

        public OrderViewHolderNormal(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.consume_order_icon);
            title = itemView.findViewById(R.id.consume_order_title);
            status = itemView.findViewById(R.id.consume_order_status);
            timerIcon = itemView.findViewById(R.id.consume_order_timer_image_view);
            time = itemView.findViewById(R.id.consume_order_time);
            number = itemView.findViewById(R.id.consume_order_number);
            info = itemView.findViewById(R.id.consume_order_info);

            diamonds = itemView.findViewById(R.id.custom_order_diamonds);
            unitIcon = itemView.findViewById(R.id.unit_icon);
        }

        /**
         * The expire flag wins; otherwise remainder is deadline minus now in milliseconds, e.g. a
         * deadline 90000 ms ahead gives 90000, formatted by FormatUtil with an empty prefix. A
         * remainder of zero or less is shown as expired even when the flag is unset, and the timer
         * icon appears only while counting down.
         */
        public void updateCountdown(ConsumeOrderInfo orderInfo) {
            Context context = itemView.getContext();
            if (orderInfo.isExpire()) {
                status.setText("已过期");
                status.setTextColor(context.getResources().getColor(R.color.color_order_expired));
                timerIcon.setVisibility(View.GONE);
            } else {
                long remainder = orderInfo.getDeadline() - System.currentTimeMillis();
                if (remainder > 0) {
                    String prefix = "";
                    prefix = FormatUtil.formatDateRegularly(context, remainder, prefix);
                    status.setText(prefix);
                    status.setTextColor(context.getResources().getColor(R.color
                            .color_order_not_expired));
                    timerIcon.setVisibility(View.VISIBLE);
                } else {
                    status.setText("已过期");
                    status.setTextColor(context.getResources().getColor(R.color.color_order_expired));
                    timerIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
