/*
 * Shows a web page in its own activity, started through the static action helper, which packs a
 * URL, an ADAppBean, a position string and a page id into intent extras. onCreate inflates the
 * layout and reads those extras back. It then hands the bean, position and page id to the MWebView
 * before loading the URL, and wires the back image to finish the activity. The system back key
 * first walks back through the web view's history and only closes the activity when there is none
 * left.
 */
package com.adsdk.support.play.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;

public class WebActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private MWebView webView;
    private String url;
    private int currentPageId;
    private ADAppBean appBean;
    private String position;

    /**
     * Copies the four extras written by action into fields. Without an intent, the fields keep
     * their defaults: null strings and bean, and page id 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra("url");
        appBean = intent.getParcelableExtra("appBean");
        position = intent.getStringExtra("position");
        // A missing page id extra reads as -1.
        currentPageId = intent.getIntExtra("mCurrentPageId", -1);
    }

    /**
     * 开启网页
     * @param context
     * @param url
     * @param appBean
     * @param position
     * @param currentPageId
     */
    public static void action(Context context, String url, ADAppBean appBean, String position, int currentPageId){
        // Returns without starting anything when context is null or url is empty. url must not be
        // null, because isEmpty is called on it.
        if (context == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // NEW_TASK lets a non-Activity context, such as an application context, start this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // The cast selects the Parcelable overload of putExtra, matching the getParcelableExtra
        // read in readIntentExtras.
        intent.putExtra("appBean", (Parcelable) appBean);
        intent.putExtra("position", position);
        intent.putExtra("mCurrentPageId", currentPageId);
        context.startActivity(intent);
        // When the caller is an activity, both transition animations are turned off, so the page
        // appears without one.
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsdk_webview);

        // The extras must be read before appBean, position, currentPageId and url are passed to
        // the web view below.
        readIntentExtras();

        webView = (MWebView) findViewById(R.id.webview);
        webView.setAppInfo(appBean, position, currentPageId);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        webView.loadUrl(url);
    }
}
