/*
 * Shows the VIP level welfare table, fetched from the server, and highlights the row for the
 * current user's VIP level. onPageStarted triggers the first load once. After that, onRefresh from
 * the loading view and a local broadcast reload the data, and the mRequesting flag stops two
 * requests from overlapping. When the request succeeds and the user is logged in, the avatar
 * bitmap is loaded before setupWelfareTable builds the columns with the custom draw formats below.
 * Otherwise the table is built without an icon. The broadcast receiver lives from onCreateView to
 * onDestroyView.
 */
package com.android.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.bean.VipLevelWelfareInfo;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.a.b;
import com.bin.david.form.data.format.draw.f;
import com.bin.david.form.data.format.title.c;
import com.bin.david.form.data.table.TableData;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP等级福利
 */
public class VipLevelFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Header text for each column. Index i pairs with WELFARE_INFO_FIELDS[i], and
     * setupWelfareTable uses only the shorter length of the two arrays.
     */
    private static final String[] WELFARE_INFO_TITLES = new String[]{
            "等级", "升级奖励", "周福利", "免费续时", "节日福利"
    };

    /**
     * Field names passed with the titles to each column. ColumnTitleDrawFormat compares the first
     * entry against a column to pick the header colour.
     */
    private static final String[] WELFARE_INFO_FIELDS = new String[]{
            "levelName", "levelReward", "weekWelfare", "freeTimeReward", "holidayWelfare"
    };

    /**
     * Level icons for the first column, indexed by the position passed to getResourceID. There are
     * nine entries, so positions 0 to 8 get an icon and any other position gets resource id 0.
     */
    private static final int[] VIP_ICON_IDS = new int[]{
            R.drawable.ic_vip1, R.drawable.ic_vip2, R.drawable.ic_vip3,
            R.drawable.ic_vip4, R.drawable.ic_vip5, R.drawable.ic_vip6,
            R.drawable.ic_vip7, R.drawable.ic_vip8, R.drawable.ic_svip
    };

    private SmartTable mWelfareTable;
    private LoadingView mLoadingView;

    /**
     * Pixel sizes converted from dp once in initView, then reused by setupWelfareTable and the
     * draw formats.
     */
    private int mTableTitleTextSize;
    private int mTableContentTextSize;
    private int mTableFirstColumnMiniWidth;
    private int mTableColumnMiniHeight;
    private int mTableVipIconWidth;
    private int mTableVipIconHeight;
    private int mTableHorizontalPadding;

    /**
     * mAlreadySetup limits the automatic load to the first page start. mRequesting is true while a
     * request or avatar load is in flight.
     */
    private boolean mAlreadySetup;
    private boolean mRequesting;

    /**
     * Created lazily and kept, so a later registration reuses the same instance that onDestroyView
     * unregisters.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    @Override
    protected int getLayout() {
        return R.layout.fragment_vip_level;
    }

    @Override
    protected void getParams() {
    }

    @Override
    protected void initView() {
        // The views are found through getView(), which is non-null only once the fragment's view
        // has been created.
        View mainView = getView();
        mLoadingView = mainView.findViewById(R.id.loading);
        mLoadingView.setBackgroundResource(R.color.color_fpsdk_background_white);
        mLoadingView.setOnRefreshListener(this);
        mWelfareTable = mainView.findViewById(R.id.table);

        mTableTitleTextSize = UiUtil.dip2px(getContext(), 14);
        mTableContentTextSize = UiUtil.dip2px(getContext(), 13);
        mTableFirstColumnMiniWidth = UiUtil.dip2px(getContext(), 80);
        mTableColumnMiniHeight = UiUtil.dip2px(getContext(), 70);
        mTableVipIconWidth = UiUtil.dip2px(getContext(), 43);
        mTableVipIconHeight = UiUtil.dip2px(getContext(), 40);
        mTableHorizontalPadding = UiUtil.dip2px(getContext(), 15);
    }

    @Override
    protected void onPageStarted() {
        // Later page starts do not reload. Fresh data comes only through onRefresh or the VIP info
        // broadcast.
        if (!mAlreadySetup) {
            mAlreadySetup = true;
            requestData();
        }
    }

    @Override
    public void handleConnectionStateChanged(int channelType, boolean isConnected) {
    }

    @Override
    public void onRefresh() {
        // Called by the loading view, for example to retry after an error. It is ignored while a
        // request is still in flight.
        requestData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so VIP updates reload the table only while
        // the view exists.
        registerCloudGameBroadcast();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        unRegisterCloudGameBroadcast();
        super.onDestroyView();
    }

    private void requestData() {
        // Drops the call if a load is already running, so repeated refreshes or broadcasts never
        // start parallel requests.
        if (mRequesting) {
            return;
        }
        mRequesting = true;
        // The loading view gets state 1 when a request starts, 2 on error and 0 once the table is
        // set up.
        mLoadingView.setState(1);
        addCompositeDisposable(EasyHttpEx.post("getLevelWelfareInfos").execute(new SimpleCallBack<VipLevelWelfareInfo>() {
            @Override
            public void onError(ApiException e) {
                // Callbacks that arrive after the fragment is destroyed return before touching any
                // view.
                if (isDestroy()) {
                    return;
                }
                // Clearing the flag here lets onRefresh retry after an error.
                mRequesting = false;
                mLoadingView.setState(2);
            }

            @Override
            public void onSuccess(final VipLevelWelfareInfo vipLevelWelfareInfo) {
                if (isDestroy()) {
                    return;
                }
                // For logged-in users, mRequesting stays true until the avatar callback finishes,
                // so the table appears only after the image load ends either way.
                if (UserManager.get().isLogin()) {
                    LoginInfo loginInfo = UserManager.get().getLoginInfo();
                    ImageLoadUtil.getInstance(VipLevelFragment.this.getContext()).loadImageOvalBitmap(loginInfo.getIconUrl(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (isDestroy()) {
                                return;
                            }
                            setupWelfareTable(vipLevelWelfareInfo, resource);
                            mLoadingView.setState(0);
                            mRequesting = false;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed avatar load still shows the table, just without the user
                            // icon.
                            if (isDestroy()) {
                                return;
                            }
                            setupWelfareTable(vipLevelWelfareInfo, null);
                            mLoadingView.setState(0);
                            mRequesting = false;
                        }
                    });
                } else {
                    setupWelfareTable(vipLevelWelfareInfo, null);
                    mLoadingView.setState(0);
                    mRequesting = false;
                }
            }
        }));
    }

    /**
     * Returns without changing the table when the response or its content list is null or empty.
     * The caller still sets the loading view to state 0 afterwards.
     */
    private void setupWelfareTable(VipLevelWelfareInfo vipLevelWelfareInfo, Bitmap userIcon) {
        if (vipLevelWelfareInfo == null) {
            return;
        }
        List contentInfo = vipLevelWelfareInfo.getContent();
        if (contentInfo == null || contentInfo.size() == 0) {
            return;
        }
        // Both arrays have five entries, so this gives five columns.
        int columCount = Math.min(WELFARE_INFO_TITLES.length, WELFARE_INFO_FIELDS.length);
        List<b> columns = new ArrayList<>(columCount);
        VipLevelDrawFormat levelFormat = new VipLevelDrawFormat(userIcon, mTableVipIconWidth, mTableVipIconHeight);
        NormalTextFormat normalTextFormat = new NormalTextFormat();

        // VIP levels are counted from 1 and rows from 0, so level 3 highlights row 2. Without VIP
        // info both formats keep -1 for the row they compare against.
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo != null) {
            levelFormat.setLightRow(vipInfo.getVipLevel() - 1);
            levelFormat.setLightRowColor(0xFFFFF7E9);
            normalTextFormat.setLightRow(vipInfo.getVipLevel() - 1);
            normalTextFormat.setLightRowColor(0xFFFFF7E9);
        }

        for (int i = 0; i < columCount; i++) {
            b column = new b(WELFARE_INFO_TITLES[i], WELFARE_INFO_FIELDS[i]);
            // Only the first column uses the level icon format and the minimum first column width.
            // The other columns share one NormalTextFormat.
            if (i == 0) {
                column.e(true);
                column.a(levelFormat);
                column.g(mTableFirstColumnMiniWidth);
            } else {
                column.a(normalTextFormat);
            }
            column.h(mTableColumnMiniHeight);
            columns.add(column);
        }
        com.bin.david.form.core.b config = mWelfareTable.getConfig();
        config.f(false);
        config.g(false);
        config.h(false);
        config.b(mTableHorizontalPadding);

        // This bold style uses the title text size and is stored through config.d.
        // ColumnTitleDrawFormat later reads the same object back to measure the headers and
        // recolour them.
        BoldFontStyle contentFontStyle = new BoldFontStyle();
        contentFontStyle.setTextSize(mTableTitleTextSize);
        contentFontStyle.setTextColor(0xFF333333);
        config.d(contentFontStyle);

        // The regular weight style for cell text, at the smaller content size.
        DefaultFontStyle contentStyle = new DefaultFontStyle();
        contentStyle.setTextSize(mTableContentTextSize);
        contentStyle.setTextColor(0xFF333333);
        config.a(contentStyle);

        // Sizes the view for the data rows plus one header row, adding 2 px per row and 2 px more.
        // For 9 rows with a row height of H px this gives 10H + 20 px.
        mWelfareTable.getLayoutParams().height = mTableColumnMiniHeight * (contentInfo.size() + 1) + contentInfo.size() * 2 + 2;
        // Builds the table with an empty title and the header format that recolours the first
        // column.
        TableData tableData = new TableData<>("", contentInfo, columns, new ColumnTitleDrawFormat());
        mWelfareTable.setTableData(tableData);
    }

    private void registerCloudGameBroadcast() {
        Context context = getContext();
        // Returns without registering when the fragment has no context.
        if (context == null) {
            return;
        }
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(context).registerReceiver(mLocalBroadcastReceiver, filter);
    }

    private void unRegisterCloudGameBroadcast() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Unregisters only when a receiver was ever created. Registration and removal both use the
        // same LocalBroadcastManager instance for the context.
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    /**
     * Draw format for the level column. It fills the highlight background for the matching row,
     * then centres the user avatar in the cell, then calls super.draw with the level icon chosen
     * by getResourceID.
     */
    private class VipLevelDrawFormat<T> extends com.bin.david.form.data.format.draw.c<T> {

        private Bitmap mUserIconBitmap;
        private Rect mUserIconSrcRect = new Rect();
        private Rect mUserIconDstRect = new Rect();
        private Rect mBackgroundRect = new Rect();
        private int mLightRow = -1;
        private int mLightRowColor = -1;
        private int mUserIconSize;

        VipLevelDrawFormat(Bitmap userIcon, int width, int height) {
            super(width, height);
            // The avatar is a square of 80% of the smaller icon side. For a 129 by 120 px icon
            // that is 96 px.
            mUserIconSize = (int) (Math.min(width, height) * 0.8);
            // The source rect covers the whole bitmap. With a null icon it stays empty and draw
            // skips the avatar.
            if (userIcon != null) {
                mUserIconBitmap = userIcon;
                mUserIconSrcRect.left = 0;
                mUserIconSrcRect.top = 0;
                mUserIconSrcRect.right = mUserIconBitmap.getWidth();
                mUserIconSrcRect.bottom = mUserIconBitmap.getHeight();
            }
        }

        void setLightRow(int lightRow) {
            mLightRow = lightRow;
        }

        void setLightRowColor(int lightRowColor) {
            mLightRowColor = lightRowColor;
        }

        @Override
        protected Context getContext() {
            return VipLevelFragment.this.getActivity();
        }

        @Override
        protected int getResourceID(Object t, String value, int position) {
            // Positions outside the icon table return 0 instead of indexing out of bounds.
            if (position >= 0 && position < VIP_ICON_IDS.length) {
                return VIP_ICON_IDS[position];
            }
            return 0;
        }

        @Override
        public void draw(Canvas c, Rect rect, com.bin.david.form.data.c<T> cellInfo, com.bin.david.form.core.b config) {
            // The highlight is inset by 1 px on the left and right of the cell rect.
            if (cellInfo.b == mLightRow) {
                Paint paint = config.g();
                paint.setStyle(Paint.Style.FILL);

                mBackgroundRect.left = rect.left + 1;
                mBackgroundRect.top = rect.top;
                mBackgroundRect.bottom = rect.bottom;

                mBackgroundRect.right = rect.right - 1;
                paint.setColor(mLightRowColor);
                c.drawRect(mBackgroundRect, paint);
            }

            // When an avatar was loaded, it is drawn in every cell of this column, not only in the
            // highlighted row.
            if (mUserIconBitmap != null) {
                Paint paint = config.g();
                paint.setStyle(Paint.Style.FILL);

                // Centres the avatar. For a 240 by 140 px cell and a 96 px icon the spacing is 72
                // and 22, giving a 96 px square. Integer division can make the square one pixel
                // smaller.
                int horizontalThumbSpacing = (rect.right - rect.left - mUserIconSize) / 2;
                int verticalThumbSpacing = (rect.bottom - rect.top - mUserIconSize) / 2;

                mUserIconDstRect.left = rect.left + horizontalThumbSpacing;
                mUserIconDstRect.top = rect.top + verticalThumbSpacing;

                mUserIconDstRect.right = rect.right - horizontalThumbSpacing;
                mUserIconDstRect.bottom = rect.bottom - verticalThumbSpacing;

                c.drawBitmap(mUserIconBitmap, mUserIconSrcRect, mUserIconDstRect, paint);
            }
            // Called last so that the level icon from the superclass is drawn over the background
            // and the avatar.
            super.draw(c, rect, cellInfo, config);
        }
    }

    /**
     * Header format. It keeps the header row at least as tall as a content row and colours the
     * first column's title differently from the rest.
     */
    private class ColumnTitleDrawFormat extends c {
        @Override
        public int measureHeight(com.bin.david.form.core.b config) {
            Paint paint = config.g();
            // Fills the paint from the bold title style first, so the measured text height uses
            // that style's size and typeface.
            config.d().fillPaint(paint);
            return Math.max(mTableColumnMiniHeight, com.bin.david.form.a.c.getTextHeight(config.d(), config.g()));
        }

        @Override
        public void draw(Canvas canvas, b column, Rect rect, com.bin.david.form.core.b config) {
            com.bin.david.form.data.style.a_2 style = config.d();
            // The style object is shared by every header, so its colour is reset before each draw.
            // The level header is dark grey and the welfare headers are 0xFFE9A84F.
            if (WELFARE_INFO_FIELDS[0].equals(column.h())) {
                style.setTextColor(0xFF333333);
            } else {
                style.setTextColor(0xFFE9A84F);
            }
            super.draw(canvas, column, rect, config);
        }
    }

    /**
     * Text format for the welfare columns. It fills the highlight colour over the full cell rect,
     * with no inset, before drawing the text.
     */
    private class NormalTextFormat<T> extends f<T> {

        private int mLightRow = -1;
        private int mLightRowColor = -1;

        void setLightRow(int lightRow) {
            mLightRow = lightRow;
        }

        void setLightRowColor(int lightRowColor) {
            mLightRowColor = lightRowColor;
        }

        @Override
        public void draw(Canvas c, Rect rect, com.bin.david.form.data.c<T> cellInfo, com.bin.david.form.core.b config) {
            if (cellInfo.b == mLightRow) {
                Paint paint = config.g();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mLightRowColor);
                c.drawRect(rect, paint);
            }
            super.draw(c, rect, cellInfo, config);
        }
    }

    /**
     * The bold typeface is set after super.fillPaint so that it replaces whatever typeface the
     * base style applied.
     */
    private class BoldFontStyle extends com.bin.david.form.data.style.a_2 {
        @Override
        public void fillPaint(Paint paint) {
            super.fillPaint(paint);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Same as BoldFontStyle, but it sets the regular typeface after the base style fills the
     * paint.
     */
    private class DefaultFontStyle extends com.bin.david.form.data.style.a_2 {
        @Override
        public void fillPaint(Paint paint) {
            super.fillPaint(paint);
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Reloads the table when the VIP info update action arrives. The reload is skipped if the
     * fragment is destroyed or a request is already running.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (isDestroy()) {
                return;
            }
            if (data == null) {
                return;
            }
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(data.getAction())) {
                requestData();
            }
        }
    }
}
