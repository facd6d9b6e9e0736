/*
 * Builds a dialog that shows a text message. The constructor inflates the progress layout,
 * installs it as the dialog's view, then writes the message into the layout's message TextView.
 */
package com.sdk.lib.ui.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class ProgressDialog2 extends BaseDialogBuilder {

    public ProgressDialog2(Context context, String message) {
        super(context, 3);
        // Must be assigned before initMessageView runs, because that method reads it.
        this.message = message;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_view_progress, null);
        setView(contentView);
        initMessageView(context);
    }


    private void initMessageView(Context context) {
        // The inflated layout has to contain a TextView with id message, or this cast or the
        // setText call fails.
        messageView = (TextView) contentView.findViewById(R.id.message);
        messageView.setText(message);
    }


    TextView messageView;
    String message;
    View contentView;
}
