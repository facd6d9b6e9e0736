/*
 * Binds a list of PlayCouponInfo items to coupon rows and gives each row one of three looks. A row
 * looks expired when the status is non-zero, used when the usage status is non-zero, and usable
 * otherwise, with an active button. onCreateViewHolder inflates the row and ViewHolder looks up
 * its views once; onBindViewHolder then sets every styled property in each branch, because
 * RecyclerView reuses holders across positions. The collapsed state of each description is written
 * back onto its PlayCouponInfo, so a recycled row restores the state of the item it now shows. The
 * listener from setOnClickListener is attached only to the buttons of usable coupons.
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

/**
 * 我的-游戏券　
 *
 */
public class MinePlayCouponAdapter extends RecyclerView.Adapter<MinePlayCouponAdapter.ViewHolder> {

    /**
     * The list is held by reference, so changes made to it by the caller appear only after the
     * adapter is notified.
     */
    private List<PlayCouponInfo> mData;
    private Context mContext;
    /**
     * Read at bind time, so setting it later affects only rows bound afterwards; null leaves
     * usable buttons without a click action.
     */
    private View.OnClickListener mOnClickListener;

    public MinePlayCouponAdapter(Context context, List<PlayCouponInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @NonNull
    @Override
    public MinePlayCouponAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_play_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PlayCouponInfo info = mData.get(position);
        holder.title.setText(info.getName());
        // Splits the formatted play time into its leading digits and the rest, so the two can be
        // placed separately in the string resource; for a text such as "30min" the loop stops at
        // len 2, giving num "30" and unit "min".
        String playTime = FormatUtil.formatPlayTimes(info.getPlayTimes());
        int len = 0;
        for (; len < playTime.length(); len++) {
            char c = playTime.charAt(len);
            // 0x30 to 0x39 are the ASCII digits '0' to '9'.
            if (c >= 0x30 && c <= 0x39) {
                continue;
            } else {
                break;
            }
        }
        // no non-digit found: treat the whole text as unit
        if (len >= playTime.length()) {
            len = 0;
        }

        // An empty playTime gives len 0, so both num and unit are empty.
        String num = playTime.substring(0, len);
        String unit = playTime.substring(len);
        // Html.fromHtml parses the formatted resource, so markup in the string resource is
        // rendered rather than shown as text.
        holder.playTime.setText(Html.fromHtml(mContext.getString(R.string.string_play_coupon_play_time, num, unit)));

        // Every branch sets all alphas, the play time colour, the button visibility and its
        // listener, since a recycled holder keeps whatever the previous item left there.
        if (info.getStatus() != 0) {
            //过期
            holder.title.setAlpha(0.6f);
            holder.deadline.setAlpha(0.6f);
            holder.ruleLy.setAlpha(0.6f);
            holder.desc.setAlpha(0.6f);
            holder.playTime.setAlpha(0.6f);
            holder.playTime.setTextColor(Color.parseColor("#FF333333"));

            holder.useCoupon.setVisibility(View.INVISIBLE);
            // Clearing the listener keeps a holder reused from a usable coupon from carrying over
            // its click action.
            holder.useCoupon.setOnClickListener(null);
            holder.expire.setVisibility(View.VISIBLE);
            String deadline = FormatUtil.formatDate(info.getDeadline(), "yyyy.MM.dd HH:mm");
            holder.deadline.setText(mContext.getString(R.string.string_play_coupon_valid_time, deadline));
            holder.deadline.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_summary_message));
        } else {
            if (info.getUsageStatus() != 0) {
                //已使用
                holder.title.setAlpha(1f);
                holder.deadline.setAlpha(1f);
                holder.ruleLy.setAlpha(1f);
                holder.desc.setAlpha(1f);
                // In the used state only the play time is dimmed, to 0.5, while the rest stays
                // fully opaque.
                holder.playTime.setAlpha(0.5f);
                holder.playTime.setTextColor(Color.parseColor("#FFF0142D"));

                holder.useCoupon.setVisibility(View.VISIBLE);
                holder.useCoupon.setBackgroundResource(R.drawable.bg_use_play_coupon_btn_999999);
                holder.useCoupon.setText(R.string.string_play_coupon_used);
                holder.useCoupon.setOnClickListener(null);
                holder.expire.setVisibility(View.GONE);
                String deadline = FormatUtil.formatDate(info.getDeadline(), "yyyy.MM.dd HH:mm");
                holder.deadline.setText(mContext.getString(R.string.string_play_coupon_valid_time, deadline));
                holder.deadline.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_title));
            } else {
                //可以使用
                holder.title.setAlpha(1f);
                holder.deadline.setAlpha(1f);
                holder.ruleLy.setAlpha(1f);
                holder.desc.setAlpha(1f);
                holder.playTime.setAlpha(1f);
                holder.playTime.setTextColor(Color.parseColor("#FFF0142D"));

                holder.useCoupon.setVisibility(View.VISIBLE);
                holder.useCoupon.setBackgroundResource(R.drawable.bg_use_play_coupon_btn);
                holder.useCoupon.setText(R.string.string_play_coupon_to_use);
                holder.useCoupon.setOnClickListener(mOnClickListener);
                holder.expire.setVisibility(View.GONE);

                // Remaining time in milliseconds; a deadline already passed gives zero or less and
                // falls through to the absolute date.
                long between = (info.getDeadline() - System.currentTimeMillis());
                // The window is 1000*60*60*24*3 = 259,200,000 ms, three days, which fits in an
                // int; a coupon due in two days shows a countdown, one due in five days shows its
                // date.
                if (between > 0 && between <= 1000*60*60*24*3) {
                    // Dividing by 1000 passes whole seconds to the formatter.
                    String last = FormatUtil.formatTimesUpInt(between/1000);
                    holder.deadline.setText(mContext.getString(R.string.string_play_coupon_valid_time_last, last));
                    holder.deadline.setTextColor(Color.parseColor("#FFFAA300"));
                } else {
                    String deadline = FormatUtil.formatDate(info.getDeadline(), "yyyy.MM.dd HH:mm");
                    holder.deadline.setText(mContext.getString(R.string.string_play_coupon_valid_time, deadline));
                    holder.deadline.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_title));
                }
            }
        }

        // The stored collapsed flag is passed with the text so the reused view opens in this
        // item's own state.
        holder.desc.setText(info.getDesc(), info.isDescCollapsed());

        // A new listener is set on each bind and replaces the one from the holder's previous item,
        // so expand changes are saved to the item now shown.
        holder.desc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateStartChange(TextView view, boolean isCollapsed) {
                // Saving the flag on the item as the change starts keeps the arrow and later
                // rebinds in step with the text.
                info.setDescCollapsed(isCollapsed);
                setExpandStateDrawable(holder.descExpandIcon, info.isDescCollapsed());
            }

            @Override
            public void onExpandStateChanged(TextView view, boolean isCollapsed) {
            }
        });
        // Sets the arrow for the current state right away, since the listener runs only when the
        // state changes.
        setExpandStateDrawable(holder.descExpandIcon, info.isDescCollapsed());

        holder.ruleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.desc.changeExpandState();
            }
        });
    }

    /**
     * Down arrow while collapsed, up arrow while expanded.
     */
    private void setExpandStateDrawable(ImageView iconView, boolean isCollapsed) {
        if (isCollapsed) {
            iconView.setImageResource(R.drawable.ic_arrow_down);
        } else {
            iconView.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView deadline;
        LinearLayout ruleLy;
        ImageView descExpandIcon;
        ExpandableTextView desc;
        TextView playTime;
        TextView useCoupon;
        ImageView expire;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            deadline = itemView.findViewById(R.id.deadline);
            ruleLy = itemView.findViewById(R.id.rule_ly);
            descExpandIcon = itemView.findViewById(R.id.desc_expand_icon);
            desc = itemView.findViewById(R.id.desc);
            playTime = itemView.findViewById(R.id.play_time);
            useCoupon = itemView.findViewById(R.id.use);
            expire = itemView.findViewById(R.id.expire);
        }
    }
}
