/*
 * Shows local image files as downscaled bitmaps in ImageViews. loadImage first checks an LruCache
 * capped at an eighth of the heap. On a miss, it queues a decode on a fixed thread pool, whose
 * queue takes from the tail in LIFO mode so that the most recent requests run first. The worker
 * caches the bitmap, then posts to the main thread to set it on the view.
 */
package com.android.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image thumbnails on a thread pool (first-in or last-in first), with a memory cache. The view's tag
 * holds the path it waits for, so a reused view shows only its latest image.
 */
public class GalleryImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static final int THUMB_SIZE = 256;
    /**
     * Created by the first getInstance call; later calls return it and ignore their thread count
     * and type.
     */
    private static GalleryImageLoader sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ThreadPoolExecutor mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GalleryImageLoader(int threadCount, final Type type) {
        // The limit is in bytes because sizeOf returns each bitmap's byte count: with a 256 MB
        // heap, up to 32 MB of bitmaps stay cached.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The pool's workers read tasks only through take and poll, so overriding these two is
        // enough; inserts still go to the tail, so LIFO hands out the newest task and FIFO the
        // oldest.
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public Runnable take() throws InterruptedException {
                return type == Type.LIFO ? takeLast() : takeFirst();
            }

            @Override
            public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
                return type == Type.LIFO ? pollLast(timeout, unit) : pollFirst(timeout, unit);
            }
        };
        // Core and maximum size are equal, so exactly threadCount threads run and every further
        // task waits in the unbounded deque.
        mExecutor = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, queue);
    }

    public static synchronized GalleryImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new GalleryImageLoader(threadCount, type);
        }
        return sInstance;
    }

    public static synchronized GalleryImageLoader getInstance() {
        return getInstance(3, Type.LIFO);
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set before the cache check, so a pending load started earlier for this reused
        // view no longer matches and does not overwrite it.
        imageView.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                // A failed decode caches nothing and leaves the view as it is; a later loadImage
                // call for the path tries again.
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another path meanwhile, its tag differs and
                        // the bitmap only goes into the cache.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight. For an unreadable file,
        // the sample stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Doubles the sample while both halved sides stay at least THUMB_SIZE: a 1000x800 image
        // gets sample 2 and decodes at 500x400, since 1000/4 = 250 is below 256.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void clearCache() {
        mCache.evictAll();
    }
}
