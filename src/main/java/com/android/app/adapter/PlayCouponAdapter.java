/*
 * Binds a list of PlayCouponInfo objects into RecyclerView rows that show each coupon's name,
 * remaining count, start time and a collapsible description. Each row also has a claim button
 * whose text, background and clickability depend on the coupon's status and remaining count. The
 * click listener from setOnClickListener is attached only to claimable buttons, and each such
 * button is tagged with its coupon so the listener knows which one was tapped. getItemPosition
 * maps that coupon back to a row index. The description's collapsed flag is kept on the coupon
 * object, so it survives view recycling.
 */
package com.android.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.ui.widgets.ExpandableTextView;
import com.sdk.lib.util.FormatUtil;

import java.util.List;

public class PlayCouponAdapter extends RecyclerView.Adapter<PlayCouponAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter keeps the caller's list reference, not a copy, so later changes to that list are
     * seen on the next bind. It may be null: getItemCount then reports 0 and getItemPosition
     * returns -1.
     */
    private List<PlayCouponInfo> mData;
    /**
     * Read during every bind, so rows bound before setOnClickListener keep the old listener until
     * they are rebound.
     */
    private View.OnClickListener mOnClickListener;

    public PlayCouponAdapter(Context context, List<PlayCouponInfo> data) {
        mContext = context;
        mData = data;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_play_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Only status 0 and status 2 touch the count text and claim button; any other status
        // leaves both as the holder last had them.
        final PlayCouponInfo couponInfo = mData.get(position);
        holder.title.setText(couponInfo.getName());
        if (couponInfo.getStatus() == 0) {
            // A negative count is clamped to 0 on the bean itself, so the text never shows a
            // negative number and the zero branch below disables the button, e.g. -3 becomes 0.
            if (couponInfo.getRemainCount() < 0) {
                couponInfo.setRemainCount(0);
            }
            holder.count.setTextColor(Color.parseColor("#FAA300"));
            // The formatted resource string is parsed with Html.fromHtml, so markup in the
            // resource is rendered rather than shown literally.
            holder.count.setText(Html.fromHtml(mContext.getString(R.string.string_play_coupon_last_count, couponInfo.getRemainCount())));
            if (couponInfo.getRemainCount() == 0) {
                holder.getCoupon.setText(R.string.string_play_coupon_get_no_count);
                holder.getCoupon.setBackgroundResource(R.drawable.bg_use_play_coupon_btn_999999);
                // Clearing the tag and listener matters because holders are recycled: otherwise a
                // view last bound to a claimable coupon would stay clickable and carry that
                // coupon.
                holder.getCoupon.setTag(null);
                holder.getCoupon.setOnClickListener(null);
            } else {
                holder.getCoupon.setText(R.string.string_play_coupon_get);
                holder.getCoupon.setBackgroundResource(R.drawable.bg_use_play_coupon_btn);
                // The tag gives the shared listener the clicked coupon, which the caller can pass
                // to getItemPosition to find and refresh the row.
                holder.getCoupon.setTag(couponInfo);
                holder.getCoupon.setOnClickListener(mOnClickListener);
            }
        } else if (couponInfo.getStatus() == 2) {
            holder.count.setTextColor(Color.parseColor("#666666"));
            holder.count.setText(Html.fromHtml(mContext.getString(R.string.string_play_coupon_count, couponInfo.getRemainCount())));
            holder.getCoupon.setText(R.string.string_play_coupon_get_no_start);
            holder.getCoupon.setBackgroundResource(R.drawable.bg_use_play_coupon_btn_666666);
            holder.getCoupon.setTag(null);
            holder.getCoupon.setOnClickListener(null);
        }
        // With the pattern "yyyy.MM.dd HH:mm", the time is shown as year.month.day followed by
        // hour:minute.
        String startTime = FormatUtil.formatDate(couponInfo.getStartTime(), "yyyy.MM.dd HH:mm");
        holder.deadline.setText(mContext.getString(R.string.string_play_coupon_get_valid_time, startTime));
        holder.deadline.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_title));

        // Passing the stored collapsed flag lets a recycled view restore each coupon's own
        // expanded or collapsed state.
        holder.desc.setText(couponInfo.getDesc(), couponInfo.isDescCollapsed());
        holder.desc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateStartChange(TextView textView, boolean isCollapsed) {
                // The flag is saved when the change starts, so the arrow flips at once and a later
                // rebind reuses the new state.
                couponInfo.setDescCollapsed(isCollapsed);
                setExpandStateDrawable(holder.descExpandIcon, couponInfo.isDescCollapsed());
            }

            @Override
            public void onExpandStateChanged(TextView textView, boolean isCollapsed) {

            }
        });
        // Set on every bind because the listener above fires only when the state changes, not for
        // the initial state.
        setExpandStateDrawable(holder.descExpandIcon, couponInfo.isDescCollapsed());
        // Tapping anywhere in the rule layout toggles the description. The listener is replaced on
        // each bind and uses the holder captured in the closure.
        holder.ruleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.desc.changeExpandState();
            }
        });
    }

    private void setExpandStateDrawable(ImageView expandStateIcon, boolean isCollapsed) {
        if (isCollapsed) {
            expandStateIcon.setImageResource(R.drawable.ic_arrow_down);
        } else {
            expandStateIcon.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Uses List.indexOf, so matching follows PlayCouponInfo.equals. It returns the first match
     * when there are duplicates, and -1 when the coupon is absent or the list is null.
     */
    public int getItemPosition(PlayCouponInfo data) {
        if (mData != null) {
            return mData.indexOf(data);
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView deadline;
        LinearLayout ruleLy;
        ImageView descExpandIcon;
        ExpandableTextView desc;
        TextView count;
        TextView getCoupon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            deadline = itemView.findViewById(R.id.deadline);
            ruleLy = itemView.findViewById(R.id.rule_ly);
            descExpandIcon = itemView.findViewById(R.id.desc_expand_icon);
            desc = itemView.findViewById(R.id.desc);
            count = itemView.findViewById(R.id.count);
            getCoupon = itemView.findViewById(R.id.get);
        }
    }
}
