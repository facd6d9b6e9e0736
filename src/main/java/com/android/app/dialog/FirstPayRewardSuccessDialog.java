/*
 * Shows a full-width dialog reporting a first-payment reward. It builds one HTML text from the
 * optional commodity's price and diamonds, plus one line for each non-null reward entry, and shows
 * either a title image or a text title. The setters only store values that onCreate reads, so they
 * take effect only when called before the dialog is first shown; setCancelable is the exception
 * and also applies at once. Clicking the confirm view notifies the optional listener and then
 * dismisses the dialog.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.CommodityInfo;
import com.android.app.bean.FirstPayRewardDetailInfo;

import java.util.List;
import java.util.Locale;

/**
 * 首次充值赠送奖励成功的弹框
 */
public class FirstPayRewardSuccessDialog extends Dialog implements View.OnClickListener {
    /**
     *是否需要显示标题图片
     */
    private boolean isShowTitleIv = true;
    // 内容
    private CommodityInfo mCommodityInfo;
    // 确定
    private String mConfirmText;
    /**
     * Shown only after setTitleText has switched the header from the image to text.
     */
    private String mTitleText;
    // 是否可以用back取消
    private boolean mCancelable;
    // 是否可以touch outside取消
    private boolean mCancelableOnTouchOutside;
    // 确定点击
    private FirstPayRewardSuccessDialog.OnConfirmListener mListener;
    private TextView mConfirmTv;
    private TextView mTitleTv;
    private Context mContext;
    /**
     * Reward entries; the list and its items may be null, and null items are skipped when the text
     * is built.
     */
    private List<FirstPayRewardDetailInfo> mFirstPayRewardList;
    private ImageView mTitleIv;

    /**
     * This constructor puts the purchase description before the rewards; the other constructor
     * leaves the commodity null, so only reward lines appear.
     */
    public FirstPayRewardSuccessDialog(Context context, CommodityInfo commodityInfo, List<FirstPayRewardDetailInfo> firstPayRewardList) {
        super(context, R.style.MWidgetDialogTransparent);
        this.mContext = context;
        this.mCommodityInfo = commodityInfo;
        this.mFirstPayRewardList = firstPayRewardList;
    }

    public FirstPayRewardSuccessDialog(Context context, List<FirstPayRewardDetailInfo> firstPayRewardList) {
        super(context, R.style.MWidgetDialogTransparent);
        this.mContext = context;
        this.mFirstPayRewardList = firstPayRewardList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_first_pay_reward_success, null);
        setContentView(contentView);
        Window window = getWindow();
        if(null != window){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Both flags default to false, so unless they were set to true before creation, neither
        // back nor an outside touch closes the dialog.
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelableOnTouchOutside);

        TextView prize = findViewById(R.id.prize);
        // A scrolling movement method lets a long reward text scroll inside its own view.
        prize.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuilder stringBuilder = new StringBuilder();

        CommodityInfo info = mCommodityInfo;
        if (null != info) {
            double realPrice = info.getRealPrice();
            // The price is fixed to two decimals with an English locale, so the separator is
            // always a dot; for example 6.0 becomes "6.00".
            String str = mContext.getString(R.string.string_cloud_game_first_pay_dialog_desc, String.format(Locale.ENGLISH, "%.2f", realPrice), info.getDiamonds());
            stringBuilder.append(str);
        }

        if (null != mFirstPayRewardList) {
            // Finds the index of the last non-null entry so that entry gets the closing format.
            // For [A, B, null], last ends at 1, so A uses the plain reward string and B uses the
            // last one. If every entry is null, last becomes -1 and nothing is appended.
            int last = mFirstPayRewardList.size() - 1;
            while (last >= 0 && null == mFirstPayRewardList.get(last)) {
                last--;
            }
            for (int i = 0; i < mFirstPayRewardList.size(); i++) {
                FirstPayRewardDetailInfo firstPayRewardDetailInfo = mFirstPayRewardList.get(i);
                if (null != firstPayRewardDetailInfo) {
                    if (i != last) {
                        String str = mContext.getString(R.string.string_cloud_game_first_pay_dialog_reward, firstPayRewardDetailInfo.getName(), firstPayRewardDetailInfo.getAmount());
                        stringBuilder.append(str);
                    } else {
                        String str = mContext.getString(R.string.string_cloud_game_first_pay_dialog_reward_last, firstPayRewardDetailInfo.getName(), firstPayRewardDetailInfo.getAmount());
                        stringBuilder.append(str);
                    }
                }
            }
        }

        // The combined text is parsed as HTML, so the string resources may carry markup.
        prize.setText(Html.fromHtml(stringBuilder.toString()));

        mConfirmTv = (TextView) findViewById(R.id.confirm);
        // An unset or empty confirm text falls back to the default confirm string.
        if (TextUtils.isEmpty(mConfirmText)) {
            mConfirmText = getContext().getString(R.string.string_confirm);
        }
        mConfirmTv.setText(mConfirmText);
        mConfirmTv.setOnClickListener(this);

        mTitleIv = (ImageView) findViewById(R.id.reward_title_iv);
        mTitleTv = (TextView) findViewById(R.id.reward_title_tv);
        // The image title is the default; setTitleText turns it off.
        if (isShowTitleIv) {
            mTitleIv.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleIv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitleText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            if (mListener != null) {
                mListener.onConfirmClick();
            }
            // Dismisses after the listener runs, and also when no listener is set.
            dismiss();
        }
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
    }

    public void setTitleText(String title) {
        // Switches the header to text; this must come before show, because onCreate is where the
        // choice is applied.
        isShowTitleIv = false;
        mTitleText = title;
    }

    /**
     * 设置该属性是否可以cancel
     *
     * @param cancelable 是否可以用back取消
     */
    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    /**
     * 设置是否可以Touch Outside
     *
     * @param cancelable 是否可以Touch Outside
     */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        // This value is only stored and is applied in onCreate, so calling it after the dialog is
        // created has no effect.
        mCancelableOnTouchOutside = cancelable;
    }

    public void setOnConfirmListener(FirstPayRewardSuccessDialog.OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }
}
