/*
 * Contract for the dialog body: setting the title and message, and attaching button text with a
 * listener. The positive callback also carries an int, which ADBaseDialogView sets to 1.
 */
package com.adsdk.support.ui.abs.ui;

public interface IADBaseDialog {
    void setTitle(int resId);

    void setTitle(CharSequence title);

    void setMessage(int resId);

    void setMessage(CharSequence message);

    void setOnNegativeButtonClickListener(String text,
                                          OnNegativeButtonClickListener listener);

    void setOnPositiveButtonClickListener(String text,
                                          OnPositiveButtonClickListener listener);

    public interface OnNegativeButtonClickListener {
        public void onClick(IADBaseDialog dialog);
    }

    public interface OnPositiveButtonClickListener {
        public void onClick(IADBaseDialog dialog, int i);
    }
}
