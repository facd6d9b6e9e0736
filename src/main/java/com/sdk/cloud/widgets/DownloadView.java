/*
 * Shows a game's download state as an icon, a progress bar and a label in one vertical, centered
 * layout. updateState decides what to show by checking, in order, the bean's download flag, the
 * first stored DownloadTask for its package, whether the APK is installed and whether an update
 * exists. It writes the resulting state back into the bean with setDownState. calculateProgress
 * turns the bean's percentage text into a bar value, measuring the partial file when that text is
 * missing or zero. Every branch sets both the icon and the bar visibility itself.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadView extends LinearLayout {

    /**
     * 下载按钮状态显示控制
     */
    private ProgressBar progressBar;

    /**
     * 游戏icon
     */
    private ImageView iconView;

    /**
     * 游戏名称
     */
    private TextView titleView;

    public DownloadView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化UI界面
     *
     * @param context
     */
    private void initView(Context context) {
        // The three child views are looked up right after inflating into this layout. updateState
        // and the setters rely on them, which is why every constructor calls initView.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_fpsdk_view_download, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.name);
    }

    /**
     * 更新当前下载对应的显示状态
     *
     * @param context
     * @param game
     */
    public void updateState(Context context, AppBean game) {
        // Any exception, including one from a null game, is printed and swallowed. This can leave
        // the view half updated.
        try {
            // A bean that cannot be downloaded shows the disabled download icon and label, without
            // looking up tasks or the installed state.
            if (!game.isDownload()) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_fpsdk_down_disable);
                progressBar.setVisibility(View.GONE);
                setText(R.string.string_fpsdk_title_download_download);
            } else {
                ArrayList<DownloadTask> list = DownloadTask.getDownloadTask(context, game.getPackageName());
                if (null != list && list.size() > 0) {
                    // Only the first task for the package is used. Its state is copied into the
                    // bean's down state before the checks below.
                    DownloadTask downloadTask = list.get(0);
                    game.setDownState(downloadTask.state);
                    // A state of 7 is handled before the installed check: it shows the finish icon
                    // and the installing label.
                    if (downloadTask.state == 7) {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.ic_fpsdk_finish);
                        progressBar.setVisibility(View.GONE);
                        setText(R.string.string_fpsdk_title_download_installing);
                    } else if (ApkHelper.isInstalledApk(context, game.getPackageName(), game.getVersionCode())) {
                        iconView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        if (AppUpdateContent.isUpdate(context.getApplicationContext(), game)) {
                            iconView.setImageResource(R.drawable.ic_fpsdk_update);
                            setText(R.string.string_fpsdk_title_download_update);
                        } else {
                            iconView.setImageResource(R.drawable.ic_fpsdk_open);
                            setText(R.string.string_fpsdk_title_download_open);
                        }
                    } else {
                        // Reached only when a task exists and the APK is not installed at the
                        // bean's version. State 5 shows the bar with the
                        // string_fpsdk_title_download_goon label, 6 shows the finish icon with the
                        // install label, and 8 shows the open icon.
                        switch (downloadTask.state) {
                            case 5:
                                iconView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(calculateProgress(game, downloadTask));
                                setText(R.string.string_fpsdk_title_download_goon);
                                break;
                            case 6:
                                iconView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                iconView.setImageResource(R.drawable.ic_fpsdk_finish);
                                setText(R.string.string_fpsdk_title_download_install);
                                break;
                            case 7:
                                iconView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                iconView.setImageResource(R.drawable.ic_fpsdk_finish);
                                setText(R.string.string_fpsdk_title_download_installing);
                                break;
                            case 8:
                                iconView.setVisibility(View.VISIBLE);
                                iconView.setImageResource(R.drawable.ic_fpsdk_open);
                                progressBar.setVisibility(View.GONE);
                                setText(R.string.string_fpsdk_title_download_open);
                                break;
                            // Any other state shows the progress bar and a percentage label.
                            default:
                                iconView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(calculateProgress(game, downloadTask));
                                // 在数据获取失败的时候重新计算
                                if (TextUtils.isEmpty(game.getDownloadProgress())
                                        || (null != game.getDownloadProgress()
                                        && game.getDownloadProgress().replaceAll("%", "").equals("0"))) {
                                    long currentLength =
                                            DownloadUtil.getDownloadFileLength(DownloadUtil.getDownloadingFilePath(context, downloadTask.apkUrl));
                                    game.setDownloadProgress(DownloadUtil.computeProgress(currentLength, downloadTask.size) + "%");
                                }
                                setText(game.getDownloadProgress());
                                break;
                        }
                    }
                } else {
                    // With no task for the package, the installed check ignores the version code.
                    // The down state becomes 0 when an update exists or the APK is not installed.
                    // It becomes 8 when the APK is installed and current, the same value the task
                    // switch shows as open.
                    iconView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (ApkHelper.isInstalledApk(context, game.getPackageName())) {
                        if (AppUpdateContent.isUpdate(context.getApplicationContext(), game)) {
                            game.setDownState(0);
                            iconView.setImageResource(R.drawable.ic_fpsdk_update);
                            setText(R.string.string_fpsdk_title_download_update);
                        } else {
                            game.setDownState(8);
                            iconView.setImageResource(R.drawable.ic_fpsdk_open);
                            setText(R.string.string_fpsdk_title_download_open);
                        }
                    } else {
                        game.setDownState(0);
                        iconView.setImageResource(R.drawable.ic_fpsdk_down);
                        setText(R.string.string_fpsdk_title_download_download);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the integer before the last '%' of the stored progress, e.g. "45%" gives 45. An
     * empty value, one without '%', an empty number or zero is recomputed from the partial file
     * length and downloadTask.size, or gives 0 when there is no task. Text that fails to parse, such
     * as "4.5%", is caught and gives 0.
     */
    private int calculateProgress(AppBean game, DownloadTask downloadTask) {
        try {
            String download = game.getDownloadProgress();
            if (TextUtils.isEmpty(download) || !download.contains("%")) {
                if (null != downloadTask) {
                    // The partial file is located from game.getApk(), not from the task's apkUrl.
                    return DownloadUtil.computeProgress(getDownloadedLength(getContext(), game.getApk()), downloadTask.size);
                } else {
                    return 0;
                }
            }
            // Cuts at the last '%', so "45%" gives "45". "45%%" gives "45%", which fails to parse
            // and ends as 0.
            String pro = download.substring(0, download.lastIndexOf("%"));
            if (TextUtils.isEmpty(pro)) {
                if (null != downloadTask) {
                    return DownloadUtil.computeProgress(getDownloadedLength(getContext(), game.getApk()), downloadTask.size);
                } else {
                    return 0;
                }
            } else {
                int progress = Integer.parseInt(pro);
                if (progress == 0) {
                    if (null != downloadTask) {
                        return DownloadUtil.computeProgress(getDownloadedLength(getContext(), game.getApk()), downloadTask.size);
                    } else {
                        return 0;
                    }
                } else {
                    return progress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the size in bytes of the partial file for apk, or 0 when that file does not exist
     * yet.
     */
    private long getDownloadedLength(Context context, String apk) {
        String filePath = DownloadUtil.getDownloadingFilePath(context, apk);
        File file = new File(filePath);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * The color and text setters act on the title label only. setText(String) takes ready-made
     * text such as a percentage.
     */
    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setText(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
