/*
 * Process-wide wrapper that loads images through Glide with the application context. Every loader
 * into a view returns early on an empty url or a null view and leaves the view as it is. The
 * variants add a fixed target size, a centre crop with rounded corners, or both; displayImage,
 * loadIcon and the three-argument loadImage only forward. loadBitmap is the one blocking call.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the ad SDK's images with Glide.
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        // With the application context, Glide ties requests to the application's lifecycle, so
        // they are not paused or cleared when an activity stops.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) return;
        Glide.with(context).load(url).into(view);
    }

    public void loadImage(String url, ImageView view, int width, int height) {
        if (TextUtils.isEmpty(url) || view == null) return;
        // The override applies only when both sides are positive; otherwise Glide sizes the image
        // to the view.
        RequestOptions options = width > 0 && height > 0 ? new RequestOptions().override(width, height) : new RequestOptions();
        Glide.with(context).load(url).apply(options).into(view);
    }

    public void loadImage(String url, ImageView view, int radius) {
        loadRoundImage(url, view, radius);
    }

    public void loadRoundImage(String url, ImageView view, int radius) {
        if (TextUtils.isEmpty(url) || view == null) return;
        // CenterCrop runs first so the corners are cut from the cropped image; a radius of 0 or
        // less becomes 1, since RoundedCorners requires a positive radius.
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))).into(view);
    }

    public void loadRoundedImage(String url, ImageView view, int radius, int width, int height) {
        if (TextUtils.isEmpty(url) || view == null) return;
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
        // Same positive-size rule as loadImage with a size; without it Glide sizes the image to
        // the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    public void displayImage(String url, ImageView view) {
        loadImage(url, view);
    }

    public void loadIcon(String url, ImageView view) {
        loadImage(url, view);
    }

    /**
     * Loads a bitmap on the calling (background) thread; null on failure.
     */
    public Bitmap loadBitmap(Context context, String url) {
        try {
            // submit().get() blocks until the image is decoded, and Glide rejects it on the main
            // thread, which also lands in the catch; this uses the context argument, not the
            // field.
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
