/*
 * Shows a recharge order list that mixes group header rows and order rows, chosen by each
 * OrderInfo's view type. Order rows show title, number, time, price and payment platform, and copy
 * the order number on tap. For unexpired orders a per-second CountDownTimer rewrites the status
 * until the deadline, then switches the row to the finished look. Each holder keeps its current
 * timer and cancels it when the holder is bound again, and every started timer is also recorded in
 * timerSparseArray so cancelTimers can stop them all at once.
 */
package com.android.app.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.OrderInfo;
import com.android.app.util.ToastCompat;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.Util;

import java.util.List;
import java.util.Timer;

/**
 * 充值订单列表
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OrderInfo> mOrderInfoList;
    private Timer mTimer;
    /**
     * Keyed by the hash code of each row's status view, so a rebind of the same row replaces its
     * entry instead of adding one.
     */
    private final SparseArray<CountDownTimer> timerSparseArray;


    public OrderAdapter(Context context, List<OrderInfo> data) {
        this.mContext = context;
        this.mOrderInfoList = data;
        timerSparseArray = new SparseArray<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is an order row; any other type gets the header layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, parent, false);
            return new OrderViewHolderNormal(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_header, parent, false);
            return new OrderViewHolderHeader(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 0 binds a header and 1 an order row, matching the types returned by getItemViewType.
        switch (getItemViewType(position)) {
            case 0:
                bindViewHolderHeader((OrderViewHolderHeader) holder, position);
                break;
            case 1:
                bindViewHolderNormal((OrderViewHolderNormal) holder, position);
                break;
        }
    }

    private void bindViewHolderHeader(OrderViewHolderHeader holder, int position) {
        holder.orderGroupTitle.setText(mOrderInfoList.get(position).getTitle());
    }

    private void bindViewHolderNormal(OrderViewHolderNormal holder, int position) {
        final OrderInfo orderInfo = mOrderInfoList.get(position);
        holder.orderTitleTv.setText(orderInfo.getTitle());
        holder.orderNumberTv.setText(orderInfo.getOrderNumber());
        holder.orderTimeTv.setText(FormatUtil.formatDate(orderInfo.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
        // The price is prefixed with the yuan sign and printed as getPayPrice returns it.
        holder.orderPriceTv.setText("¥" + orderInfo.getPayPrice());
        // Platform codes 1, 2 and 3 map to the string_pay_weixin, string_pay_alipay and
        // string_pay_qq texts; other codes leave the text as it was.
        if (orderInfo.getPayPlatform() == 1) {
            holder.orderModeTv.setText(mContext.getResources().getString(R.string.string_pay_weixin));
        } else if (orderInfo.getPayPlatform() == 2) {
            holder.orderModeTv.setText(mContext.getResources().getString(R.string.string_pay_alipay));
        } else if (orderInfo.getPayPlatform() == 3) {
            holder.orderModeTv.setText(mContext.getResources().getString(R.string.string_pay_qq));
        }

        // A reused holder may still carry the timer of the order it showed before; without
        // cancelling it, that timer would keep writing the old countdown into this row.
        if (holder.countTimer != null) {
            holder.countTimer.cancel();
            holder.countTimer = null;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Any failure while copying or showing the toast is swallowed, so a tap cannot
                // crash the list.
                try {
                    Util.copyContent(context, orderInfo.getOrderNumber());
                    ToastCompat.makeText(context, "充值单号已复制:\n" + orderInfo.getOrderNumber(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });

        // A row ends in one of two looks: finished, when the order is expired or its deadline has
        // passed, or counting down with the timer icon shown.
        if (orderInfo.isExpire()) {
            holder.orderStatusTv.setText("已完成");
            holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_order_expired));
            holder.orderTimerImgV.setVisibility(View.GONE);
        } else {
            long deadline = orderInfo.getDeadline();
            // Milliseconds left; zero or less means the deadline has passed, while a deadline
            // 90,000 ms ahead starts a 90-second countdown.
            long differ = orderInfo.getDeadline() - System.currentTimeMillis();
            if (differ > 0) {
                String time = FormatUtil.formatDateRegularly(mContext, differ, "");
                holder.orderStatusTv.setText(time);
                holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_order_not_expired));
                holder.orderTimerImgV.setVisibility(View.VISIBLE);
                // Ticks once a second with the milliseconds still left, and onFinish applies the
                // same finished look as the expired branches.
                holder.countTimer = new CountDownTimer(differ, 1000) {
                    @Override
                    public void onTick(long l) {
                        String time = FormatUtil.formatDateRegularly(mContext, l, "");
                        holder.orderStatusTv.setText(time);
                    }

                    @Override
                    public void onFinish() {
                        holder.orderStatusTv.setText("已完成");
                        holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_order_expired));
                        holder.orderTimerImgV.setVisibility(View.GONE);
                    }
                };
                holder.countTimer.start();
                // Recording the timer lets cancelTimers stop it even after the holder has moved
                // on; a later bind of the same status view overwrites this entry.
                timerSparseArray.put(holder.orderStatusTv.hashCode(), holder.countTimer);
            } else {
                holder.orderStatusTv.setText("已完成");
                holder.orderStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_order_expired));
                holder.orderTimerImgV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Stops every running countdown, for when the list's screen goes away.
     */
    public void cancelTimers() {
        // Walks the entries by index and cancels each; clearing afterwards drops the references so
        // the map starts empty.
        for (int i = 0; i < timerSparseArray.size(); i++) {
            timerSparseArray.valueAt(i).cancel();
        }
        timerSparseArray.clear();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mOrderInfoList != null) {
            return mOrderInfoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data, so each OrderInfo decides whether it is a header or an
        // order row.
        return mOrderInfoList.get(position).getOrderViewType();
    }


    public static class OrderViewHolderHeader extends RecyclerView.ViewHolder {
        TextView orderGroupTitle;

        private int position;

        public OrderViewHolderHeader(View view) {
            super(view);
            orderGroupTitle = view.findViewById(R.id.order_header);
        }

        private void setDataPosition(int position) {
            this.position = position;
        }
    }

    public static class OrderViewHolderNormal extends RecyclerView.ViewHolder {
        TextView orderTitleTv;      //标题
        TextView orderNumberTv;     //充值单号
        TextView orderTimeTv;       //充值时间
        ImageView orderTimerImgV;   //计时器-icon
        TextView orderPriceTv;      //订单价格
        TextView orderStatusTv;     //充值状态
        TextView orderModeTv;       //充值方式
        /**
         * The timer currently driving this row's status, or null when none runs.
         */
        CountDownTimer countTimer;

        public OrderViewHolderNormal(View view) {
            super(view);
            orderTitleTv = view.findViewById(R.id.order_title);
            orderNumberTv = view.findViewById(R.id.order_number);
            orderTimeTv = view.findViewById(R.id.order_time);
            orderTimerImgV = view.findViewById(R.id.order_timer);
            orderPriceTv = view.findViewById(R.id.order_price);
            orderStatusTv = view.findViewById(R.id.order_status);
            orderTimerImgV = view.findViewById(R.id.order_timer);
            orderModeTv = view.findViewById(R.id.order_mode);
        }
    }
}
