/*
 * Contract for a dialog view that takes a title, message, icon and custom content, and reports
 * clicks on its close, positive, mid and negative buttons through the nested listener types.
 */
package com.sdk.lib.ui.abs.ui;

import android.view.View;

public interface IBaseDialog {
    
    /**
     * BaseDialogBuilder maps a which of 1 to BUTTON_POSITIVE for close and positive clicks.
     */
    public interface OnCloseButtonClickListener {
        public void onClick(IBaseDialog dialog, int which);
    }

    public interface OnPositiveButtonClickListener {
        public void onClick(IBaseDialog dialog, int which);
    }

    public interface OnMidButtonClickListener {
        public void onMidClick(IBaseDialog dialog, int which);
    }

    /**
     * Unlike the other three listeners, the negative one carries no which value.
     */
    public interface OnNegativeButtonClickListener {
        public void onClick(IBaseDialog dialog);
    }

    void setTitle(int textId);

    void setTitle(CharSequence title);

    void setMessage(int textId);

    void setMessage(CharSequence message);

    void setIcon(int iconId);

    void setCustomView(View view);

    void setOnCloseButtonClickListener(OnCloseButtonClickListener listener);

    void setOnPositiveButtonClickListener(String text, OnPositiveButtonClickListener listener);

    void setOnMidButtonClickListener(String text, OnMidButtonClickListener listener);

    void setOnNegativeButtonClickListener(String text, OnNegativeButtonClickListener listener);

}
