/*
 * Shows a grid of download tasks and lets the user install or open them one at a time, or install
 * them all at once. The task list passed in is shared by reference with the inner adapter, so
 * state changes made here appear in the grid after notifyDataSetChanged. While the dialog is
 * showing, it is registered for package-change callbacks. Each install callback marks matching
 * tasks as installed and updates the remaining count in the subtitle on the main thread; the
 * dialog is dismissed once no uninstalled task is left.
 */
package com.android.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.App;
import com.android.app.R;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.delegate.IPackageChangeCallback;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.receiver.DownloadReceiver;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.io.File;
import java.util.List;

/**
 * 安装提示弹窗
 */

public class InstallHintDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, IPackageChangeCallback {

    /**
     * Shared with mAdapter; onCreate calls size() on it, so it must be non-null before the dialog
     * is shown.
     */
    private List<DownloadTask> mDownloadTaskList;
    private TextView mSubTitleTv;
    private InstallHintAdapter mAdapter;
    private int mFrom;
    private int mType;
    /**
     * Bound to the main looper so that updates from onPackageIstalled reach the adapter and
     * subtitle on the UI thread, whichever thread delivers the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a callback has matched an installed task; until then the posted refresh does
     * nothing.
     */
    private boolean isNotifyDataSetChanged = false;

    public InstallHintDialog(@NonNull Context context, List<DownloadTask> taskList, int from, int type) {
        super(context);
        mDownloadTaskList = taskList;
        mFrom = from;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialog = View.inflate(getContext(), R.layout.dialog_install_hint, null);
        setContentView(dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog width is four fifths of the screen width, e.g. 864 px on a 1080 px wide
            // screen.
            attributes.width = UiUtil.getWidth(getContext()) * 4 / 5;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(null);
        }

        mAdapter = new InstallHintAdapter(getContext(), mDownloadTaskList);
        GridView mGridView = (GridView) dialog.findViewById(R.id.gridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // Grid height is derived from 340 dp. At density 3, spec is 1020 px, so one row (one to
        // three tasks, or an empty list) gets 1020/3+5 = 345 px. Four or more tasks get 340*2+45 =
        // 725 px, which fits two rows; further rows scroll inside the grid.
        int spec = UiUtil.dip2px(getContext(), 340);
        int size = mDownloadTaskList.size();
        int height = 0;
        // A single task gets a one-column grid; every other size uses three columns.
        if (size == 1) {
            height = (spec / 3) + 5;
            mGridView.setNumColumns(1);
        } else if (size < 4) {
            mGridView.setNumColumns(3);
            height = (spec / 3) + 5;
        } else {
            mGridView.setNumColumns(3);
            height = (spec / 3) * 2 + 45;
        }
        ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
        layoutParams.height = height;
        mGridView.setLayoutParams(layoutParams);

        mSubTitleTv = (TextView) dialog.findViewById(R.id.subtitle);
        // The subtitle starts with the full list size; onPackageIstalled later replaces it with
        // the number of tasks still uninstalled.
        mSubTitleTv.setText(Html.fromHtml(getContext().getString(R.string.string_install_hint_dialog_sub_title, mDownloadTaskList.size())));

        dialog.findViewById(R.id.skip).setOnClickListener(this);

        TextView nextInstall = (TextView) dialog.findViewById(R.id.install);
        nextInstall.setText(getContext().getString(R.string.card_format_all_uninstall_count));
        nextInstall.setOnClickListener(this);

        // Logs the dialog opening with the type and source values given to the constructor.
        AppLogUtil.addOpenViewLog(getContext(), mType, mFrom);
    }

    /**
     * Registration happens here and is undone in dismiss, so package callbacks are received
     * between show and dismiss.
     */
    @Override
    public void show() {
        super.show();
        DownloadReceiver.registerPackageChangeListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DownloadReceiver.unregisterPackageChangeListener(this);
    }

    /**
     * Both buttons close the dialog; install first hands every downloaded, not yet installed task
     * to the installer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                dismiss();
                break;
            case R.id.install:
                installApkList(mDownloadTaskList);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Tapping a tile opens an installed app, or starts installing it when its downloaded file
     * exists on disk; otherwise the tap does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadTask item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Proceeds only for views carrying a ViewHolder tag, which the adapter sets on every view
        // it inflates.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {
            // state 8: already installed
            if (item.state == 8) {
                ApkHelper.startApp(getContext(), 1, item.packageName, mType, item.getDownsId());
            } else {
                if (new File(DownloadUtil.getDownloadedFilePath(getContext(), item)).exists()) {
                    ApkHelper.installApk(getContext(), item);
                    AppLogUtil.addClickViewLog(App.getInstance(), 2019, mType, item.getDownGameId(), "-1", "-1", "-1");
                }
            }
        }
    }

    /**
     * Walks the whole list. A task with the same package name becomes state 8 only if the
     * installed version matches its versionCode, and every task not in state 8 is counted.
     * Example: with three tasks, one matching install leaves a count of 2, and the subtitle shows
     * 2. When the last one installs, the count is 0 and dismiss is called directly instead of
     * posting a refresh.
     */
    @Override
    public void onPackageIstalled(String packageName) {
        // Callbacks arriving before onCreate has built the adapter and subtitle are ignored.
        if (mDownloadTaskList == null || mAdapter == null || mSubTitleTv == null) {
            return;
        }
        int unInstallCount = 0;
        for (DownloadTask task : mDownloadTaskList) {
            if (packageName.equals(task.packageName)) {
                //匹配应用包名和版本号，不一致则过滤不更新
                if (ApkHelper.isInstalledApk(getContext(), packageName, task.versionCode)) {
                    task.state = 8;
                    isNotifyDataSetChanged = true;
                }
            }
            if (task.state != 8) {
                unInstallCount++;
            }
        }

        if (unInstallCount == 0) {
            dismiss();
        } else {
            // Copied into a final local so the anonymous Runnable can read the count.
            final int finalUninstallCount = unInstallCount;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isNotifyDataSetChanged) {
                        mAdapter.notifyDataSetChanged();
                        mSubTitleTv.setText(Html.fromHtml(getContext().getString(R.string.string_install_hint_dialog_sub_title, finalUninstallCount)));
                    }
                }
            });
        }
    }

    @Override
    public void onPackageUnistall(String packageName) {

    }

    /**
     * Tasks already in state 8, or without a downloaded file on disk, are skipped. The log records
     * the size of the whole list, not the number of installs started.
     */
    private void installApkList(List<DownloadTask> mDownloadTaskList) {
        for (int i = 0; i < mDownloadTaskList.size(); i++) {
            DownloadTask task = mDownloadTaskList.get(i);
            if (new File(DownloadUtil.getDownloadedFilePath(getContext(), task)).exists() && task.state != 8) {
                ApkHelper.installApk(getContext(), task);
            }
        }
        AppLogUtil.addClickViewLog(App.getInstance(), 2020, mType, "-1", "-1", "-1", String.valueOf(mDownloadTaskList.size()));
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView installTv;
    }

    /**
     * Adapter over the dialog's own task list. getView reuses a recycled view's ViewHolder to
     * avoid repeated findViewById calls, and labels each tile open or install from the task's
     * state.
     */
    private class InstallHintAdapter extends BaseAdapter {
        private Context context;
        private List<DownloadTask> data;

        InstallHintAdapter(Context context, List<DownloadTask> taskList) {
            this.context = context;
            data = taskList;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public DownloadTask getItem(int i) {
            // Returns null only when the list is null; an out-of-range index throws from the list
            // itself.
            return data == null ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_install_hint, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.installTv = (TextView) view.findViewById(R.id.install_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            DownloadTask task = data.get(i);
            if (task != null) {
                ImageLoadUtil.getInstance(context).loadImageRound(task.getDownImageUrl(), viewHolder.icon, UiUtil.getIconRoundRadius(context.getApplicationContext()));
                viewHolder.title.setText(task.getDownTitle());
                // Same state 8 test as onItemClick, so the label matches what a tap on the tile
                // will do.
                if (task.state == 8) {
                    viewHolder.installTv.setText(context.getString(R.string.string_fpsdk_title_download_open));
                } else {
                    viewHolder.installTv.setText(context.getString(R.string.string_fpsdk_title_download_install));
                }
            }

            return view;
        }
    }
}
