/*
 * Callback that receives the bean when a selection changes.
 */
package com.sdk.lib.ui.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

public interface OnSelectedChangeListener {

    void onSelectedChange(AbsBean bean);
}
