// Stand-in for Meiqia's MQImage: holds the app's image loader for the chat screen.
package com.meiqia.meiqiasdk.imageloader;

public final class MQImage {
    private static MQImageLoader sImageLoader;

    private MQImage() {
    }

    public static void setImageLoader(MQImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static MQImageLoader getImageLoader() {
        return sImageLoader;
    }
}
