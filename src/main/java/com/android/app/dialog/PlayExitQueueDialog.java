/*
 * Shows the game's icon and name with exit and keep-queue buttons, plus a description holding the
 * current queue length. Queue updates may arrive before or after onCreate: updateQueueInfo stores
 * the info, and showQueueText draws it once both the info and the text view exist, so whichever
 * comes last triggers the display. Exit closes the dialog and finishes the play view. Keep-queue
 * passes the dialog and the queue info to the play view without closing the dialog.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.QueueInfo;
import com.android.app.socket.data.QueueWaitInfo;
import com.android.app.socket.data.UpdateQueueInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.ImageLoadUtil;

/**
 * Exit prompt of the play screen while the game has a queue: the game, how many wait before the
 * user, exit, or keep the queue (PlayView.playQueue). The ad-free twin of PlayAdDialog.
 */
public class PlayExitQueueDialog extends Dialog implements View.OnClickListener {
    private final PlayContract.PlayView mPlayView;
    private final int mFromPageId;
    private final int mCurrentPageId;
    private final AbsBean mMainBean;
    private final QueueInfo mQueueInfo;
    private TextView mDescText;
    private UpdateQueueInfo mUpdateQueueInfo;

    public PlayExitQueueDialog(Context context, PlayContract.PlayView playView, int fromPageId, int currentPageId,
                               AbsBean mainBean, AppBean appBean, QueueInfo queueInfo) {
        super(context, R.style.MWidgetDialogTransparent);
        mPlayView = playView;
        mFromPageId = fromPageId;
        mCurrentPageId = currentPageId;
        mMainBean = mainBean;
        mQueueInfo = queueInfo;
        // The app bean is not kept here, but both page ids are stamped on it at construction. A
        // null bean is skipped.
        if (appBean != null) {
            appBean.setDownFromPageId(fromPageId);
            appBean.setDownCurrentPageId(currentPageId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_exit_queue);
        mDescText = (TextView) findViewById(R.id.app_desc);
        // The icon, the name and the open log appear only when the main bean is an AppBean.
        // Otherwise those views keep their layout content.
        if (mMainBean instanceof AppBean) {
            AppBean app = (AppBean) mMainBean;
            ImageLoadUtil.getInstance(getContext()).loadImageOval(app.getImageUrl(), (ImageView) findViewById(R.id.app_icon));
            ((TextView) findViewById(R.id.app_name)).setText(app.getTitle());
            AppLogUtil.addOpenViewLog(getContext(), -24024, mCurrentPageId, app.getId(), app.getSId());
        }
        findViewById(R.id.negative).setOnClickListener(this);
        findViewById(R.id.neutral).setOnClickListener(this);
        showQueueText();
    }

    /**
     * The latest queue state; shown at once when the dialog is up, else when it is created.
     */
    public void updateQueueInfo(UpdateQueueInfo updateQueueInfo) {
        // A null update is ignored, so the last stored info stays.
        if (updateQueueInfo == null) {
            return;
        }
        mUpdateQueueInfo = updateQueueInfo;
        showQueueText();
    }

    private void showQueueText() {
        // Both guards matter: mDescText is null until onCreate, and mUpdateQueueInfo is null until
        // the first non-null update.
        if (mDescText == null || mUpdateQueueInfo == null) {
            return;
        }
        QueueWaitInfo waitInfo = mUpdateQueueInfo.getQueueWaitInfo();
        // A null wait info leaves the previous text in place.
        if (waitInfo != null) {
            String text = getContext().getString(R.string.string_play_queue_dialog_text, waitInfo.getQueueLength());
            // Line breaks in the string resource become <br/> because Html.fromHtml would
            // otherwise collapse them as whitespace.
            mDescText.setText(Html.fromHtml(text.replace("\n", "<br/>")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.negative) {
            dismiss();
            mPlayView.doFinish();
        } else if (v.getId() == R.id.neutral) {
            // The dialog is not dismissed on this path. It is handed to the play view together
            // with mQueueInfo.
            mPlayView.playQueue(this, mQueueInfo);
        }
    }
}
