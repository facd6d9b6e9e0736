/*
 * Shows a confirmation dialog listing converted prizes in a scrollable text view. The list passed
 * to the constructor is read once in onCreate and turned into one line per non-null entry,
 * formatted as name, " X ", amount. The confirm button only dismisses the dialog.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PrizeConvertInfo;

import java.util.List;

public class PrizeConvertSuccessDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private List<PrizeConvertInfo> mPrizeList;

    public PrizeConvertSuccessDialog(Context context, List<PrizeConvertInfo> list) {
        super(context, R.style.MWidgetDialogTransparent);

        mContext = context;

        // Only the reference is kept, so the list is read as it stands when onCreate runs.
        mPrizeList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(mContext, R.layout.dialog_prize_convert_success, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
            // Full screen width, with height following the content.
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(windowLayoutParams);
        }

        setCancelable(true);

        TextView prizeTv = (TextView) findViewById(R.id.prize);
        // Lets a long prize list scroll inside the text view's bounds instead of growing the
        // dialog.
        prizeTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        StringBuilder stringBuilder = new StringBuilder();
        // A null list leaves the layout's default text in place, and null entries are skipped.
        if (mPrizeList != null) {
            for (int i = 0; i < mPrizeList.size(); i++) {
                PrizeConvertInfo info = mPrizeList.get(i);

                if (info != null) {
                    // The newline goes only between entries, never first or last. For example,
                    // entries A with amount 2 and B with amount 1 give "A X 2\nB X 1".
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }

                    stringBuilder.append(info.getName());
                    stringBuilder.append(" X ");
                    stringBuilder.append(info.getAmount());
                }
            }

            prizeTv.setText(stringBuilder.toString());
        }

        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                dismiss();
                break;
            default:
                break;
        }
    }
}
