/*
 * Callback for a click on an adapter item, given the clicked view.
 */
package com.sdk.lib.ui.delegate;

import android.view.View;

public interface OnAdapterItemClickListener {

    void onItemClick(View view);
}
