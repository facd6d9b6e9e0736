/*
 * Shows one mail taken from intent extras. enter packs the title, time, content and web url;
 * getParams_2 reads them back into fields; initView fills the text views and sets up the link.
 * Tapping the link opens the url in WebActivity with the mail title.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.widgets.ToolbarView;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.StatusBarUtil;

/**
 * One mail: title, time and text; a mail with a web link offers to open it.
 */
public class MailDetailActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener {

    private String mTitle;
    private long mMailTime;
    private String mContent;
    private String mWebUrl;

    /**
     * Can be started from any context; FLAG_ACTIVITY_NEW_TASK is added when the context is not an
     * activity. The extra keys must match those read in getParams_2.
     */
    public static void enter(Context context, int type, int from, String title, long mailTime, String content, String webUrl) {
        Intent intent = new Intent(context, MailDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("mailTime", mailTime);
        intent.putExtra("content", content);
        intent.putExtra("web_url", webUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        Intent intent = getIntent();
        // Without an intent the fields stay null and 0. initView then shows empty text and hides
        // the link.
        if (intent == null) {
            return;
        }
        mTitle = intent.getStringExtra("title");
        // 0 is the default when no time was passed. initView shows an empty time for any value not
        // above 0.
        mMailTime = intent.getLongExtra("mailTime", 0);
        mContent = intent.getStringExtra("content");
        mWebUrl = intent.getStringExtra("web_url");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mail_detail;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        toolbarView.setTitle(R.string.string_title_mail_detail);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        ((TextView) findViewById(R.id.title)).setText(mTitle);
        ((TextView) findViewById(R.id.time)).setText(mMailTime > 0 ? FormatUtil.formatDate(mMailTime, "yyyy-MM-dd HH:mm") : "");
        ((TextView) findViewById(R.id.content)).setText(mContent);
        View link = findViewById(R.id.link);
        // A null or empty url hides the link, so onClick only runs when a url is set.
        if (TextUtils.isEmpty(mWebUrl)) {
            link.setVisibility(View.GONE);
        } else {
            link.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Hands the url and the mail title on to WebActivity, together with this screen's type.
        WebActivity.action(this, WebActivity.class, -60000, mType, mWebUrl, mTitle);
    }

    @Override
    public void onBackClick() {
        // Back from the toolbar closes the mail the same way as the system back.
        finish();
    }

    @Override
    public void onOptClick() {
    }
}
