/*
 * Shows a bottom, full-width sheet with male, female and cancel items, reusing the shared two-item
 * layout, and colours the item that matches the current sex. A tap closes the sheet and reports 1
 * for the first item or 2 for the second to the listener. Cancel reports nothing.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;

/**
 * Bottom sheet to pick the sex: 1 male, 2 female. The current one is shown in the accent colour.
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Current sex code. Any value other than 1 or 2, such as 0, leaves both items in the default
     * colour.
     */
    private final int mCurrentSex;
    private SexSelectListener mSexSelectListener;

    public interface SexSelectListener {
        void onSexSelected(int sex);
    }

    public SexSelectDialog(Context context, int currentSex) {
        super(context, R.style.MWidgetDialogTransparent);
        mCurrentSex = currentSex;
    }

    public void setSexSelectListener(SexSelectListener listener) {
        mSexSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        TextView male = (TextView) findViewById(R.id.item1);
        TextView female = (TextView) findViewById(R.id.item2);
        male.setText(R.string.string_sex_male);
        female.setText(R.string.string_sex_female);
        // The highlight only changes the text colour. Both items stay clickable, so picking the
        // current sex again still reports it.
        int selected = getContext().getResources().getColor(R.color.color_FF5E8B);
        if (mCurrentSex == 1) {
            male.setTextColor(selected);
        } else if (mCurrentSex == 2) {
            female.setTextColor(selected);
        }
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing comes first, so both cancel and a missing listener just close the sheet.
        dismiss();
        if (mSexSelectListener == null) {
            return;
        }
        // The ids map to codes here and nowhere else: item1 reports 1 and item2 reports 2, the
        // same codes onCreate uses for the highlight.
        if (v.getId() == R.id.item1) {
            mSexSelectListener.onSexSelected(1);
        } else if (v.getId() == R.id.item2) {
            mSexSelectListener.onSexSelected(2);
        }
    }
}
