/*
 * Shows one push-message row: title, content, a yyyy/MM/dd date and an icon. A long press can
 * delete the row after confirmation. bindViewHolder handles only PushBean beans and stores the
 * bean as the row's tag. onLongClick reads that tag back, and deleteAction shows a ConfirmDialog
 * whose confirm asks the adapter's view to delete the message by id. Views are found once in
 * initViewHolder and reused on every bind.
 */
package com.android.app.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.prompt.ConfirmDialog;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

/**
 * 112: 通用消息
 */
public class SJ_DocHolder_112 extends AbsViewHolder implements View.OnLongClickListener{
    /** item时间显示区域 */
    private TextView mTimeText;
    /** item内容标题显示区域 */
    private TextView mTitleText;
    /** item内容简述显示区域 */
    private TextView mDescribeText;
    /** item图片显示区域 */
    private ImageView mImage;
    /** item布局 */
    private View mItemView;

    public SJ_DocHolder_112(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objs) {
        // The root is kept because both click and long-click are wired on it during each bind.
        this.mItemView = itemView;

        mTimeText = itemView.findViewById(R.id.time);
        mTitleText = mItemView.findViewById(R.id.title);
        mDescribeText = mItemView.findViewById(R.id.desc);
        mImage = mItemView.findViewById(R.id.image);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean dataBean, View.OnClickListener listener) {
        //判断bean实例类型
        if (!(dataBean instanceof PushBean)) return;
        // Reached only for a PushBean; any other bean returns before a view is touched, so the row
        // keeps the previous bind's content.
        PushBean pushBean = (PushBean) dataBean;

        //标题内容填充
        mTitleText.setText(pushBean.getTitle());
        //简述内容填充
        mDescribeText.setText(pushBean.getContent());
        //time时间显示区域的内容填充
        if (pushBean.getTime() > 0)
            mTimeText.setText(FormatUtil.formatDate(pushBean.getTime(), "yyyy/MM/dd"));
        else
            mTimeText.setText("");

        //图片区域填充
        if (TextUtils.isEmpty(pushBean.getIconUrl())) {
            // An empty icon URL falls back to a bundled drawable, so a reused row never keeps an
            // old icon.
            mImage.setImageResource(R.drawable.ic_notice_detail);
        } else {
            // Loaded with rounded corners, using the radius that UiUtil gives for icons.
            ImageLoadUtil.getInstance(context).loadImageRound(pushBean.getIconUrl(), mImage, UiUtil.getIconRoundRadius(context.getApplicationContext()));
        }

        //监听事件填充
        mItemView.setOnClickListener(listener);
        // onLongClick reads this tag to find the message, so it must be the bean bound now.
        mItemView.setTag(dataBean);
        mItemView.setOnLongClickListener(this);
    }

    /**
     * 确认弹窗
     */
    private void deleteAction(View view, Context context, String message, final PushBean bean) {
        // The dialog needs a live Activity; any other context, or a finishing activity, means no
        // dialog is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
            return;
        new ConfirmDialog(context, message, new OnDialogListener() {

            @Override
            public void onSure() {
                // onSure runs later, when the user confirms, so the adapter is checked again at
                // that point before deleting by message id.
                if (mAdapter == null)
                    return;
                mAdapter.getView().deleteMessage(bean.getId());
            }

            @Override
            public void onCancel() {

            }
        }).create().show();
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof PushBean) {
            final PushBean bean = (PushBean) tag;

            // The context comes from the adapter's view, not from the pressed row, and is used for
            // the string and the dialog.
            Context context = mAdapter.getView().getContext();
            deleteAction(view, context, context.getResources().getString(R.string.string_fpsdk_title_message_delete), bean);
            // Returning true consumes the long press; a tag that is not a PushBean returns false
            // and leaves the event to default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onHolderRecycled() {

    }
}
