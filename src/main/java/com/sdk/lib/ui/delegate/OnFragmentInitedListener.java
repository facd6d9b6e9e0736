/*
 * Callback reporting that a fragment has been initialised, with its compareType.
 */
package com.sdk.lib.ui.delegate;

public interface OnFragmentInitedListener {

    void onInited(int compareType);
}
