package com.sdk.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading of the screens, through Glide.
 */
public class ImageLoadUtil {

    private static ImageLoadUtil instance;
    private final Context context;

    private ImageLoadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadUtil(context);
        }
        return instance;
    }

    private RequestManager glide() {
        return Glide.with(context);
    }

    public void loadImage(String url, ImageView imageView) {
        glide().load(url).into(imageView);
    }

    public void loadLocalImage(int resId, ImageView imageView) {
        glide().load(resId).into(imageView);
    }

    public void loadImageOval(String url, ImageView imageView) {
        glide().load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public void loadImageOval(String url, SimpleTarget<Drawable> target) {
        glide().load(url).apply(RequestOptions.circleCropTransform()).into(target);
    }

    public void loadImageOvalBitmap(String url, SimpleTarget<Bitmap> target) {
        glide().asBitmap().load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(target);
    }

    /**
     * Url, resource id or drawable, with rounded corners of the radius in px.
     */
    public void loadImageRound(Object model, ImageView imageView, int radius) {
        glide().load(model).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius)))).into(imageView);
    }

    public void loadImageRound(String url, ImageView imageView, int placeholderRes, int radius) {
        glide().load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius))).placeholder(placeholderRes))
                .into(imageView);
    }

    public void loadImageRoundTop(String url, ImageView imageView, int radius) {
        loadImageRound(url, imageView, radius);
    }

    public void loadLocalImageRoundTop(int resId, ImageView imageView, int radius) {
        loadImageRound(resId, imageView, radius);
    }

    public void preloadImage(String url) {
        glide().load(url).preload();
    }

    public void pause() {
        glide().pauseRequests();
    }

    public void resume() {
        glide().resumeRequests();
    }

    public void clearMemory() {
        Glide.get(context).clearMemory();
    }
}
