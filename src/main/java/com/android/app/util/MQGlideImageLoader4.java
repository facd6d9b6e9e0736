/*
 * Loads images for MQImageLoader with Glide. displayImage shows an image in an ImageView with a
 * placeholder, an error image and a fixed size. downloadImage fetches an image without a view and
 * reports the result through a callback. Both first turn the given url into a path with getPath,
 * and that same path is what the listeners receive.
 */
package com.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.meiqia.meiqiasdk.util.m;

public class MQGlideImageLoader4 extends MQImageLoader {

    @Override
    public void displayImage(Activity activity, final ImageView imageView, String url, @DrawableRes int loadingResId, @DrawableRes int failedResId, int widthRes, int heightRes, final MQDisplayImageListener displayImageListener) {
        // The path, not the raw url, is both loaded and reported back, so listeners see the same
        // string Glide used.
        final String path = getPath(url);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(loadingResId)
                .error(failedResId)
                .override(widthRes, heightRes);
        // The request is tied to the activity, so Glide stops it when that activity goes away.
        Glide.with(activity).load(path).apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable; no failure
                        // callback is made here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (displayImageListener != null) {
                            displayImageListener.onSuccess(imageView, path);
                        }
                        // False lets Glide still set the drawable into the view after the success
                        // callback.
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void downloadImage(Context context, String url, final MQDownloadImageListener imageListener) {
        final String path = getPath(url);
        // Uses the application context so the download is not bound to a screen's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(path)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageListener != null) {
                            imageListener.onFailed(path);
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (imageListener != null) {
                            // Passes the path and whatever m.drawableToBitmap returns for the
                            // loaded drawable.
                            imageListener.onSuccess(path, m.drawableToBitmap(resource));
                        }

                    }
                });
    }

}
