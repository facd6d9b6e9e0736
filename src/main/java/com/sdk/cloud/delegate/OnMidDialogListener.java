/*
 * Adds a middle-click callback, onMidClick, to the dialog listener contract.
 */
package com.sdk.cloud.delegate;

public interface OnMidDialogListener extends OnDialogListener {

    public void onMidClick();


}
