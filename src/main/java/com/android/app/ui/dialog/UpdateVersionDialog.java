/*
 * Shows a fixed-size update prompt for one AppBean, with its version name, its description and a
 * download button whose look comes from DownloadHelper. Tapping download either starts a download
 * task directly or first asks through NetDialog; it asks when on mobile data, for download state 5
 * or 0, and when the package is not installed. The dialog registers itself as a download listener
 * in onCreate and removes itself in onStop. Progress reports go through DownloadHandler, which
 * replaces queued updates and redraws the button on the handler's looper. Down type 6 hides the
 * ignore icon and blocks back presses.
 */
package com.android.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.prompt.NetDialog;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.UiUtil;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener, DownloadListener {
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the dialog.
     */
    private DownloadHandler mHandler = new DownloadHandler();
    private AppBean mAppInfo;
    private TextView mDownloadView;
    private Context mContext;
    private ImageView mIgnoreIv;
    private int mType, mFrom;

    public UpdateVersionDialog(@NonNull Context context, AbsBean appBean, int fromType, int pageId) {
        this(context, R.style.MWidgetDialogUpdate, appBean, fromType, pageId);
    }

    /**
     * When appInfo is not an AppBean, mAppInfo, mFrom and mType keep their default values.
     */
    public UpdateVersionDialog(@NonNull Context context, int themeResId, AbsBean appInfo, int fromType, int type) {
        super(context, themeResId);
        mContext = context;

        if (!(appInfo instanceof AppBean)) {
            return;
        }
        mAppInfo = (AppBean) appInfo;
        mFrom = fromType;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.layout_update_version, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window has a fixed size of 266 by 310 dp, e.g. 798 by 930 px at density 3.
        attributes.height = UiUtil.dip2px(mContext, 310);
        attributes.width = UiUtil.dip2px(mContext, 266);
        window.setAttributes(attributes);

        TextView updateContent = (TextView) view.findViewById(R.id.update_content);
        String lDesc = mAppInfo.getLDesc();
        updateContent.setText(formatDescript(lDesc));

        TextView updateTitle = (TextView) view.findViewById(R.id.update_version_tv);
        mIgnoreIv = (ImageView) view.findViewById(R.id.ignore_iv);
        updateTitle.setText(TextUtils.isEmpty(mAppInfo.getVersionName()) ? "" : mAppInfo.getVersionName());

        mDownloadView = (TextView) view.findViewById(R.id.download);
        // The same formatter runs again in DownloadHandler whenever a download state arrives for
        // this package.
        DownloadHelper.formatDownloadBtnState(mContext, mAppInfo, mDownloadView, null, false);

        // down type 6: forced update, the dialog cannot be dismissed
        if (mAppInfo.getDownType() == 6) {
            setCanceledOnTouchOutside(false);
            mIgnoreIv.setVisibility(View.GONE);
        }

        mIgnoreIv.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        DownloadHelper.addListener(this, this.getClass().getSimpleName());
        AppLogUtil.addOpenViewLog(mContext, mType, mFrom, mAppInfo.getId(), mAppInfo.getSId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Added in onCreate; a dismissed dialog no longer follows the download.
        DownloadHelper.removeListener(this);
    }

    /**
     * Back presses are swallowed for down type 6, matching the hidden ignore icon and disabled
     * outside-touch cancel set in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (mAppInfo.getDownType() != 6) {
            super.onBackPressed();
        }
    }

    /**
     * 去除首行回车
     */
    private String formatDescript(String descript) {
        // Turns each <br> into a newline, then drops a single leading newline, e.g.
        // "<br>Fixes<br>Faster" becomes "Fixes\nFaster". Null or empty input is returned
        // unchanged.
        if (!TextUtils.isEmpty(descript)) {
            descript = descript.replaceAll("<br>", "\n");
            //去除首行回车
            return descript.replaceFirst("^\n", "");
        }
        return descript;
    }

    private void showDownloadPromptDialog() {
        new NetDialog(mContext, new OnDialogListener() {
            @Override
            public void onSure() {
                download();
            }

            @Override
            public void onCancel() {
            }
        }).create().show();
    }

    /**
     * Records this dialog's page ids on the bean before converting it, so the task built from it
     * carries them.
     */
    private void download() {
        mAppInfo.setDownCurrentPageId(mType);
        mAppInfo.setDownFromPageId(mFrom);
        DownloadService.addDownloadTask(mContext, 5, DownloadTask.convert(mAppInfo));
    }


    @Override
    public void refreshDownload(String targetPkg, String progress, int state) {
        mHandler.refreshDownloadState(targetPkg, progress, state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ignore_iv:
                dismiss();
                break;
            case R.id.download:
                // The network prompt appears only on a mobile connection, for download state 5 or
                // 0, when the package is not installed; every other case downloads immediately.
                if (NetworkMonitor.getInstance(mContext).isMobileConnected() &&
                        (mAppInfo.getDownloadState() == 5 || mAppInfo.getDownloadState() == 0) && !ApkHelper.isInstalledApk(getContext(), mAppInfo.getPackageName())) {
                    showDownloadPromptDialog();
                } else {
                    download();
                }
                break;
        }
    }

    /**
     * Moves listener callbacks onto this handler's looper, so the button is redrawn there.
     */
    class DownloadHandler extends Handler {
        final int HANDLE_REFRESH_DOWNLOAD_STATE = 0X01;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REFRESH_DOWNLOAD_STATE:
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int state = msg.getData().getInt("state", 0);

                    // Reports with no package, or for a different package than this dialog's app,
                    // are ignored.
                    if (TextUtils.isEmpty(targetPkg)) {
                        return;
                    }

                    if (!mAppInfo.getPackageName().equals(targetPkg)) {
                        return;
                    }

                    mAppInfo.setDownState(state);
                    mAppInfo.setDownloadProgress(progress);

                    DownloadHelper.formatDownloadBtnState(getContext(), mAppInfo, mDownloadView, null, false);
                    // state 3: downloading
                    if (state == 3) {
                        // The button is disabled while downloading and re-enabled for any other
                        // state.
                        mDownloadView.setClickable(false);
                    } else {
                        mDownloadView.setClickable(true);
                    }
                    break;
            }
        }

        /**
         * Before queuing the new message, removes pending refresh messages whose obj is this same
         * targetPkg object, so a burst of reports for it collapses to the newest one. The package,
         * progress and state travel in the message Bundle, with defaults applied on read.
         */
        public void refreshDownloadState(String targetPkg, String progress, int state) {
            removeMessages(HANDLE_REFRESH_DOWNLOAD_STATE, targetPkg);
            Message message = obtainMessage(HANDLE_REFRESH_DOWNLOAD_STATE);
            message.obj = targetPkg;
            message.getData().putString("targetPkg", targetPkg);
            message.getData().putString("progress", progress);
            message.getData().putInt("state", state);
            sendMessage(message);
        }
    }
}
