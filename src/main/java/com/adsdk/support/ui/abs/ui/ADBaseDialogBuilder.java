/*
 * Builds the SDK's confirmation dialog. The constructor sizes an ADBaseDialogView to the screen
 * and places it in a Dialog, and the chained setters fill in the title, message and buttons. The
 * builder registers itself as the view's button listener so it can forward clicks to standard
 * DialogInterface listeners, passing the Dialog as the argument. Callers show the dialog obtained
 * from getDialog or from the public field.
 */
package com.adsdk.support.ui.abs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.adsdk.frame.R;
import com.adsdk.support.util.ScreenUtil;

public abstract class ADBaseDialogBuilder implements IADBaseDialog.OnNegativeButtonClickListener, IADBaseDialog.OnPositiveButtonClickListener {
    public static final int STYPE_DIALOG = 1;
    protected Context context;
    private int dialogWidth;
    private ADBaseDialogView dialogView;
    public Dialog dialog;
    private android.content.DialogInterface.OnClickListener positiveListener;

    private android.content.DialogInterface.OnClickListener negativeListener;

    protected ADBaseDialogBuilder(Context context) {
        this(context, STYPE_DIALOG); // default style is dialog
    }

    protected ADBaseDialogBuilder(Context context, int style) {
        this.context = context;
        dialogView = new ADBaseDialogView(this.context);

        int screenWidth = ScreenUtil.getWidth(context, true);
        int screenHeight = ScreenUtil.getHeight(context, true);

        // set dialog width
        dialogWidth = screenWidth * 4 / 5;
        if (screenWidth > screenHeight) {
            dialogWidth = screenWidth / 2;
        }
        ViewGroup.LayoutParams dialogViewLayoutParams = new ViewGroup.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog = new Dialog(this.context, R.style.MWidgetDialog);
        dialog.setContentView(dialogView, dialogViewLayoutParams);
    }

    /**
     * Resolves the string resource with the builder's context and delegates to the CharSequence
     * overload; there is no resource overload for setMessage here.
     */
    public ADBaseDialogBuilder setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public ADBaseDialogBuilder setTitle(CharSequence title) {
        dialogView.setTitle(title);
        return this;
    }

    public ADBaseDialogBuilder setMessage(CharSequence message) {
        dialogView.setMessage(message);
        return this;
    }

    public ADBaseDialogBuilder setPositiveButton(int positiveTextId,
                                               android.content.DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(positiveTextId), listener);
    }

    public ADBaseDialogBuilder setNegativeButton(int negativeTextId,
                                                 android.content.DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getString(negativeTextId), listener);
    }

    /**
     * Showing the button and storing the listener are separate steps, so a null listener still
     * shows the button but its clicks do nothing.
     */
    public ADBaseDialogBuilder setPositiveButton(String positiveText,
                                               android.content.DialogInterface.OnClickListener listener) {
        dialogView.setOnPositiveButtonClickListener(positiveText, this);
        positiveListener = listener;
        return this;
    }

    public ADBaseDialogBuilder setNegativeButton(String negativeText,
                                                 android.content.DialogInterface.OnClickListener listener) {
        dialogView.setOnNegativeButtonClickListener(negativeText, this);
        negativeListener = listener;
        return this;
    }

    /**
     * Positive clicks arrive here. The view always passes 1, so the listener receives
     * BUTTON_POSITIVE, and any other value is reported as BUTTON_NEGATIVE. The builder does not
     * dismiss the dialog itself.
     */
    @Override
    public void onClick(IADBaseDialog dialog, int i) {
        if (positiveListener != null) {
            if (i == 1)
                positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
            else
                positiveListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Negative clicks arrive here and are passed to the listener with BUTTON_NEUTRAL as the which
     * argument.
     */
    @Override
    public void onClick(IADBaseDialog dialog) {
        if (negativeListener != null) {
            negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    public ADBaseDialogView getDialogView() {
        return dialogView;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
