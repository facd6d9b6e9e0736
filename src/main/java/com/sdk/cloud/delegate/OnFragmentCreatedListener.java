/*
 * Callback given a Context once a fragment has been created.
 */
package com.sdk.cloud.delegate;

import android.content.Context;

public interface OnFragmentCreatedListener {

    public void onCreated(Context context);
}
