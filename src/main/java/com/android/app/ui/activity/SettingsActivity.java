/*
 * Runs a settings screen whose checkboxes mirror stored preferences, plus cache cleanup, a
 * self-update check and logout. Cache handling finds .apk files through MediaStoreUtil on
 * background threads, keeps the path-to-size map in mCacheFileMap for reuse by cleanup, and
 * returns results to the UI through mHandler. onDestroy clears that handler. The access-install
 * checkbox combines a system grant with a stored flag, and onResume re-evaluates it after the user
 * returns from the grant guide. Self-update results go to updateSelfApp, which stores whether a
 * newer version exists; initView reads that flag to show the update sign.
 */
package com.android.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.contract.CommActivityContract;
import com.android.app.dialog.TextDialog;
import com.android.app.helper.ViewHelper;
import com.android.app.manager.UserManager;
import com.android.app.setting.SelfUpdateController;
import com.android.app.setting.SettingUtil;
import com.android.app.ui.dialog.UpdateVersionDialog;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.prompt.ConfirmDialog;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.push.notification.PushNotifyHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.GrantUtil;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.MediaStoreUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 设置页面
 */

public class SettingsActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CommActivityContract.MainView<CommActivityContract.MainPresenter>, SelfUpdateController.OnSelfUpdateListener, ToolbarView.OnBackClickListener {
    /**
     * The "what" code of the message that reports cleanup completion.
     */
    private static final int HANDLER_MSG_0 = 0;
    /**
     * Most boxes react to checked changes, but the access-install box reacts to clicks, so its
     * many programmatic setChecked calls never trigger the grant handling.
     */
    private CheckBox mNotificationCheck,


    mZeroFlowUpdateCheck,

    mDeleteInstallCheck,


    mAccessInstallCheck, mCompatibilityCheck;
    private ToolbarView mToolbarView;
    private TextView mCheckUpdateTv, mCheckUpdateSignTv, mLogoutTv, mCleanCacheTv;
    private LinearLayout mLogoutLayout;
    private ViewHelper mViewHelper = new ViewHelper();

    /**
     * Written by the size-counting thread and read by the cleanup thread, so it is volatile for
     * cross-thread visibility.
     */
    private volatile Map<String, Long> mCacheFileMap;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Background threads may deliver after the screen is gone, so late messages are
            // dropped.
            if (isDestroy()) {
                return;
            }
            if (msg.what == HANDLER_MSG_0) {
                // Recounts the sizes, which starts a new counting thread, then hides the progress
                // shown when cleanup began.
                setCacheSize();
                hideProgress();
                MessageHelper.showToast(SettingsActivity.this, R.string.string_app_setting_clean_succeed);
            }

        }
    };


    @Override
    public void initView() {
        mToolbarView = (ToolbarView) mViewHelper.getView(getContext(), R.id.toolbar);
        mToolbarView.build(2, this);
        mToolbarView.setTitle(getCommTitle());
        mToolbarView.setRes(R.color.color_fpsdk_background_windown, R.drawable.ic_back, 0);

        mNotificationCheck = (CheckBox) findViewById(R.id.setting_notification_check);
        mNotificationCheck.setOnCheckedChangeListener(this);

        mAccessInstallCheck = (CheckBox) findViewById(R.id.setting_access_install_check);
        mAccessInstallCheck.setOnClickListener(this);
        mZeroFlowUpdateCheck = (CheckBox) findViewById(R.id.setting_zero_flow_update_check);
        mZeroFlowUpdateCheck.setOnCheckedChangeListener(this);
        mCompatibilityCheck = (CheckBox) findViewById(R.id.setting_compatibility_check);
        mCompatibilityCheck.setOnCheckedChangeListener(this);
        mDeleteInstallCheck = (CheckBox) findViewById(R.id.setting_auto_delete_install_check);
        mDeleteInstallCheck.setOnCheckedChangeListener(this);

        findViewById(R.id.clean_cache_rl).setOnClickListener(this);
        mCleanCacheTv = (TextView) findViewById(R.id.clean_cache_tv);
        findViewById(R.id.check_update_rl).setOnClickListener(this);
        mCheckUpdateTv = (TextView) findViewById(R.id.check_update_tv);
        mCheckUpdateSignTv = (TextView) findViewById(R.id.check_update_sign);
        mCheckUpdateTv.setText("（当前版本：" + SystemUtil.getAppVersion(this) + "）");
        // Reflects the flag that updateSelfApp stores after each update check.
        if (SPUtil.getInstance(this).isHaveSelfUpdate()) {
            mCheckUpdateSignTv.setVisibility(View.VISIBLE);
        } else {
            mCheckUpdateSignTv.setVisibility(View.GONE);
        }
        mLogoutTv = (TextView) findViewById(R.id.logout_tv);
        mLogoutTv.setOnClickListener(this);
        mLogoutLayout = (LinearLayout) findViewById(R.id.logout_ll);
        if (!UserManager.get().isLogin()) {
            mLogoutLayout.setVisibility(View.GONE);
        }

        if (!InitConfigUtil.getInstance(this).isShowDownload()) {
            findViewById(R.id.setting_install_rel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_install_rel).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // The listeners are already attached from initView, so these setChecked calls fire
        // onCheckedChanged and write the loaded values back unchanged.
        mNotificationCheck.setChecked(PushNotifyHelper.isShowPushNotification(this));
        mZeroFlowUpdateCheck.setChecked(SettingUtil.isZeroFlowUpdate(this));
        mCompatibilityCheck.setChecked(SPUtil.isCompatibilityMode(this));
        mDeleteInstallCheck.setChecked(SPUtil.isAotuDeleteInstall(this));
        // Shown as checked only when the stored flag is on and the system grant exists.
        mAccessInstallCheck.setChecked(SPUtil.isAccessInstallEnable(this) && GrantUtil.isAccessInstallGranted(this));
        setCacheSize();

        AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom(), "-1", "-1");
    }

    /**
     * Counts each file's size from the map, not from disk, and includes only paths that still
     * exist. For example, {a.apk: 1000, b.apk: 2000} with b.apk deleted gives 1000. The map is
     * published to mCacheFileMap before summing.
     */
    private void setCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long totalSize = 0;
                Map<String, Long> cacheFileMap = MediaStoreUtil.getFilePathByType(SettingsActivity.this, new String[]{".apk"});
                mCacheFileMap = cacheFileMap;
                Iterator<Map.Entry<String, Long>> iterator = cacheFileMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = iterator.next();
                    String filePath = entry.getKey();
                    File file = new File(filePath);
                    if (file.exists()) {
                        long fileSize = entry.getValue();
                        totalSize += fileSize;
                    }
                }
                final long cacheSize = totalSize;
                // The view can only be updated on the UI thread, so the result is posted through
                // the main-thread handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy()) {
                            return;
                        }
                        mCleanCacheTv.setText(FormatUtil.formatFileSize(cacheSize));
                    }
                });
            }
        }).start();
    }


    /**
     * Uses the title passed in through getInfo() when present, otherwise the default settings
     * title.
     */
    private String getCommTitle() {
        if (getInfo() != null) {
            return getInfo().getTitle();
        }
        return getResources().getString(R.string.string_fpsdk_title_setting);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The access-install box has no case here because it is handled in onClick.
        switch (buttonView.getId()) {
            case R.id.setting_notification_check:
                PushNotifyHelper.setShowPushNotification(this, isChecked);
                break;
            case R.id.setting_zero_flow_update_check:
                SettingUtil.setZeroFlowUpdate(this, isChecked);
                break;
            case R.id.setting_compatibility_check:
                SPUtil.setCompatibilityMode(this, isChecked);
                break;
            case R.id.setting_auto_delete_install_check:
                SPUtil.setAotuDeleteInstall(this, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose. Cancel
     * stores the flag as off. Confirm stores it as on and opens the grant guide.
     */
    private void showGrantDialog() {
        final TextDialog grantDialog = new TextDialog(getContext());
        grantDialog.setCancelable(false);
        grantDialog.show();
        grantDialog.setTitle(R.string.string_grant_access_install_hint);
        grantDialog.setText(R.string.string_grant_access_install_hint_desc);
        grantDialog.setCancelButton(R.string.string_grant_access_install_hint_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.setAccessInstallEnable(getContext(), false);
                grantDialog.dismiss();
            }
        });
        grantDialog.setConfirmButton(R.string.string_grant_access_install_hint_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is ticked before the grant exists; onResume clears it again if the user
                // returns without granting.
                mAccessInstallCheck.setChecked(true);
                SPUtil.setAccessInstallEnable(getContext(), true);
                GuideTransitionActivity.action(getContext(), GuideTransitionActivity.class, -96003, -1);
                grantDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including from the grant guide, so the box tracks
        // the current grant state.
        if (GrantUtil.isAccessInstallGranted(getContext()) && SPUtil.isAccessInstallEnable(getContext())) {
            mAccessInstallCheck.setChecked(true);
        } else {
            mAccessInstallCheck.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_update_rl:
                // Without a network no check is started and only a toast is shown.
                if (!NetworkMonitor.isNetWorking(this)) {
                    MessageHelper.showToast(this, R.string.string_fpsdk_hint_error_nonet);
                    return;
                }
                // The activity serves as both context and listener for the update check.
                SelfUpdateController selfUpdateController = new SelfUpdateController(this);
                selfUpdateController.checkSelfUpdate(this);
                break;
            case R.id.clean_cache_rl:

                ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources().getString(R.string.string_app_setting_clean_cache), new OnDialogListener() {
                    @Override
                    public void onSure() {
                        showProgress("");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Reuses the map from the last size count. If that count has not
                                // finished, the files are queried again here.
                                Map<String, Long> cacheFileMap = mCacheFileMap;
                                if (cacheFileMap == null) {
                                    cacheFileMap = MediaStoreUtil.getFilePathByType(SettingsActivity.this, new String[]{".apk"});
                                }
                                if (cacheFileMap != null) {
                                    Iterator<Map.Entry<String, Long>> iterator = cacheFileMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, Long> entry = iterator.next();
                                        String filePath = entry.getKey();
                                        DownloadUtil.getInstance(SettingsActivity.this).deleteApkFilesAt(filePath);
                                        // Each deleted path is rescanned so the media store drops
                                        // its record. Otherwise later size counts, which come from
                                        // MediaStoreUtil, could still list the file.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                                    }
                                }
                                // Sent after all paths are handled, also when none were found.
                                // The 100 ms delay only defers the completion message.
                                mHandler.sendEmptyMessageDelayed(HANDLER_MSG_0, 100);
                            }
                        }).start();


                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.create().show();
                break;
            case R.id.logout_tv:
                // Logs out and hides the logout row, as initView does for users who are not logged
                // in.
                UserManager.get().logout();
                mLogoutLayout.setVisibility(View.GONE);
                ToastCompat.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.setting_access_install_check:
                // A click has already toggled the box. Without a grant the toggle is reverted and
                // the grant dialog decides the flag; with a grant the new state is stored
                // directly.
                if (!GrantUtil.isAccessInstallGranted(SettingsActivity.this)) {
                    mAccessInstallCheck.setChecked(!mAccessInstallCheck.isChecked());
                    showGrantDialog();
                } else {
                    SPUtil.setAccessInstallEnable(getContext(), mAccessInstallCheck.isChecked());
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and posts. A thread still running can post later, which the
        // isDestroy checks cover.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onOptClick() {
    }

    /**
     * A null result shows the latest-version toast and clears the flag. An AppBean with a higher
     * version code sets the flag and opens the update dialog; for example, installed 10 and
     * offered 12 opens it, while offered 10 shows the toast. Any other non-null value clears the
     * flag with no toast.
     */
    public void updateSelfApp(AbsBean data) {
        if (data == null) {
            MessageHelper.showToast(getContext(), getString(R.string.string_app_is_latest_version));
        }
        if (data instanceof AppBean) {
            AppBean appBean = (AppBean) data;

            int versionCode = 0;

            versionCode = appBean.getVersionCode();
            if (versionCode > SystemUtil.getAppVersionCode(this)) {
                SPUtil.getInstance(this).setHaveSelfUpdate(true);
                new UpdateVersionDialog(this, appBean, getType(), -24006).show();
                return;

            } else {
                MessageHelper.showToast(getContext(), getString(R.string.string_app_is_latest_version));
            }
        }

        SPUtil.getInstance(this).setHaveSelfUpdate(false);
    }


    @Override
    public void setPresenter(CommActivityContract.MainPresenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void onGetDataSuccess(AbsBean data) {
        // Successful data is passed directly to the update handling.
        updateSelfApp(data);
    }

    @Override
    public void onGetDataFail() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting_layout;
    }

    private void setAccessInstall(boolean isChecked) {
    }
}
