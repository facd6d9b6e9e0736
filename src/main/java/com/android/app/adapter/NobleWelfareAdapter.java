/*
 * Binds NobleWelfareListInfo items to welfare rows and picks each row's look from the item's state
 * code. For adapter type 102 it also shows when a welfare opens or ends. onBindViewHolder sets the
 * icon, a one-line summary of the item's contents and the claim button's text and style, and hides
 * the divider on the last row. The claim button carries its item as a tag, so the one listener
 * from setOnClickListener can tell which welfare was tapped. mWelfareType is fixed at construction
 * and applies to every row.
 */
package com.android.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.NobleWelfareDetailInfo;
import com.android.app.bean.NobleWelfareListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的福利列表
 */
public class NobleWelfareAdapter extends RecyclerView.Adapter<NobleWelfareAdapter.ViewHolder> {

    private List<NobleWelfareListInfo> mData;
    private Context mContext;
    /**
     * Only the value 102 changes behaviour here: it turns on the start and end time line.
     */
    private int mWelfareType;
    /**
     * Shows the hour without minutes, so a time of 18:30 appears as its date followed by "18点".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H点", Locale.getDefault());
    private View.OnClickListener mOnClickListener;

    public NobleWelfareAdapter(Context context, List<NobleWelfareListInfo> data, int mWelfareType) {
        this.mContext = context;
        this.mData = data;
        this.mWelfareType = mWelfareType;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_noble_welfare_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NobleWelfareListInfo info = mData.get(position);
        holder.title.setText(info.getTitle());

        int state = info.getState();
        String beginTime = info.getBeginTime();
        String endTime = info.getEndTime();

        //icon
        if (state == -1 || state == 0 || state == 2) {
            // States -1, 0 and 2 get the dimmed diamond icon; every other state gets the normal
            // one.
            holder.iconDiamondIv.setImageResource(R.drawable.ic_noble_welfare_diamonds_invalid);
        } else {
            holder.iconDiamondIv.setImageResource(R.drawable.ic_noble_welfare_diamonds);
        }

        //描述内容
        List<NobleWelfareDetailInfo> content = info.getContent();
        StringBuilder builder = new StringBuilder();
        // Each detail becomes its name, "x", its amount and two tabs, so entries A with 1 and B
        // with 2 give "Ax1\t\tBx2\t\t", trailing tabs included.
        for (NobleWelfareDetailInfo detailInfo : content) {
            builder.append(detailInfo.getName()).append("x").append(detailInfo.getAmount()).append("\t\t");
        }
        holder.content.setText(builder.toString());

        // Hidden first so a recycled row never keeps an old time line; only states 1 and 0 under
        // type 102 show it again.
        holder.timeTv.setVisibility(View.GONE);
        //领取按钮
        if (state == -1) {
            //已领取
            holder.receiveTv.setText(R.string.string_app_gift_geted);
            holder.receiveTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_C2C2C2));
            holder.receiveTv.setBackgroundResource(R.drawable.bg_noble_welfare_received);
        } else if (state == 1) {
            //可以领取
            holder.receiveTv.setText(R.string.string_app_gift_get);
            holder.receiveTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_fpsdk_title_white));
            holder.receiveTv.setBackgroundResource(R.drawable.bg_noble_welfare_can_receive);
            if (mWelfareType == 102) {
                holder.timeTv.setVisibility(View.VISIBLE);
                // endTime is parsed as epoch milliseconds; text that is not a number throws
                // NumberFormatException.
                long endTimeLong = Long.parseLong(endTime);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String ss = format.format(new Date(endTimeLong));
                // An end at 23:59 is shown as the date plus " 24点", the end of that day; any other
                // end uses the hour-only format, so 18:30 shows as "18点".
                if (ss.equals("23:59")) {
                    ss = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(endTimeLong)) + " 24点";
                } else {
                    ss = simpleDateFormat.format(new Date(endTimeLong));
                }
                holder.timeTv.setText(mContext.getString(R.string.string_mine_welfare_time_end, ss));
            }
        } else if (state == -2 || state == 0) {
            // State 0 is greyed with the not-open label, while state -2 keeps white text on the
            // not-yet background with the next-week label.
            if (state == 0) {
                holder.receiveTv.setText(R.string.string_mine_no_open);
                if (mWelfareType == 102) {
                    holder.timeTv.setVisibility(View.VISIBLE);
                    long beginTimeLong = Long.parseLong(beginTime);
                    String ss = simpleDateFormat.format(new Date(beginTimeLong));
                    holder.timeTv.setText(mContext.getString(R.string.string_mine_welfare_time_start, ss));
                }
                holder.receiveTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_fpsdk_summary_message));
                holder.receiveTv.setBackgroundResource(R.drawable.bg_noble_welfare_received);
            } else {
                holder.receiveTv.setText(R.string.string_mine_next_week_get_noble_welfare);
                holder.receiveTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_fpsdk_title_white));
                holder.receiveTv.setBackgroundResource(R.drawable.bg_noble_welfare_receive_not_yet);
            }
        } else {
            //未领取
            holder.receiveTv.setText(R.string.string_app_gift_get);
            holder.receiveTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_fpsdk_title_white));
            holder.receiveTv.setBackgroundResource(R.drawable.bg_noble_welfare_receive_not_yet);
            // Any other state, including 2 and 3, got the normal claim label and style above; 2
            // and 3 then replace only the label.
            if (state == 2) {
                //未激活(VIP未激活)
                holder.receiveTv.setText(R.string.string_mine_please_activation_noble_welfare);
            } else if (state == 3) {
                //超过领取时间(本周未领,下周可领)
                holder.receiveTv.setText(R.string.string_mine_next_week_get_noble_welfare);
            }
        }


        // The divider is dropped under the last row only.
        if (position == mData.size() - 1) {
            //最后一个
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The tag lets the shared listener read the tapped row's NobleWelfareListInfo from the
        // view it receives.
        holder.receiveTv.setTag(info);
        holder.receiveTv.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView receiveTv;
        TextView timeTv;
        ImageView iconDiamondIv;
        View line;

        public ViewHolder(@NonNull View view) {
            super(view);
            iconDiamondIv = view.findViewById(R.id.noble_welfare_icon);
            title = view.findViewById(R.id.noble_welfare_title);
            content = view.findViewById(R.id.noble_welfare_content);
            receiveTv = view.findViewById(R.id.noble_welfare_receive);
            timeTv = view.findViewById(R.id.noble_welfare_time);
            line = view.findViewById(R.id.line);
        }
    }
}
