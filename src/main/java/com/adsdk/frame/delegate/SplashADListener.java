/*
 * Callbacks a splash ad screen raises: countdown ticks, a skip, clicks per media kind (gif, video,
 * image), an error, completion and a successful request.
 */
package com.adsdk.frame.delegate;

/**
 * Events of a splash ad.
 */
public interface SplashADListener {

    void onADTick(long millisUntilFinished);

    void skipSplash();

    void onADGifClick();

    void onADVideoClick();

    void onADImageClick();

    void onADError();

    void onADComplete();

    void onADReqSuccess();
}
