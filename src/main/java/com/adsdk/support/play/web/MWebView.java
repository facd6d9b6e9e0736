/*
 * Hosts an ad web page with JavaScript and DOM storage enabled. Navigation stays within the
 * current page's origin, and other links are handed to outside apps. setAppInfo exposes a
 * JavaScript bridge named android that reports download progress back into the page and allows
 * downloads only while the network is connected. destroy releases that bridge before the view
 * itself.
 */
package com.adsdk.support.play.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.net.NetworkManager;

/**
 * Web page of an ad: JavaScript on, the page can download and open the ad app through the
 * "android" interface (MJSInterface).
 */
public class MWebView extends WebView {

    private MJSInterface jsInterface;

    public MWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                // A null current URL means nothing has loaded yet, so the first page always loads
                // here. Later links load here only when scheme, host and port all match.
                if (current == null || sameOrigin(current, url)) {
                    return false;
                }
                // links to other sites open outside this view, away from the "android" interface
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed when the view's context is not an activity, since starting an activity
                // from another context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open the link
                }
                return true;
            }
        });
    }

    private static boolean sameOrigin(String a, String b) {
        Uri ua = Uri.parse(a);
        Uri ub = Uri.parse(b);
        // getPort is -1 when no port is written, so an address with an explicit default port and
        // the same address without one count as different origins.
        return TextUtils.equals(ua.getScheme(), ub.getScheme())
                && TextUtils.equals(ua.getHost(), ub.getHost())
                && ua.getPort() == ub.getPort();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setAppInfo(ADAppBean appBean, String position, int pageId) {
        final Context context = getContext();
        jsInterface = new MJSInterface(context, pageId, position, appBean, new MJSInterface.IJSProgressHelper() {
            @Override
            public void sendToJs_Downloadprogress(final long sid, final int progress, final int state, Handler handler) {
                // loadUrl is posted to the handler passed in, so the page is updated on that
                // handler's thread rather than the caller's.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, sid 12, progress 40 and state 2 run
                        // setDownloadProgress('12','40','2') in the page; all three arrive as
                        // strings.
                        loadUrl("javascript:setDownloadProgress('" + sid + "','" + progress + "','" + state + "')");
                    }
                });
            }

            @Override
            public boolean preDownload() {
                return NetworkManager.getInstance(context).isConnected();
            }
        });
        addJavascriptInterface(jsInterface, "android");
    }

    @Override
    public void destroy() {
        // jsInterface is null when setAppInfo was never called.
        if (jsInterface != null) {
            jsInterface.jsInterfaceDestroy();
        }
        super.destroy();
    }
}
