/*
 * Single-line tag label built in code through its one constructor, with 10dp text, centered
 * gravity, end ellipsis and 8dp by 1dp padding. Each setter picks a background drawable and a text
 * color, sets the text, and returns the view so a caller can add it inline. The two-argument forms
 * swap in a caller-supplied background while keeping the red or summary text color.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

public class ClassifyTextView extends TextView {

    private int mClassifyPaddingH;
    private int mClassifyPaddingV;

    public ClassifyTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mClassifyPaddingH = UiUtil.dip2px(getContext(), 8);
        mClassifyPaddingV = UiUtil.dip2px(getContext(), 1);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(mClassifyPaddingH, mClassifyPaddingV, mClassifyPaddingH, mClassifyPaddingV);
    }

    /**
     * The red variant resolves its color through Resources.getColor, while the others go through
     * ContextCompat. Both turn a color resource into an ARGB int.
     */
    public TextView setClassifyRedText(String tag){
        setText(tag);
        setTextColor(getResources().getColor(R.color.colorCardClassifyRed));
        setBackgroundResource(R.drawable.bg_game_classify_red);
        return this;
    }

    public TextView setClassifyText(String tag){
        setBackgroundResource(R.drawable.bg_game_classify);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_summary_app_list));
        setText(tag);
        return this;
    }

    public TextView setClassifyGrayText(String tag){
        setBackgroundResource(R.drawable.bg_game_classify_gray);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_summary_app_list));
        setText(tag);
        return this;
    }

    /**
     * Same as the one-argument red form, but with a caller-chosen background that is applied
     * before the text.
     */
    public TextView setClassifyRedText(String tag, int bgResId){
        setBackgroundResource(bgResId);
        setTextColor(getResources().getColor(R.color.colorCardClassifyRed));
        setText(tag);
        return this;
    }

    public TextView setClassifyGrayText(String tag, int bgResId){
        setBackgroundResource(bgResId);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_summary_app_list));
        setText(tag);
        return this;
    }
}
