/*
 * Fills the header card of a user page from global user state in UserManager; bindViewHolder never
 * reads the bound bean. initViewHolder caches the header's views once. bindViewHolder first
 * applies either the logged-out or the logged-in look, then overlays the VIP block from VipInfo,
 * and last wires the same click listener to the shared tappable areas. Because the VIP pass runs
 * after the login pass, a present VipInfo replaces the zeros that the logged-out branch writes
 * into the diamond and growth counters.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.VipInfo;
import com.android.app.manager.UserManager;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;

public class SJ_DocHolder_114 extends AbsViewHolder {


    private ImageView mUserImage;
    /**
     * Overlay drawn over the avatar. It is hidden when there is no VipInfo or the VIP state is 0,
     * and shown for any other state, with its image picked from a level-indexed array.
     */
    private ImageView mUserImageMask;
    private TextView mTitleText;
    private TextView mDescribeText;
    private TextView mUserLoginTv;
    private TextView mUserRechargeTv;

    private FrameLayout mUserRechargeLy;
    private ImageView mFirstPayIv;

    private FrameLayout mUserIconLayout;
    private TextView mDiamondTv;//钻石
    private TextView mGrowthTv;//成长值
    private TextView mNobleName;// 贵族等级名字
    private ProgressBar mGrowthProgress;// 成长值进度条
    private TextView mGrowthDifference;//果差升级值文字
    private LinearLayout mEditInformation;
    private TextView mWelfareMore;
    private ConstraintLayout mNobleLayout;


    /**
     * Only forwards to the base class; no fields are set here.
     */
    public SJ_DocHolder_114(View view, int mTargetPageId, ListRecyclerAdapter mAdapter) {
        super(view, mTargetPageId, mAdapter);
    }

    @Override
    protected void initViewHolder(View view, Object... objects) {
        // Every later bind writes through these cached references, so each id must exist in the
        // layout, or findViewById returns null and the first bind fails.
        mUserImage = (ImageView) view.findViewById(R.id.mine_user_iv);
        mUserImageMask = (ImageView) view.findViewById(R.id.mine_user_mask_iv);
        mTitleText = (TextView) view.findViewById(R.id.title);
        mDescribeText = (TextView) view.findViewById(R.id.desc);
        mUserLoginTv = (TextView) view.findViewById(R.id.mine_user_login);
        mUserRechargeTv = (TextView) view.findViewById(R.id.mine_user_recharge);
        mUserRechargeLy = (FrameLayout) view.findViewById(R.id.mine_user_recharge_ly);
        mFirstPayIv = (ImageView) view.findViewById(R.id.first_pay_iv);

        mUserIconLayout = (FrameLayout) view.findViewById(R.id.mine_icon_layout);

        //钻石
        mDiamondTv = (TextView) view.findViewById(R.id.mine_diamond_value);
        //成长值
        mGrowthTv = (TextView) view.findViewById(R.id.mine_growth_value);
        //贵族等级名字
        mNobleName = (TextView) view.findViewById(R.id.mine_noble_name);
        //成长值到下一个等级的进度条
        mGrowthProgress = (ProgressBar) view.findViewById(R.id.mine_growth_progress);
        //可升级成长值差值文字
        mGrowthDifference = (TextView) view.findViewById(R.id.mine_growth_difference);

        mEditInformation = (LinearLayout) view.findViewById(R.id.mine_edit_information_layout);
        mWelfareMore = (TextView) view.findViewById(R.id.mine_more_welfare);

        mNobleLayout = (ConstraintLayout) view.findViewById(R.id.mine_noble_layout);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener l) {

        // Logged out: default avatar and name, a login button wired to l, the recharge and noble
        // areas hidden, and the counters zeroed.
        if (!UserManager.get().isLogin()) {
            mUserImage.setImageResource(R.drawable.ic_mine_user_header);
            mTitleText.setText(context.getString(R.string.string_mine_user_name_default));
            mUserLoginTv.setVisibility(View.VISIBLE);

            mUserLoginTv.setOnClickListener(l);
            mUserRechargeLy.setVisibility(View.GONE);
            mDiamondTv.setText(String.valueOf(0));
            mGrowthTv.setText(String.valueOf(0));
            mNobleLayout.setVisibility(View.GONE);

            mDescribeText.setText(context.getString(R.string.string_mine_user_desc));
        } else {
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            // The avatar is replaced only when an icon URL exists; with an empty URL the view
            // keeps whatever image it already showed.
            if (!TextUtils.isEmpty(loginInfo.getIconUrl())) {
                ImageLoadUtil.getInstance(context).loadImageOval(loginInfo.getIconUrl(), mUserImage);
            }

            mEditInformation.setOnClickListener(l);
            // An empty nickname falls back to a default name string.
            if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                mTitleText.setText(loginInfo.getNickName());
            } else {
                mTitleText.setText(R.string.string_default_nick_name);
            }
            // The user id is formatted into a resource string, and taps on the description, the
            // title and the edit area all go to l.
            mDescribeText.setText(context.getString(R.string.string_mine_user_id, UserManager.get().getUserId()));
            mDescribeText.setOnClickListener(l);
            mTitleText.setOnClickListener(l);

            mUserLoginTv.setVisibility(View.GONE);
            mUserRechargeLy.setVisibility(View.VISIBLE);
            mUserRechargeTv.setOnClickListener(l);
            mNobleLayout.setVisibility(View.VISIBLE);
        }

        // VipInfo is read whatever the login state is. When it is null, this block shows the
        // general-user look with zero counters and an empty progress bar.
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (vipInfo == null) {
            mUserImageMask.setVisibility(View.GONE);
            mDiamondTv.setText(String.valueOf(0));
            mGrowthTv.setText(String.valueOf(0));
            mNobleName.setText(R.string.string_mine_general_user);
            // A fixed 100 is formatted into the growth-difference text.
            mGrowthDifference.setText(context.getString(R.string.string_mine_growth_difference_value, 100));
            mGrowthProgress.setProgress(0);
        } else {
            // State 0 hides the mask and every other state shows it. State 2 also switches each
            // VIP visual to the invalid resources, including the array the level image comes from.
            if (vipInfo.getVipState() == 0) {
                mUserImageMask.setVisibility(View.GONE);
            } else {
                mUserImageMask.setVisibility(View.VISIBLE);
            }
            // Whichever branch runs obtains the TypedArray; it is recycled right after the mask
            // lookup, as TypedArray requires once its values have been read.
            TypedArray images;
            if (vipInfo.getVipState() == 2) {
                images = context.getResources().obtainTypedArray(R.array.vip_level_invalid);
                mUserRechargeTv.setText(R.string.string_mine_activation);
                mUserRechargeTv.setBackgroundResource(R.drawable.bg_vip_open_btn);
                mUserRechargeTv.setTextColor(context.getResources().getColor(R.color.color_vip_gold_dark));
                mFirstPayIv.setVisibility(View.GONE);
                mNobleLayout.setBackgroundResource(R.drawable.bg_noble_invalid);
                mGrowthDifference.setText(R.string.string_mine_vip_invalid_desc);
                mGrowthProgress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.bg_growth_progress_invalid));
            } else {
                images = context.getResources().obtainTypedArray(R.array.vip_level);
                // In states other than 2, a pending first-pay reward turns the recharge button
                // into a first-pay button with white text and shows the first-pay icon. Otherwise
                // the gold recharge style comes back. Both cases set text, background, color and
                // icon visibility, so a reused row keeps none of the other style.
                if (vipInfo.getHasFirstPayReward()) {
                    mUserRechargeTv.setText(R.string.string_cloud_game_first_pay);
                    mUserRechargeTv.setBackgroundResource(R.drawable.bg_first_pay_btn);
                    mUserRechargeTv.setTextColor(0xffffffff);
                    mFirstPayIv.setVisibility(View.VISIBLE);
                } else {
                    mUserRechargeTv.setText(R.string.string_cloud_game_recharge);
                    mUserRechargeTv.setBackgroundResource(R.drawable.bg_vip_open_btn);
                    mUserRechargeTv.setTextColor(context.getResources().getColor(R.color.color_vip_gold_dark));
                    mFirstPayIv.setVisibility(View.GONE);
                }
                mNobleLayout.setBackgroundResource(R.drawable.bg_noble);
                mGrowthDifference.setText(context.getString(R.string.string_mine_growth_difference_value, vipInfo.getUpgradeGrowValue()));
                mGrowthProgress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.bg_growth_progress));
            }

            // The level is clamped to the array. A level at or past the end uses the last image;
            // for example, level 9 with 6 images uses index 5. A negative level sets no image, and
            // the mask keeps its previous drawable.
            int length = images.length();
            if (vipInfo.getVipLevel() >= length) {
                mUserImageMask.setImageResource(images.getResourceId(length - 1, 0));
            } else if (vipInfo.getVipLevel() >= 0) {
                mUserImageMask.setImageResource(images.getResourceId(vipInfo.getVipLevel(), 0));
            }
            images.recycle();
            mNobleName.setText(TextUtils.isEmpty(vipInfo.getVipLevelName()) ? context.getString(R.string.string_mine_general_user) : vipInfo.getVipLevelName());
            int progress = 0;

            // The target is the current value plus what is still needed to upgrade, and progress
            // is the share of it reached. Example: current 30 and upgrade 90 give a target of 120,
            // so progress is (int)(30 / 120 * 100) = 25. A zero target leaves progress at 0 and
            // avoids dividing by zero.
            int currentGrowValue = vipInfo.getGrowValue();
            int targetGrowValue = vipInfo.getUpgradeGrowValue() + currentGrowValue;
            if (targetGrowValue != 0) {
                progress = (int) (currentGrowValue * 1.0 / targetGrowValue * 100);
            }
            mGrowthProgress.setProgress(progress);

            //钻石赋值
            mDiamondTv.setText(String.valueOf(vipInfo.getDiamonds()));
            //成长值赋值
            mGrowthTv.setText(String.valueOf(currentGrowValue));
        }

        // These listeners are attached after both branches, so every bind leaves these areas wired
        // to l. The listener learns which area was tapped only from the View it receives.
        mUserIconLayout.setOnClickListener(l);

        mNobleLayout.setOnClickListener(l);
        mEditInformation.setOnClickListener(l);
        mWelfareMore.setOnClickListener(l);

    }



    /**
     * No cleanup is done when the holder is recycled.
     */
    @Override
    public void onHolderRecycled() {

    }
}
