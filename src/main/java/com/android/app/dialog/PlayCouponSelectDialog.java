/*
 * Lets the user pick a play coupon from a list in a dialog sized to the screen orientation.
 * onCreate sorts the given list in place by deadline, latest first, and hands it to an inner
 * BaseAdapter. The adapter renders each row and tags the row's use view with its coupon. Clicks on
 * a use view come back to the dialog's onClick, which forwards the tagged coupon to the selection
 * listener. The dialog itself stays open after a selection.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayCouponInfo;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.UiUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *游戏券使用选择界面
 */
public class PlayCouponSelectDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Only checked for null before the list is filled.
     */
    private AbsBean mAbsBean;

    private PlayCouponSelectListener mPlayCouponSelectListener;

    public interface PlayCouponSelectListener {
        void onPlayCouponSelected(@NonNull PlayCouponInfo info);
    }

    public void setPlayCouponSelectListener(PlayCouponSelectListener playCouponSelectListener) {
        mPlayCouponSelectListener = playCouponSelectListener;
    }

    private List<PlayCouponInfo> mPlayCouponList;

    public PlayCouponSelectDialog(Context context, AbsBean absBean, List<PlayCouponInfo> playCouponList) {
        super(context, R.style.MWidgetDialogTransparent);
        this.mContext = context;
        this.mAbsBean = absBean;
        mPlayCouponList = playCouponList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_play_coupon_select, null);
        setContentView(contentView);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Landscape gets half the screen width and portrait gets 80%. A 1080-wide portrait
            // screen gives 864, and a 1920x1080 landscape screen gives 960.
            int screenWidth = UiUtil.getWidth(mContext, true);
            int screenHeight = UiUtil.getHeight(mContext, true);
            //横屏
            if (screenWidth > screenHeight) {
                layoutParams.width = screenWidth / 2;
            } else {
                layoutParams.width = Double.valueOf(screenWidth * 0.8).intValue();
            }
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // If the bean or the list is null, the layout stays unfilled, with no title, message or
        // items.
        if (null != mAbsBean && null != mPlayCouponList) {
            TextView titleTv = contentView.findViewById(R.id.title);
            TextView textTv = contentView.findViewById(R.id.text);
            ListView listView = contentView.findViewById(R.id.list);

            titleTv.setText(getContext().getString(R.string.string_play_coupon_use_title));
            textTv.setText(Html.fromHtml(getContext().getString(R.string.string_play_coupon_use_message)));

            //按截止时间从晚到早排序
            Collections.sort(mPlayCouponList, new Comparator<PlayCouponInfo>() {
                @Override
                public int compare(PlayCouponInfo arg0, PlayCouponInfo arg1) {
                    return Long.compare(arg1.getDeadline(), arg0.getDeadline());
                }
            });

            // The sort above reorders the caller's own list, and the adapter reads that same list.
            listView.setAdapter(new PlayCouponAdapter(getContext(), mPlayCouponList, this));

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // More than three coupons cap the list at 310dp so it scrolls; otherwise the layout's
            // own height is kept.
            if (mPlayCouponList.size() > 3) {
                layoutParams.height = UiUtil.dip2px(mContext, 310);
            }
            listView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.use) {//使用游戏券
            if (null != mPlayCouponSelectListener) {
                Object tag = v.getTag();
                // The tag is the coupon the adapter set when it bound this row's use view.
                if (tag instanceof PlayCouponInfo) {
                    mPlayCouponSelectListener.onPlayCouponSelected((PlayCouponInfo) tag);
                }
            }
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView titleTv;
        private TextView deadlineTv;
        private TextView PlayTimeTv;
        private TextView PlayTimeUnitTv;
        private TextView useTv;
    }

    /**
     * Reads rows directly from the dialog's sorted list; the dialog is passed in as the click
     * listener for use views.
     */
    private class PlayCouponAdapter extends BaseAdapter {
        private Context context;
        private List<PlayCouponInfo> data;
        private View.OnClickListener onClickListener;

        PlayCouponAdapter(Context context, List<PlayCouponInfo> data, View.OnClickListener onClickListener) {
            this.context = context;
            this.data = data;
            this.onClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            return null == data ? 0 : data.size();
        }

        @Override
        public PlayCouponInfo getItem(int position) {
            return null == data ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            // New rows are inflated and get a new holder; recycled rows reuse the holder stored in
            // their tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_play_coupon_select, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = view.findViewById(R.id.title);
                viewHolder.deadlineTv = view.findViewById(R.id.deadline);
                viewHolder.PlayTimeTv = view.findViewById(R.id.time);
                viewHolder.PlayTimeUnitTv = view.findViewById(R.id.time_unit);
                viewHolder.useTv = view.findViewById(R.id.use);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            PlayCouponInfo info = data.get(position);
            if (null != info) {
                viewHolder.titleTv.setText(info.getName());
                String times = FormatUtil.formatPlayTimes(info.getPlayTimes());

                // 找到第一个非数字字符，把数值和单位分开
                int firstUnNumberIndex = 0;
                for (int i = 0; i < times.length(); i++) {
                    char num = times.charAt(i);
                    if (num < '0' || num > '9') {
                        firstUnNumberIndex = i;
                        break;
                    }
                }

                String timeValue = times.substring(0, firstUnNumberIndex);
                String timeUnit = times.substring(firstUnNumberIndex);

                viewHolder.PlayTimeTv.setText(timeValue);
                viewHolder.PlayTimeUnitTv.setText(timeUnit);

                // Milliseconds left until the deadline. If this is within (0, 3 days], the row
                // shows a countdown in seconds in the highlight color; for example, 2 days left is
                // 172,800,000 ms, which gives 172,800 seconds. Expired coupons and later deadlines
                // show the date as yyyy.MM.dd instead.
                long dateTime = info.getDeadline() - System.currentTimeMillis();
                long threeDayTimes = 3 * 24 * 60 * 60 * 1000;
                if (dateTime > 0 && dateTime <= threeDayTimes) {//小于三天
                    String deadlineStr = FormatUtil.formatTimesUpInt(dateTime / 1000L);
                    viewHolder.deadlineTv.setText(getContext().getString(R.string.string_play_coupon_valid_time_last, deadlineStr));
                    viewHolder.deadlineTv.setTextColor(Color.parseColor("#ffFAA300"));
                } else {
                    String deadlineStr = FormatUtil.formatDate(info.getDeadline(), "yyyy.MM.dd");
                    viewHolder.deadlineTv.setText(getContext().getString(R.string.string_play_coupon_valid_time, deadlineStr));
                    viewHolder.deadlineTv.setTextColor(getContext().getResources().getColor(R.color.color_fpsdk_title));
                }

                if (null != onClickListener) {
                    // Re-tagging on every bind keeps a recycled row's use view pointing at the
                    // coupon it now shows.
                    viewHolder.useTv.setTag(info);
                    viewHolder.useTv.setOnClickListener(onClickListener);
                }
            }

            return view;
        }
    }
}
