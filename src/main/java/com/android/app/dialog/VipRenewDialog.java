/*
 * Shows a grid of renewal packages that are paid for in diamonds, and hands the chosen one to the
 * play view. The constructor reads the user's VIP level once. onCreate sizes the window by
 * orientation and by the full-screen flag, preselects a package, and sizes the grid. The selection
 * lives in each commodity bean's checked flag, which the item clicks, the adapter and the renew
 * button all read. setPlayTime, setFullScreen and setDesc take effect only if called before the
 * dialog is first shown. While the dialog is attached, a local broadcast receiver keeps the
 * diamond balance text current.
 */
package com.android.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.VipInfo;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.PayActivity;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

/**
 * 会员续费对话框
 */
public class VipRenewDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private PlayContract.PlayView mView;
    private int mFrom;
    private int mType;
    private RenewAdapter mAdapter;
    private String mPlayTimeStr;
    /**
     * Read only in onCreate, so changing it after the first show has no effect.
     */
    private boolean isFullScreen = false;
    private String desc;
    private AppBean mAppBean;
    /**
     * Shared with the adapter; the beans' checked flags are mutated in place and hold the current
     * selection.
     */
    private List<PlayConsumeCommodityInfo> mCommodityList;
    private TextView mUserDiamondsTv;
    private TextView mPlayTimeTv;
    /**
     * Snapshot taken in the constructor, left at 0 when there is no VIP info. The VIP broadcast
     * refreshes only the diamond text, not this level.
     */
    private int mVipLevel;

    public VipRenewDialog(@NonNull Context context, @NonNull PlayContract.PlayView view, int from, int type,
                          @NonNull AppBean appBean, @NonNull List<PlayConsumeCommodityInfo> commodityList) {
        super(context, R.style.MWidgetDialogTransparent);
        mContext = context;
        mView = view;
        mFrom = from;
        mType = type;
        mAppBean = appBean;
        mCommodityList = commodityList;
        // Items with an enable level above this value are shown disabled and cannot be selected.
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null) {
            mVipLevel = vipInfo.getVipLevel();
        }
    }

    /**
     * Only stored for onCreate to display; once the dialog is created, updatePlayTime must be used
     * instead.
     */
    public void setPlayTime(String playTimeStr) {
        mPlayTimeStr = playTimeStr;
    }

    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the receiver is active only while
        // the dialog's window exists.
        registerLocalBroadcast();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterLocalBroadcast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_vip_renew, null);
        int width = UiUtil.getWidth(mContext, true);
        int height = UiUtil.getHeight(mContext, true);
        int dialogWidth;
        // Portrait takes 90% of the width, landscape half: 1080x1920 gives 972 px, 1920x1080 gives
        // 960 px.
        if (height > width) {//判断是否为竖屏
            dialogWidth = width * 9 / 10;
        } else {
            dialogWidth = width / 2;
        }
        // Full-screen mode wraps the content in a centered, dialogWidth-wide child of a
        // half-transparent black frame, and the window itself fills the screen.
        if (isFullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setBackgroundResource(R.color.color_fpsdk_background_half_black_transparent_aa);
            frameLayout.addView(contentView, params);

            //全屏模式，对话框布局背景置空
            contentView.setBackground(null);

            setContentView(frameLayout);
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        } else {
            contentView.setBackgroundResource(R.drawable.bg_fpsdk_quality);
            setContentView(contentView);
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dialogWidth;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }

        mUserDiamondsTv = (TextView) findViewById(R.id.user_diamonds);
        mUserDiamondsTv.setText(String.valueOf(getUserDiamonds()));
        mPlayTimeTv = (TextView) findViewById(R.id.play_time);
        View divider = findViewById(R.id.play_time_divider);
        // Full-screen mode shows the description in place of the play time. Because updatePlayTime
        // writes only to a visible view, later play-time updates are ignored in this mode.
        if (isFullScreen) {
            TextView tv = (TextView) findViewById(R.id.renew_desc);
            tv.setVisibility(View.VISIBLE);
            tv.setText(desc);
            mPlayTimeTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            mPlayTimeTv.setVisibility(View.VISIBLE);
            updatePlayTime(mPlayTimeStr);
            divider.setVisibility(View.VISIBLE);
        }
        View renewBtn = findViewById(R.id.renew);
        renewBtn.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // With an app bean present, the layout's default title is replaced by the app-renewal
        // title.
        if (mAppBean != null) {
            TextView titleTv = (TextView) findViewById(R.id.title);
            titleTv.setText(mContext.getString(R.string.string_renew_app_title));
        }
        mUserDiamondsTv = (TextView) findViewById(R.id.user_diamonds);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first to give
        // a 20dp square icon.
        int diamondsSize = UiUtil.dip2px(mContext, 20);
        Drawable diamondsDrawable = mContext.getResources().getDrawable(R.drawable.ic_diamonds);
        diamondsDrawable.setBounds(0, 0, diamondsSize, diamondsSize);
        mUserDiamondsTv.setCompoundDrawables(diamondsDrawable, null, null, null);

        // Preselects the first non-null package the user's level allows. If none qualifies,
        // nothing is checked and renew will ask the user to choose.
        for (PlayConsumeCommodityInfo commodityInfo : mCommodityList) {
            if (commodityInfo != null && mVipLevel >= commodityInfo.getEnableLevel()) {
                commodityInfo.setChecked(true);
                break;
            }
        }

        mAdapter = new RenewAdapter(getContext(), mCommodityList);
        GridView gridView = (GridView) contentView.findViewById(R.id.grid_view);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        // Computes the width of one of three items per row. At 3x density with dialogWidth 972:
        // (972 - 90 - 30) / 3 - 21 = 263. Height = (int)(263 / 87 * 36) + 36 = 108 + 36 = 144.
        double itemWidth = (double) (dialogWidth - UiUtil.dip2px(mContext, 30) - UiUtil.dip2px(mContext, 10)) / 3.0 - UiUtil.dip2px(mContext, 7);
        int itemHeight = (int) (itemWidth / 87.0 * 36.0) + UiUtil.dip2px(mContext, 12);
        // Four or more items need a second row, so the grid is doubled to 288 in the example. Any
        // rows beyond two are not accounted for in the height.
        if (mCommodityList.size() >= 4) {
            itemHeight *= 2;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = itemHeight;
        gridView.setLayoutParams(params);

        // Logs that the view was opened, adding the app's ids when an app bean is present.
        if (mAppBean != null) {
            AppLogUtil.addOpenViewLog(mContext, mType, mFrom, mAppBean.getId(), mAppBean.getSId());
        } else {
            AppLogUtil.addOpenViewLog(mContext, mType, mFrom);
        }
    }

    /**
     * 更新剩余游玩时间
     */
    public void updatePlayTime(String playTimeStr) {
        // Ignored before onCreate has run, and whenever the play-time view is hidden; the string
        // is not kept for later.
        if (mPlayTimeTv != null && mPlayTimeTv.getVisibility() == View.VISIBLE) {
            mPlayTimeTv.setText(playTimeStr);
        }
    }

    /**
     * Re-reads the VIP info on each call so the current balance is shown; returns 0 when there is
     * no VIP info.
     */
    private long getUserDiamonds() {
        long diamonds = 0;
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null) {
            diamonds = vipInfo.getDiamonds();
        }
        return diamonds;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.renew) {
            PlayConsumeCommodityInfo selectedCommodityInfo = null;
            // Takes the first checked non-null bean. onItemClick keeps at most one checked, but
            // the list may arrive with flags already set.
            for (PlayConsumeCommodityInfo commodityInfo : mCommodityList) {
                if (commodityInfo != null && commodityInfo.isChecked()) {
                    selectedCommodityInfo = commodityInfo;
                    break;
                }
            }
            if (selectedCommodityInfo == null) {
                ToastCompat.makeText(mContext, "请先选择套餐", Toast.LENGTH_SHORT).show();
                return;
            }
            // Compares the balance with the real (charged) price. When it is too low, the pay
            // screen opens instead, which requires mContext to be an Activity because of the cast.
            if (getUserDiamonds() < selectedCommodityInfo.getRealDiamonds()) {
                ToastCompat.makeText(mContext, "钻石不足，请先充值", Toast.LENGTH_SHORT).show();
                PayActivity.action((Activity) mContext, mType, -90001, 1);
                return;
            }
            // The dialog stays open here; it is passed along so the view can decide when to
            // dismiss it.
            mView.submitRenew(this, selectedCommodityInfo);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PlayConsumeCommodityInfo commodityInfo = mAdapter.getItem(i);
        if (commodityInfo == null) {
            return;
        }
        // A package above the user's level cannot be selected; its label is toasted instead.
        if (mVipLevel < commodityInfo.getEnableLevel()) {
            ToastCompat.makeText(mContext, commodityInfo.getLabel(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears every flag before checking the tapped item, keeping a single selection.
        for (PlayConsumeCommodityInfo cInfo : mCommodityList) {
            if (cInfo != null) {
                cInfo.setChecked(false);
            }
        }
        commodityInfo.setChecked(true);
        // Forces a redraw so the backgrounds and check icons match the new flags.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the same list instance as the dialog, so flag changes show after notifyDataSetChanged.
     */
    private class RenewAdapter extends BaseAdapter {

        private Context context;
        private List<PlayConsumeCommodityInfo> data;

        RenewAdapter(Context context, List<PlayConsumeCommodityInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public PlayConsumeCommodityInfo getItem(int i) {
            // Returns null only when the list itself is null; an out-of-range index is passed on
            // to the list.
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_renew_commodity, null);
                holder = new ViewHolder();
                holder.commodityLy = view.findViewById(R.id.commodity_layout);
                holder.labelTv = (TextView) view.findViewById(R.id.label);
                holder.titleTv = (TextView) view.findViewById(R.id.title);
                holder.originalPriceTv = (TextView) view.findViewById(R.id.originalPrice);
                holder.selectedIv = (ImageView) view.findViewById(R.id.selected);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            PlayConsumeCommodityInfo commodityInfo = data.get(i);
            if (commodityInfo != null) {
                String playTimeStr = FormatUtil.formatPlayTimes(commodityInfo.getPlayTimes());
                String titleStr;
                // Three states (allowed and selected, allowed, disabled), each with its own
                // background and string pair. A zero or negative price uses the "_zero" string
                // with an empty price argument.
                if (mVipLevel >= commodityInfo.getEnableLevel()) {
                    if (commodityInfo.isChecked()) {
                        holder.commodityLy.setBackgroundResource(R.drawable.bg_item_renrew_selected);
                        holder.selectedIv.setVisibility(View.VISIBLE);
                        if (commodityInfo.getRealDiamonds() <= 0) {
                            titleStr = getContext().getString(R.string.string_cloud_game_renew_price_select_zero, "", playTimeStr);
                        } else {
                            titleStr = getContext().getString(R.string.string_cloud_game_renew_price_select, commodityInfo.getRealDiamonds(), playTimeStr);
                        }
                    } else {
                        holder.commodityLy.setBackgroundResource(R.drawable.bg_item_renrew_normal);
                        holder.selectedIv.setVisibility(View.GONE);
                        if (commodityInfo.getRealDiamonds() <= 0) {
                            titleStr = getContext().getString(R.string.string_cloud_game_renew_price_normal_zero, "", playTimeStr);
                        } else {
                            titleStr = getContext().getString(R.string.string_cloud_game_renew_price_normal, commodityInfo.getRealDiamonds(), playTimeStr);
                        }
                    }
                } else {
                    holder.commodityLy.setBackgroundResource(R.drawable.bg_item_renrew_disable);
                    holder.selectedIv.setVisibility(View.GONE);
                    if (commodityInfo.getRealDiamonds() <= 0) {
                        titleStr = getContext().getString(R.string.string_cloud_game_renew_price_disable_zero, "", playTimeStr);
                    } else {
                        titleStr = getContext().getString(R.string.string_cloud_game_renew_price_disable, commodityInfo.getRealDiamonds(), playTimeStr);
                    }
                }

                // The format strings are parsed as HTML, so they may carry markup.
                holder.titleTv.setText(Html.fromHtml(titleStr));

                if (TextUtils.isEmpty(commodityInfo.getLabel())) {
                    holder.labelTv.setVisibility(View.GONE);
                } else {
                    holder.labelTv.setText(commodityInfo.getLabel());
                    holder.labelTv.setVisibility(View.VISIBLE);
                }

                // The struck original price appears only on a discount, for example original 100
                // against real 80. Equal or lower originals are hidden.
                if (commodityInfo.getOriginalDiamonds() > commodityInfo.getRealDiamonds()) {
                    holder.originalPriceTv.setText(getContext().getString(R.string.string_cloud_game_consume_diamonds, commodityInfo.getOriginalDiamonds()));
                    holder.originalPriceTv.setVisibility(View.VISIBLE);
                } else {
                    holder.originalPriceTv.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    private static class ViewHolder {

        private View commodityLy;
        private TextView labelTv;
        private TextView titleTv;
        private TextView originalPriceTv;
        private ImageView selectedIv;
    }

    /**
     * Created lazily on the first attach and reused for later attach cycles.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    private void registerLocalBroadcast() {
        Context context = getContext();
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        // Must match the action string the broadcast sender uses, and the one checked in
        // onReceive.
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(context).registerReceiver(mLocalBroadcastReceiver, filter);
    }

    private void unRegisterLocalBroadcast() {
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips updates while hidden; the balance is read again when onCreate has not run yet
            // only on first show.
            if(!isShowing()){ //如果当前对话框不显示，直接略过广播处理
                return;
            }

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(action)) {
                //更新用户钻石到用户余额
                mUserDiamondsTv.setText(String.valueOf(getUserDiamonds()));
            }
        }
    }
}
