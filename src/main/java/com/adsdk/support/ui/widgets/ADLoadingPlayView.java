/*
 * Builds, in code, a vertical and centred column of a 64 dp icon, a white title and a white
 * ADLoadingMessageView. setInfo fills the icon and the title from an ADAppBean, and setState
 * switches the whole column between visible and gone. Nothing is inflated from XML, so attrs only
 * reach the LinearLayout base.
 */
package com.adsdk.support.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.play.widgets.ADLoadingMessageView;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ScreenUtil;

/**
 * Shown while a try-play game connects: the game's icon and name over rotating hints. State 1
 * shows it, any other state hides it.
 */
public class ADLoadingPlayView extends LinearLayout {

    /**
     * Kept as fields because setInfo refills them after construction; the message view is not
     * kept, since nothing here changes it later.
     */
    private final ImageView iconView;
    private final TextView titleView;

    public ADLoadingPlayView(Context context) {
        this(context, null);
    }

    public ADLoadingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 64 dp is converted to pixels once and used for both sides, so the icon is always square.
        int size = ScreenUtil.dip2px(context, 64);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ADLoadingMessageView messageView = new ADLoadingMessageView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInfo(ADAppBean bean) {
        // A null bean leaves the previous icon and title in place.
        if (bean == null) return;
        titleView.setText(bean.getTitle());
        // The shared ImageLoader returns early on an empty url, so a bean with no image url keeps
        // whatever icon was shown before.
        ImageLoader.getInstance(getContext()).loadIcon(bean.getImageUrl(), iconView);
    }

    public void setState(int state) {
        // Only state 1 shows the view; GONE also gives up its layout space, unlike INVISIBLE.
        setVisibility(state == 1 ? VISIBLE : GONE);
    }
}
