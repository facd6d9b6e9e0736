/*
 * Covers a page while it loads or fails. setStateWithHint is the one place that changes what is
 * shown: state 0 hides the whole view, 1 shows the progress with the loading title, and any other
 * value shows the given hint texts. setState and showState both end there, and a tap in an error
 * state switches to loading and then asks the OnRefreshListener to refresh.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.ui.delegate.OnRefreshListener;

/**
 * Loading state of a page. State 0 hides it, 1 shows the progress, 4 the no-network hint and any
 * other state an error hint; in the error states a tap asks the listener to refresh.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NODATA = 2;
    public static final int STATE_NONET = 4;

    private ProgressBar progress;
    private TextView hint;
    private TextView subHint;
    /**
     * Last state given to setStateWithHint; it starts at 0, yet the view stays visible with its
     * progress until a state is first set.
     */
    private int state = STATE_NORMAL;
    private OnRefreshListener listener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        hint = new TextView(context);
        subHint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        subHint.setGravity(Gravity.CENTER);
        addView(progress);
        addView(hint);
        addView(subHint);
        // The whole view is the tap target; onClick filters the taps by state.
        setOnClickListener(this);
    }

    /**
     * State of a list footer: no network, the end of the list, or loading more.
     */
    public static int getState(Context context, boolean isEnd) {
        // Returns raw numbers rather than the constants: offline gives 2, otherwise isEnd gives 4
        // and anything else 1, e.g. online and not at the end yields 1.
        if (!NetworkMonitor.isNetWorking(context)) {
            return 2;
        }
        return isEnd ? 4 : 1;
    }

    public static boolean isError(int status) {
        // Any state other than 0 and 1 counts as an error, including values with no constant such
        // as 3.
        return status != STATE_NORMAL && status != STATE_LOADING;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        // Only 4 picks the no-network text; every other state gets the no-data text, which
        // setStateWithHint drops again for 0 (hidden) and 1 (loading title).
        String text = state == STATE_NONET ? getContext().getString(R.string.string_fpsdk_hint_error_nonet)
                : getContext().getString(R.string.string_fpsdk_hint_error_loading_nodata);
        setStateWithHint(state, text, "");
    }

    public void showState(int state, String hintText, String subHintText) {
        setStateWithHint(state, hintText, subHintText);
    }

    public void setStateWithHint(int state, String hintText, String subHintText) {
        // Stored before the early return, so getState reports 0 even while the view is gone.
        this.state = state;
        if (state == STATE_NORMAL) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        boolean loading = state == STATE_LOADING;
        progress.setVisibility(loading ? VISIBLE : GONE);
        hint.setText(loading ? getContext().getString(R.string.string_fpsdk_title_loading_loading) : hintText);
        subHint.setText(loading ? "" : subHintText);
        // Hidden when empty, which is always the case while loading because the sub hint was just
        // cleared.
        subHint.setVisibility(TextUtils.isEmpty(subHint.getText()) ? GONE : VISIBLE);
    }

    public int getState() {
        return state;
    }

    public boolean isError() {
        return isError(state);
    }

    @Override
    public void onClick(View v) {
        if (isError() && listener != null) {
            // Switching to loading first shows the progress and makes isError false, so further
            // taps do nothing until the refresh sets a new state.
            setState(STATE_LOADING);
            listener.onRefresh();
        }
    }
}
