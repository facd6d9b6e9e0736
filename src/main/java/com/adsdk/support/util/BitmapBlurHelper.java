/*
 * Blurs by shrinking the bitmap to one eighth per side, averaging each pixel with its 5x5
 * neighbourhood, and returning that small bitmap. The source is not changed, and the caller scales
 * the result up for display.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copy of a bitmap (box blur on a downscaled copy).
 */
public class BitmapBlurHelper {

    public static Bitmap blur(Context context, Bitmap source) {
        if (source == null) return null;
        // Integer division with a floor of 1: a 100x60 bitmap gives 12x7, and a 5-pixel side
        // becomes 1.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Radius 2 means a 5x5 window, so 25 samples are averaged per pixel.
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        // Coordinates are clamped to the edge, so border pixels reuse edge samples
                        // and n is always 25.
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = pixels[yy * w + xx];
                        // >>> keeps alpha unsigned; with >> the 0xff of an opaque pixel would come
                        // out as -1 and spoil the average.
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        n++;
                    }
                }
                // Each channel is averaged on its own, and each average is at most 255, so no
                // channel spills into its neighbour.
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
        // The result has the small size, not the source size.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
