/*
 * Shows a standard tip dialog whose message and buttons depend on type: try-play start, try-play
 * end, or network notice. The constructor fills in the title, message and buttons, and every
 * button reports to onClick. onClick dismisses, then maps the pressed button and the type to a
 * PlayContract.PlayView action. No action runs when playView is null or destroyed.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.app.R;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.SystemUtil;

public class PlayTipDialog2 extends BaseDialogBuilder implements DialogInterface.OnClickListener {
    public static final int TYPE_PLAY_TIME_START_TIP = 1;
    public static final int TYPE_PLAY_TIME_END_TIP = 2;
    public static final int TYPE_PLAY_NET_TIP = 3;
    /**
     * This default is replaced by the constructor argument.
     */
    public int type = TYPE_PLAY_TIME_START_TIP;
    int   tipOption;
    PlayContract.PlayView playView;

    public PlayTipDialog2(Context context, PlayContract.PlayView playView, int tipOption, int type) {
        super(context);
        this.tipOption = tipOption;
        this.type = type;
        this.playView = playView;
        setTitle(R.string.string_fpsdk_title_dialog_play_tip);
        if (this.type == TYPE_PLAY_TIME_START_TIP) {
            setMessage(R.string.string_fpsdk_title_dialog_tryplay_message, R.color.color_fpsdk_title);
            setPositiveButton(R.string.string_fpsdk_button_dialog_tryplay, this);
        } else if (this.type == TYPE_PLAY_TIME_END_TIP) {
            // The end tip cannot be closed by touching outside it. The key listener returns true
            // for every key, back included, so the user must press a button.
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    return true;
                }
            });
            setMessage(R.string.string_fpsdk_title_dialog_tryplay_end_message, R.color.color_fpsdk_title);
            setNegativeButton(R.string.string_fpsdk_button_dialog_tryplay_cancel, this);
            // A positive button is added only when PlayView reports a non-empty package. Its label
            // is download if the package is not installed, and start if it is; onClick sends both
            // to doDownload.
            if (!TextUtils.isEmpty(this.playView.getPkg())) {
                if (!SystemUtil.isInstalledApk(mContext, this.playView.getPkg())) {
                    setPositiveButton(R.string.string_fpsdk_button_dialog_tryplay_download, this);
                } else {
                    setPositiveButton(R.string.string_fpsdk_button_dialog_tryplay_start, this);
                }
            }
        } else if (this.type == TYPE_PLAY_NET_TIP) {
            String prefix = mContext.getResources().getString(R.string.string_fpsdk_title_dialog_tryplay_net_message_prefix);
            String suffix = mContext.getResources().getString(R.string.string_fpsdk_title_dialog_tryplay_net_message_nrefix);
            String size = mContext.getResources().getString(R.string.string_fpsdk_title_dialog_tryplay_net_message_size);
            // The warning size is wrapped in a red font tag between the prefix and suffix strings.
            setMessage(prefix + "<font color='#ff0000'>" + size + "</font>" + suffix, R.color.color_fpsdk_title);
            setNegativeButton(R.string.string_fpsdk_button_dialog_tryplay_net_ok, this);
            setPositiveButton(R.string.string_fpsdk_button_dialog_tryplay_net_cancel, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // NEUTRAL switches to HD for the network tip and finishes otherwise. POSITIVE downloads
        // for the end tip, finishes for the network tip, and does nothing for the start tip. Any
        // other button, including NEGATIVE, finishes.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                if (playView != null && !playView.isDestory() && type == TYPE_PLAY_NET_TIP) {
                    playView.changeToHD();
                } else if (playView != null && !playView.isDestory()) {
                    playView.doFinish();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (type == TYPE_PLAY_TIME_END_TIP) {
                    if (playView != null && !playView.isDestory()) {
                        playView.doDownload();
                    }
                } else if (type == TYPE_PLAY_NET_TIP) {
                    if (playView != null && !playView.isDestory()) {
                        playView.doFinish();
                    }
                }
                break;
            default:
                if (playView != null && !playView.isDestory()) {
                    playView.doFinish();
                }
                break;
        }
    }
}
