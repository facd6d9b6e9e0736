/*
 * Confirmation dialog shown when the user tries to leave a payment. It shows the discounted and
 * original prices from a CommodityInfo and logs an open event with the given type and source. Each
 * of its two buttons notifies an optional OnClickBtnListener and then closes the dialog. The
 * CommodityInfo must be non-null, because onCreate reads it unconditionally.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.CommodityInfo;
import com.sdk.cloud.log.AppLogUtil;

public class ExitPayDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnClickBtnListener mListener;
    private int mFrom;
    private int mType;
    private CommodityInfo mCommodityInfo;

    public ExitPayDialog(Context context, int from, int type, CommodityInfo commodityInfo) {
        this(context, R.style.MWidgetDialogTransparent, from, type, commodityInfo);
    }

    public ExitPayDialog(Context context, int themeResId, int from, int type, CommodityInfo commodityInfo) {
        super(context, themeResId);
        mContext = context;
        mFrom = from;
        mType = type;
        mCommodityInfo = commodityInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(mContext, R.layout.dialog_exit_pay, null));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        setCancelable(true);

        TextView exitTitle = findViewById(R.id.title);
        TextView exitContent = findViewById(R.id.content_tv);
        double realPrice = mCommodityInfo.getRealPrice();
        double originalPrice = mCommodityInfo.getOriginalPrice();
        // For custom commodities the prices are per unit and are scaled by the diamond count. For
        // example, 0.1 times 60 diamonds shows 6.0.
        if (mCommodityInfo.isCustom()) {
            realPrice = mCommodityInfo.getDiamonds() * realPrice;
            originalPrice = mCommodityInfo.getDiamonds() * originalPrice;
        }
        // Both prices are passed as doubles to the format strings.
        exitTitle.setText(mContext.getString(R.string.string_exit_title, realPrice));
        exitContent.setText(mContext.getString(R.string.string_exit_content, originalPrice));

        findViewById(R.id.exit_pay).setOnClickListener(this);
        findViewById(R.id.continue_pay).setOnClickListener(this);

        // The open event is logged each time onCreate runs, before any button is pressed.
        AppLogUtil.addOpenViewLog(mContext, mType, mFrom);
    }

    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and clicks on other views are ignored.
        int id = view.getId();
        if (id == R.id.exit_pay) {
            if (mListener != null) {
                mListener.onExit();
            }
            dismiss();
        } else if (id == R.id.continue_pay) {
            if (mListener != null) {
                mListener.onContinue();
            }
            dismiss();
        }
    }

    public interface OnClickBtnListener {
        void onExit();

        void onContinue();
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        mListener = listener;
    }
}
