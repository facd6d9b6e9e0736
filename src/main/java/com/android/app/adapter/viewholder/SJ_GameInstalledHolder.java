/*
 * Binds one row of an installed-apps list, taking the name, version, size and icon straight from
 * the AppBean and labelling the action button as uninstall. The holder is the button's own click
 * listener. A click reads the bean from the tag and starts uninstalling its package through
 * SystemUtil, using the adapter view's context.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.SystemUtil;

public class SJ_GameInstalledHolder extends AbsViewHolder implements View.OnClickListener {

    private ImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppVersion;
    private TextView mAppSize;
    private TextView mAppDownload;

    public SJ_GameInstalledHolder(View itemView, int viewType, ListRecyclerAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mAppIcon = itemView.findViewById(R.id.icon);
        mAppName = itemView.findViewById(R.id.name);
        mAppDownload = itemView.findViewById(R.id.download);
        mAppVersion = itemView.findViewById(R.id.app_version_tv);
        mAppSize = itemView.findViewById(R.id.app_size_tv);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        if(!(data instanceof AppBean)){
            return;
        }
        AppBean  bean = (AppBean) data;
        // Unlike the download holder, this call is not wrapped, so an exception here stops the
        // bind.
        data.setDownCurrentPageId(mAdapter.getType());
        mAppName.setText(data.getTitle());
        mAppVersion.setText(context.getResources().getString(R.string.string_title_install_version, bean.getVersionName()));
        mAppSize.setText(context.getResources().getString(R.string.string_title_install_size, FormatUtil.formatFileSize(bean.getSize())));
        // The drawable is set directly with no URL loading, and a null drawable clears the icon.
        mAppIcon.setImageDrawable(bean.getIconDrawable());
        mAppDownload.setText(context.getResources().getString(R.string.string_fpsdk_title_uninstall));

        mAppDownload.setTag(data);
        // The click goes to this holder's onClick rather than to the listener passed in.
        mAppDownload.setOnClickListener(this);
    }

    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void refreshDownloadState(AbsBean bean) {
        super.refreshDownloadState(bean);
    }

    @Override
    public void onClick(View v) {
        AbsBean bean = (AbsBean) v.getTag();
        // A null or non-AppBean tag is ignored.
        if(!(bean instanceof AppBean)){
            return;
        }
        SystemUtil.uninstallApp(mAdapter.getView().getContext(), ((AppBean)bean).getPackageName());
    }
}
