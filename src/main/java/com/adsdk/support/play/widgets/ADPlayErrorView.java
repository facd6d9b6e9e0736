/*
 * Overlay shown when ad playback fails, with a logo, a title chosen by error type, a tappable tip
 * and, in fullscreen only, a download button and a back layer. showError stores the listener and
 * error type, makes the view visible, applies the fullscreen rule, then picks background, logo and
 * title. Clicks on the tip and the download button are forwarded to that listener with the stored
 * type; clicks on the back layer are forwarded without it. setData and formatDownloadState pass
 * the download button to the play download manager's delegate, which sets up and refreshes its
 * state from an ADAppBean.
 */
package com.adsdk.support.play.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.widgets.ADPlayDownloadView;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.util.FormatUtil2;

public class ADPlayErrorView extends RelativeLayout implements View.OnClickListener {

    /** 常见错误*/
    public static final int ERROR_TYPE_COMM = 1;
    /** 超时错误*/
    public static final int ERROR_TYPE_TIMEOUT = 2;
    /** 资源不可用*/
    public static final int ERROR_TYPE_UNUSE = 3;
    /** 连接错误*/
    public static final int ERROR_TYPE_CONNECT = 4;
    /** 初始化错误*/
    public static final int ERROR_TYPE_INIT = 5;
    /** 不支持播放视频*/
    public static final int ERROR_TYPE_NOSUPPORT = 6;
    /** 下载点击回调*/
    private OnDownloadClickListener listener;
    /** LOGO图片*/
    private ImageView logoView;
    /** 错误标题*/
    private TextView titleView;
    /** 错误提示*/
    private TextView tipView;
    /** 下载进度按钮*/
    private ADPlayDownloadView downloadView;
    /** 返回层*/
    private View backLayout;
    /** 错误类型*/
    private int errorType;

    /**
     * OnDownloadClickListener
     */
    public interface OnDownloadClickListener {
        /**
         * Each callback receives the errorType passed to the most recent showError call.
         */
        void onErrorDownloadTipClick(int errorType);
        void onErrorDownloadButtonClick(int errorType);
        void onErrorBackClick();
    }

    public ADPlayErrorView(Context context) {
        super(context);
        initView(context);
    }

    public ADPlayErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ADPlayErrorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        // This opaque background is only the starting value; showError replaces it for each error
        // type.
        setBackgroundColor(getResources().getColor(R.color.color_adsdk_playloading_background));
        inflate(context, R.layout.layout_adsdk_view_play_error, this);
        logoView = findViewById(R.id.iv_play_error_logo);
        titleView = findViewById(R.id.tv_play_error_title);
        tipView = findViewById(R.id.tv_play_error_tip);
        backLayout = findViewById(R.id.layout_back);
        downloadView = findViewById(R.id.download);

        // All three views report to this view's onClick, which tells them apart by id.
        tipView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Until showError has supplied a listener, these clicks are ignored.
        if (view.getId() == R.id.tv_play_error_tip) {
            if (listener != null) listener.onErrorDownloadTipClick(errorType);
        }else if (view.getId() == R.id.download) {
            if (listener != null) listener.onErrorDownloadButtonClick(errorType);
        }else if (view.getId() == R.id.layout_back) {
            if (listener != null) listener.onErrorBackClick();
        }
    }

    /**
     * 显示错误
     * @param errorType
     * @param isFullScreen
     * @param listener
     */
    public void showError(int errorType, boolean isFullScreen, OnDownloadClickListener listener) {
        this.listener = listener;
        this.errorType = errorType;

        // Visibility must be set first, because setFullscreen shows the download button and back
        // layer only while this view is already VISIBLE.
        setVisibility(VISIBLE);
        setFullscreen(isFullScreen);
        // TIMEOUT and UNUSE share the timeout logo over a half-transparent background and differ
        // only in title. Every other value, including COMM, CONNECT, INIT, NOSUPPORT and unknown
        // types, gets the opaque background and the common logo.
        switch (errorType) {
            case ERROR_TYPE_TIMEOUT:
                setBackgroundColor(getResources().getColor(R.color.color_adsdk_playloading_background_half_transparent));
                logoView.setImageResource(R.drawable.ic_adsdk_ad_play_error_timeout);
                titleView.setText(R.string.string_adsdk_hint_play_error_timeout);
                break;
            case ERROR_TYPE_UNUSE:
                setBackgroundColor(getResources().getColor(R.color.color_adsdk_playloading_background_half_transparent));
                logoView.setImageResource(R.drawable.ic_adsdk_ad_play_error_timeout);
                titleView.setText(R.string.string_adsdk_hint_play_error_unuse);
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.color_adsdk_playloading_background));
                // For those other types, the title depends on live network state: the no-network
                // text when offline, the common error text otherwise.
                if (!NetworkManager.getInstance(getContext()).isNetworkAvailable()) {
                    titleView.setText(R.string.string_adsdk_hint_error_nonet);
                }else{
                    titleView.setText(R.string.string_adsdk_hint_play_error_comm);
                }
                logoView.setImageResource(R.drawable.ic_adsdk_ad_play_error_comm);
                break;
        }

        // The tip text is the same for every error type and is rendered from HTML.
        tipView.setText(Html.fromHtml(FormatUtil2.formatHtml("", "下载完整版", "接着玩", "#FEE447")));
    }

    /**
     * 全屏且可见时显示下载按钮和返回层
     * @param full
     */
    public void setFullscreen(boolean full) {
        // Example: after showError makes the view VISIBLE, setFullscreen(true) shows both
        // controls. The same call while the view is GONE keeps them hidden, and false always hides
        // them.
        downloadView.setVisibility(getVisibility() == VISIBLE && full ? VISIBLE : GONE);
        backLayout.setVisibility(getVisibility() == VISIBLE && full ? VISIBLE : GONE);
    }

    /**
     * 初始化下载按钮状态
     * @param appBean
     */
    public void setData(ADAppBean appBean) {
        // A null bean leaves the download button in whatever state it already has.
        if (appBean == null) return;

        PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), appBean, downloadView);
    }

    /**
     * 格式化下载按钮状态
     * @param appBean
     */
    public void formatDownloadState(ADAppBean appBean) {
        // A null bean leaves the current button state unchanged, the same as in setData.
        if (appBean == null) return;

        PlayDownloadManager.get().getDelegate().formatDownloadBtnState(getContext(), appBean, downloadView);
    }
}
