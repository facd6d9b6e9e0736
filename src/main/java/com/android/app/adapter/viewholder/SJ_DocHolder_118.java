/*
 * Binds a gift row: title, icon, content, a code or remaining-count line, an expiry date, and an
 * action button whose label, style and clickability follow the gift's state. bindViewHolder works
 * out the gift code, writes it back into the GiftBean and tags that bean onto the button. onClick
 * reads the same bean to either copy the code or ask the adapter's view for the gift. Beans that
 * are not a GiftBean get only a title.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.GiftBean;
import com.sdk.lib.database.GiftContent;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SJ_DocHolder_118 extends AbsViewHolder implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mDescribeText;
    private TextView mGiftCodeText;
    private ImageView mIconImage;

    private TextView mGiftCopyText;
    private View mItemView;
    private TextView mGiftDateText;

    /**
     * Formats the expiry date as year-month-day in the default locale and time zone; one instance
     * per holder is reused across binds.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SJ_DocHolder_118(View view, int mTargetPageId, ListRecyclerAdapter mAdapter) {
        super(view, mTargetPageId, mAdapter);
    }

    @Override
    protected void initViewHolder(View view, Object... objects) {
        mItemView = view;
        mTitleText = (TextView) mItemView.findViewById(R.id.title);
        mIconImage = (ImageView) mItemView.findViewById(R.id.icon);
        mDescribeText = (TextView) mItemView.findViewById(R.id.describe);
        mGiftCodeText = (TextView) mItemView.findViewById(R.id.giftCode);

        mGiftDateText = (TextView) mItemView.findViewById(R.id.giftDate);

        mGiftCopyText = (TextView) mItemView.findViewById(R.id.copy);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener l) {

        // Set for every bean; a non-gift bean gets nothing else, and the GiftBean branch sets the
        // title again.
        mTitleText.setText(bean.getTitle());

        if (bean instanceof GiftBean) {
            GiftBean giftBean = (GiftBean) bean;

            mTitleText.setText(giftBean.getTitle());

            ImageLoadUtil.getInstance(context).loadImage(giftBean.getImageUrl(), mIconImage);

            mDescribeText.setText(giftBean.getGiftContent());

            // The button's tag and this holder as its listener send copy and claim taps to
            // onClick. The row itself starts unclickable and untagged, and is wired to l only when
            // the gift can be claimed.
            mGiftCopyText.setTag(giftBean);
            mGiftCopyText.setOnClickListener(this);
            mItemView.setOnClickListener(null);
            mItemView.setClickable(false);
            mItemView.setTag(null);
            String mGiftCode = giftBean.getGiftCode();
            // A missing code, or the literal text "null", makes the holder fetch a code with
            // GiftContent.getCode by gift id.
            if (TextUtils.isEmpty(mGiftCode) || mGiftCode == null || mGiftCode.equals("null")) {
                mGiftCode = GiftContent.getCode(context.getApplicationContext(), giftBean.getId());
            }

            // Writing the code back into the bean lets onClick use it without repeating the
            // lookup.
            giftBean.setGiftCode(mGiftCode);
            if (!TextUtils.isEmpty(mGiftCode)) {
                SpannableString spanString = new SpannableString("礼包码：" + mGiftCode);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f4572c"));
                // Only the code is colored, because the span starts after the prefix. For example,
                // a 4-character code makes an 8-character string, and the span covers positions 4
                // to 8.
                spanString.setSpan(span, "礼包码：".length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mGiftCodeText.setText(spanString);
                // 复制
                mGiftCopyText.setText(R.string.string_app_gift_copy);
                mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_install);
                mGiftCopyText.setClickable(true);
            } else {
                // 还剩余
                String code = context.getResources().getString(R.string.string_app_gift_num,
                        giftBean.getGiftNum(), giftBean.getGiftTotalNum());
                mGiftCodeText.setText(code);

                // Without a code, the line shows the remaining and total counts, and the button
                // follows the gift state.
                switch (giftBean.getGiftState()) {
                    // Claimable: the button is active, and the whole row also sends taps to l with
                    // the bean as tag.
                    case GIFT_STATE_OK:// 领取
                        mGiftCopyText.setText(R.string.string_app_gift_get);
                        mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_install);
                        mGiftCopyText.setClickable(true);

                        mItemView.setOnClickListener(l);
                        mItemView.setTag(bean);
                        break;
                    case GIFT_STATE_EMTPY:// 礼包已领完
                        mGiftCopyText.setText(R.string.string_app_gift_empty);
                        mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_play_gray);
                        mGiftCopyText.setClickable(false);
                        break;
                    case GIFT_STATE_OVERTIME:// 礼包已过期
                        mGiftCopyText.setText(R.string.string_app_gift_over);
                        mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_play_gray);
                        mGiftCopyText.setClickable(false);
                        break;
                    default:// 已领取
                        if (!TextUtils.isEmpty(mGiftCode)) {
                            SpannableString spanString = new SpannableString("礼包码：" + mGiftCode);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f4572c"));
                            spanString.setSpan(span, "礼包码：".length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mGiftCodeText.setText(spanString);
                            // 复制
                            mGiftCopyText.setText(R.string.string_app_gift_copy);
                            mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_install);
                            mGiftCopyText.setClickable(true);
                        } else {
                            mGiftCopyText.setBackgroundResource(R.drawable.bg_game_detail_btn_play_gray);
                            mGiftCopyText.setClickable(false);
                            mGiftCopyText.setText(R.string.string_app_gift_geted);
                        }
                        break;
                }
            }

            // getGiftDate is read as milliseconds since the epoch. Any failure is printed, and the
            // date line keeps its previous text.
            try {
                String date = mSimpleDateFormat.format(new Date(giftBean.getGiftDate()));
                mGiftDateText.setText(context.getString(R.string.string_app_gift_expire_date, date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the GiftBean set during bind. Only the copy button's id is handled; taps on
        // other ids do nothing.
        GiftBean giftBean = (GiftBean) v.getTag();
        int id = v.getId();
        if (id == R.id.copy) {
            // Whatever the state, a real code is passed to Util.copyContent and a success toast is
            // shown.
            if (!TextUtils.isEmpty(giftBean.getGiftCode())
                    && giftBean.getGiftCode() != null && !giftBean.getGiftCode().equals("null")) {
                Util.copyContent(v.getContext(), giftBean.getGiftCode());
                MessageHelper.showToast(v.getContext(), R.string.string_app_gift_code_copy_success);
            } else {
                switch (giftBean.getGiftState()) {
                    case GIFT_STATE_OK:
                        // Claiming is handed to the adapter's view together with that view's id;
                        // with no adapter the tap is ignored.
                        if (mAdapter != null) {
                            mAdapter.getView().getGift(mAdapter.getView().getMId(), giftBean);
                        }
                        break;
                    case GIFT_STATE_EMTPY:// 礼包已领完
                        break;
                    case GIFT_STATE_OVERTIME:// 礼包已过期

                        break;
                    default:// 已领取
                        if (!TextUtils.isEmpty(giftBean.getGiftCode())) {
                            Util.copyContent(v.getContext(), giftBean.getGiftCode());
                            MessageHelper.showToast(v.getContext(), R.string.string_app_gift_code_copy_success);
                        }
                        break;
                }

            }
        }
    }

    /**
     * No cleanup is done when the holder is recycled.
     */
    @Override
    public void onHolderRecycled() {

    }


}
