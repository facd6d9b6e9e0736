/*
 * No-argument callback that LoadingView calls when tapped in an error state.
 */
package com.sdk.lib.ui.delegate;

public interface OnRefreshListener {

    void onRefresh();
}
