/*
 * Shows a fixed tip dialog with a title, a coloured message and one positive button. Clicking that
 * button only dismisses the dialog through onClick. The page id passed in is kept on the instance.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.android.app.R;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class PlayTipDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener {
    int pageId;

    public PlayTipDialog(Context context, int pageId) {
        super(context);

        this.pageId = pageId;

        setTitle(R.string.string_fpsdk_title_dialog_play_tip);
        setMessage(R.string.string_fpsdk_title_dialog_play_message, R.color.color_fpsdk_title);

        setPositiveButton(R.string.string_fpsdk_button_dialog_play, this);

    }

    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
