package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading state of the play screen: shown while state 1, hidden otherwise.
 */
public class LoadingPlayView extends LoadingView {

    public LoadingPlayView(Context context) {
        super(context);
    }

    public LoadingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setState(int state) {
        setStateWithHint(state == STATE_LOADING ? STATE_LOADING : STATE_NORMAL, "", "");
    }
}
