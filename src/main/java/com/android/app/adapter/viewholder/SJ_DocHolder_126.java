/*
 * Shows one mailbox message row with read state, title, description and date, and handles opening
 * and deleting it. Opening an unread message sends a mark-read request and calls the shared click
 * listener without waiting for the reply. Deleting asks for confirmation through a dialog, posts a
 * delete request under a progress dialog, and on success removes the message through the adapter's
 * view. Both replies also record the mail as read in MailManager. The mark-read reply updates this
 * row only if it still shows the same mail.
 */
package com.android.app.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.MailBean;
import com.android.app.dialog.NetworkProgressDialogWrapper;
import com.android.app.http.EasyHttpEx;
import com.android.app.util.MailManager;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.prompt.ConfirmDialog;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

public class SJ_DocHolder_126 extends AbsViewHolder {
    private TextView mTimeText;
    private TextView mDescribeText;
    private TextView mTitleText;
    private View mUnreadFlag;
    private ImageView mImage;
    private View mItemView;
    private NetworkProgressDialogWrapper mNetworkProgressDialogWrapper;

    public SJ_DocHolder_126(View itemView, int pageId, ListRecyclerAdapter adapter) {
        super(itemView, pageId, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... objects) {
        mItemView = itemView;
        mTimeText = (TextView) itemView.findViewById(R.id.time);
        mTitleText = (TextView) mItemView.findViewById(R.id.title);
        mDescribeText = (TextView) mItemView.findViewById(R.id.desc);
        mImage = (ImageView) mItemView.findViewById(R.id.image);
        mUnreadFlag = itemView.findViewById(R.id.mailUnreadFlag);
    }

    @Override
    public void bindViewHolder(final Context context, final AbsBean info, final View.OnClickListener l) {
        // Beans that are not MailBean are ignored, and the row keeps its previous content.
        if (!(info instanceof MailBean))
            return;

        final MailBean mailBean = (MailBean) info;
        // The unread flag and the mailbox icon both follow isMailRead, and both are set on every
        // bind.
        mUnreadFlag.setVisibility(mailBean.isMailRead() ? View.GONE : View.VISIBLE);
        mImage.setImageResource(mailBean.isMailRead() ? R.drawable.ic_mailbox_read : R.drawable.ic_mailbox_unread);
        mTitleText.setText(mailBean.getTitle());
        mDescribeText.setText(mailBean.getSDesc());
        // Without a positive time, the time text is left empty.
        if (mailBean.getMailTime() > 0)
            mTimeText.setText(FormatUtil.formatDate(mailBean.getMailTime(), "yyyy-MM-dd"));
        else
            mTimeText.setText("");

        // The tag on docContent is checked later in markRead to confirm that the row still shows
        // this mail.
        View docContent = itemView.findViewById(R.id.docContent);
        docContent.setTag(info);
        docContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mailBean.isMailRead())
                    markRead(mailBean);
                // The listener runs right away, before the mark-read reply arrives.
                l.onClick(v);
            }
        });

        itemView.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAction(context, context.getResources().getString(R.string.string_fpsdk_title_message_delete), info);
            }
        });
    }

    /**
     * The confirm dialog is shown only when the context is an Activity that is not finishing;
     * otherwise the delete click does nothing.
     */
    private void deleteAction(Context context, String title, final AbsBean info) {
        Activity activity = null;
        if (context instanceof Activity)
            activity = (Activity) context;

        if (activity != null && !activity.isFinishing()) {
            new ConfirmDialog(context, title, new OnDialogListener() {
                @Override
                public void onSure() {
                    sendDeleteRequest(info);
                }

                @Override
                public void onCancel() {

                }
            }).create().show();
        }
    }

    /**
     * Each delete creates a new progress dialog wrapper and stores it in the field, replacing any
     * earlier one. The progress message and the result toasts use fixed text.
     */
    private void sendDeleteRequest(final AbsBean info) {
        mNetworkProgressDialogWrapper = new NetworkProgressDialogWrapper(itemView.getContext());
        mNetworkProgressDialogWrapper.setMessage("删除中，请稍候");
        PostRequest request = EasyHttpEx.post("mailDelete")
                .params("mailId", info.getId());

        request.execute(new ProgressDialogCallBack<String>(mNetworkProgressDialogWrapper, true, false) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastCompat.makeText(itemView.getContext(), "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                // The deleted mail is also recorded as read locally before the adapter's view
                // removes it by id.
                MailManager.instance().markReadLocally(itemView.getContext(), info.getId());
                ToastCompat.makeText(itemView.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                if (mAdapter != null) {
                    mAdapter.getView().deleteMessage(info.getId());
                }
            }
        });
    }

    /**
     * A failed request is ignored, and the mail stays unread both locally and on screen.
     */
    private void markRead(@NonNull final MailBean mail) {
        PostRequest request = EasyHttpEx.post("mailMarkRead").params("mailId", mail.getId());
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String s) {
                MailManager.instance().markReadLocally(itemView.getContext(), mail.getId());

                if (mUnreadFlag != null) {
                    mail.setMailRead(true);
                    // The identity check against the current tag stops a late reply from changing
                    // a row that has since been rebound to another mail. The bean itself is still
                    // marked read.
                    if (itemView.findViewById(R.id.docContent).getTag() == mail) {
                        mUnreadFlag.setVisibility(View.GONE);
                        mImage.setImageResource(R.drawable.ic_mailbox_read);
                    }
                }
            }
        });
    }

    @Override
    public void onHolderRecycled() {

    }
}
