/*
 * Wraps Glide behind one shared instance that keeps only the application context, so requests are
 * bound to the application's lifecycle rather than to a screen. Each load method starts a fresh
 * request and picks its transformation: circle crop, rounded corners or the nested top-only
 * rounding. pause, resume and clearMemory act on that same Glide setup.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.security.MessageDigest;

/**
 * Image loading of the screens, through Glide.
 */
public class ImageLoadUtil {

    private static ImageLoadUtil instance;
    private final Context context;

    private ImageLoadUtil(Context context) {
        // The first caller's context decides this for good; contexts passed to later getInstance
        // calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadUtil(context);
        }
        return instance;
    }

    private RequestManager glide() {
        // With the application context, requests are not stopped when an activity goes away; pause
        // and resume control them instead.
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
        // asBitmap makes the target receive a Bitmap, with the circle crop applied as a bitmap
        // transform.
        glide().asBitmap().load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(target);
    }

    /**
     * Url, resource id or drawable, with rounded corners of the radius in px.
     */
    public void loadImageRound(Object model, ImageView imageView, int radius) {
        // Glide's RoundedCorners rejects a radius of 0 or less, so such values become 1 px.
        glide().load(model).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius)))).into(imageView);
    }

    public void loadImageRound(String url, ImageView imageView, int placeholderRes, int radius) {
        glide().load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius))).placeholder(placeholderRes))
                .into(imageView);
    }

    public void loadImageRoundTop(String url, ImageView imageView, int radius) {
        glide().load(url).apply(RequestOptions.bitmapTransform(new TopRoundedCorners(radius))).into(imageView);
    }

    public void loadLocalImageRoundTop(int resId, ImageView imageView, int radius) {
        glide().load(resId).apply(RequestOptions.bitmapTransform(new TopRoundedCorners(radius))).into(imageView);
    }

    public void preloadImage(String url) {
        // Loads into Glide's caches without a target, so a later load of the same url can come
        // from cache.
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

    /**
     * Rounds the top corners only: after rounding all four, the lower half is copied back square.
     */
    private static class TopRoundedCorners extends BitmapTransformation {
        private final int radius;

        TopRoundedCorners(int radius) {
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the result keeps the source bitmap's size.
            Bitmap rounded = TransformationUtils.roundedCorners(pool, toTransform, radius);
            // Lower half of the source, e.g. rows 50..100 of a 200x100 bitmap; the same rect
            // serves as source and destination.
            Rect bottom = new Rect(0, toTransform.getHeight() / 2, toTransform.getWidth(), toTransform.getHeight());
            Paint paint = new Paint();
            // SRC replaces pixels outright, so the cleared bottom corners get the source pixels
            // back instead of being blended over.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            new Canvas(rounded).drawBitmap(toTransform, bottom, bottom, paint);
            return rounded;
        }

        /**
         * equals, hashCode and the cache key depend only on radius, so two instances with the same
         * radius share Glide's cached results.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof TopRoundedCorners && ((TopRoundedCorners) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("TopRoundedCorners" + radius).hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // CHARSET comes from Glide's Key interface; the key text matches the one hashed above.
            messageDigest.update(("TopRoundedCorners" + radius).getBytes(CHARSET));
        }
    }
}
