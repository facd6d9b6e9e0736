package com.adsdk.support.play.widgets.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Comments flying from right to left over a try-play game; the user's own ones are highlighted.
 */
public class ADBarrageView extends FrameLayout {

    private static final int LINES = 3;
    private final Random random = new Random();
    private Activity activity;

    public ADBarrageView(Context context) {
        this(context, null);
    }

    public ADBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The comments stop when this activity finishes.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void addBarrage(String text, boolean mine) {
        addBarrage(text, mine, false);
    }

    /**
     * @param mine    the user's own comment (highlighted)
     * @param topOnly keep the comment in the first line
     */
    public void addBarrage(String text, boolean mine, boolean topOnly) {
        if (text == null || activity != null && activity.isFinishing()) return;
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(mine ? Color.YELLOW : Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int line = topOnly ? 0 : random.nextInt(LINES);
        params.topMargin = line * (int) (item.getTextSize() * 1.6f);
        addView(item, params);
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, width, -width);
        animator.setDuration(8000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
            }
        });
        animator.start();
    }

    /**
     * Clears the comments on screen (e.g. after a layout change).
     */
    public void refresh(Context context) {
        removeAllViews();
    }
}
