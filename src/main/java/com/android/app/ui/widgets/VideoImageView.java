/*
 * Builds a two-layer view: a background image stretched to a fixed size, with a play icon centered
 * over it. Only the constructors that take a width create these children, through initVideoView.
 * The XML-style constructors leave both fields null until initVideoView is called, so the getters
 * can return null.
 */
package com.android.app.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VideoImageView extends RelativeLayout {

    private ImageView videoBg;
    private ImageView videoPlay;

    public VideoImageView(Context context) {
        super(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VideoImageView(Context context, int width, boolean isFromCamera) {
        super(context);
        initVideoView(context, width, -1, isFromCamera);
    }

    public VideoImageView(Context context, int width, int height, boolean isFromCamera) {
        super(context);
        initVideoView(context, width, height, isFromCamera);
    }

    public void initVideoView(Context context, int width, int height, boolean isFromCamera) {
        // Gives the view RecyclerView layout params when it has none yet, so it can be added
        // directly as a RecyclerView item.
        if (getLayoutParams() == null) {
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A negative height means half the width: width 600 with height -1 gives a 600 by 300
        // background.
        LayoutParams layoutParams = new LayoutParams(width, height < 0 ? width / 2 : height);
        videoBg = new ImageView(context);
        videoBg.setScaleType(ImageView.ScaleType.FIT_XY);
        videoBg.setLayoutParams(layoutParams);
        videoPlay = new ImageView(context);
        videoPlay.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams hintLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        hintLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        videoPlay.setLayoutParams(hintLayoutParams);
        addView(videoBg);
        addView(videoPlay);
    }

    public ImageView getVideoBg() {
        return videoBg;
    }

    public ImageView getPlayIcon() {
        return videoPlay;
    }

    public void setPlayIconSize(int width, int height) {
        // Does nothing until initVideoView has created the icon.
        if (videoPlay == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) videoPlay.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        videoPlay.setLayoutParams(layoutParams);
    }

}
