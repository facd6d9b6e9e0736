package com.adsdk.support.play.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.widgets.ADDownloadView;

/**
 * Download button of the video detail page; its text follows the app's download state.
 */
public class ProgressButton extends ADDownloadView {

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the state of the app, if it is the package given.
     */
    public void refreshState(ADAppBean bean, String pkg) {
        if (bean != null && (pkg == null || pkg.equals(bean.getPackageName()))) {
            setState(bean.getDownState(), bean.getDownProgress());
        }
    }
}
