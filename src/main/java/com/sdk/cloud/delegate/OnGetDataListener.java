/*
 * Callback that receives one AbsBean when its data is ready.
 */
package com.sdk.cloud.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

public interface OnGetDataListener {

    public void onGetData(AbsBean bean);
}
