/*
 * Shows a web page in a Tencent X5 WebView under a toolbar with a close icon. getParams_2 reads an
 * optional title, initView picks the toolbar title, and initData chooses the URL. An explicit
 * web_url extra comes first, then the web URL of a SubjectBean info object. An open-view log entry
 * records whichever app or subject id is known. Links open inside the same view, and system back
 * steps through the web history before closing the screen.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.ui.widgets.web.MWebView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements CommActivityContract.MainView<CommActivityContract.MainPresenter>
        , ToolbarView.OnBackClickListener {
    private MWebView mWebView;
    private static final String EXTRA_WEB_URL = "web_url";
    private String mTitle;

    /**
     * Callers pass the class to start, so an activity other than WebActivity can be launched with
     * these extras. The title is optional, and with a null title the toolbar falls back to
     * getCommTitle.
     */
    public static void action(Context context, Class<? extends BaseActivity> clazz, int from, int type, String webUrl, String title) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("type", from);
        intent.putExtra("from", type);
        intent.putExtra("title", title);
        intent.putExtra(EXTRA_WEB_URL, webUrl);
        context.startActivity(intent);
    }

    public static void action(Context context, Class<? extends BaseActivity> clazz, int from, int type, String webUrl) {
        action(context, clazz, from, type, webUrl, null);
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        // If there is no intent, mTitle stays null and the toolbar title comes from getCommTitle.
        if (getIntent() == null) {
            return;
        }
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        // The title is chosen in this order: the title extra, then the info object's title, then
        // the app name.
        toolbarView.setTitle(TextUtils.isEmpty(mTitle) ? getCommTitle() : mTitle);
        toolbarView.setTitleToLeft();
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_fpsdk_close, R.color.color_fpsdk_title);
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String weburl = null;
        if (intent != null) {
            weburl = intent.getStringExtra(EXTRA_WEB_URL);
        }
        // A non-empty web_url extra wins, even when an info object is also present, and it is
        // logged with both ids as "-1".
        if (!TextUtils.isEmpty(weburl)) {
            mWebView.loadUrl(weburl);
            AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", "-1");
        } else {
            AbsBean info = getInfo();
            if (info instanceof SubjectBean) {
                String url = ((SubjectBean) info).getWebUrl();
                // A null subject URL is replaced by an empty string before loadUrl is called.
                mWebView.loadUrl(url == null ? "" : url);
                AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", info.getId());
            } else {
                // With no URL to load, only the log entry is written. An app id goes in the first
                // id slot, and "-1" is used when the info is neither app nor subject.
                if (info instanceof AppBean) {
                    AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), info.getId(), "-1");
                } else {
                    AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", "-1");
                }
            }
        }
        // Returning true after loading the URL in this view keeps every link and redirect inside
        // the activity, instead of handing it to an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前WebView加载新的Url
                return true;
            }
        });
    }

    @Override
    public void onOptClick() {

    }

    @Override
    public void setPresenter(CommActivityContract.MainPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Used only when no title extra was given. It falls back to the app name when there is no info
     * object.
     */
    private String getCommTitle() {
        if (getInfo() != null) {
            return getInfo().getTitle();
        }
        return getString(R.string.string_app_name);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigates the page history first, and only a page with no history closes the
        // activity through the normal back handling.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
