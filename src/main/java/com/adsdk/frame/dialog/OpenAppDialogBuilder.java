package com.adsdk.frame.dialog;

import android.content.Context;

import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;

/**
 * "Open the app now?" dialog shown when an ad app has been installed; the caller sets its texts.
 */
public class OpenAppDialogBuilder extends ADBaseDialogBuilder {

    public OpenAppDialogBuilder(Context context) {
        super(context);
    }
}
