/*
 * One hook that returns whether it handled a WebView navigation to a URL.
 */
package com.adsdk.support.play.web;

import android.webkit.WebView;

public interface IOverrideUrlHelper {
    boolean handleOverrideUrl(WebView view, String url);
}
