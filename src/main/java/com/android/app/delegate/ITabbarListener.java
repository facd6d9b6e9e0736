/*
 * Callback that receives the id of the newly selected tab.
 */
package com.android.app.delegate;

public interface ITabbarListener {
    void onTabSelected(int tabId);
}
