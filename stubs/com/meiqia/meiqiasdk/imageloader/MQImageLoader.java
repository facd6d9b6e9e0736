// Stand-in for Meiqia's MQImageLoader: the image loader the app plugs into the chat screen.
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class MQImageLoader {

    public interface MQDisplayImageListener {
        void onSuccess(View view, String path);
    }

    public interface MQDownloadImageListener {
        void onSuccess(String path, Bitmap bitmap);

        void onFailed(String path);
    }

    /** A local path without a scheme becomes a file:// url. */
    protected String getPath(String path) {
        if (path != null && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    public abstract void displayImage(Activity activity, ImageView imageView, String path, int loadingResId,
                                      int failResId, int width, int height, MQDisplayImageListener listener);

    public abstract void downloadImage(Context context, String path, MQDownloadImageListener listener);
}
