/*
 * Download button that picks its text from the state code in setState and fills the progress
 * string into the downloading and resume texts. It starts centered in state 0.
 */
package com.adsdk.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.adsdk.frame.R;

/**
 * Download button of an ad app: its text follows the download state.
 */
public class ADDownloadView extends TextView {

    public ADDownloadView(Context context) {
        this(context, null);
    }

    public ADDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Every new button starts with the plain download text.
        setState(0, "0%");
    }

    /**
     * @param state    download state (ADDownloadTask.STATE_*, 0 not downloaded)
     * @param progress progress text like "45%"
     */
    public void setState(int state, String progress) {
        // A null progress becomes "0%", so the formatted texts never show "null".
        String p = progress == null ? "0%" : progress;
        // 1 shows waiting, 0 download, 2, 3 and 9 downloading, 4 and 5 resume, 6 and 101 install,
        // 7 installing and 8 open. Any other code falls back to the downloading text; for example,
        // state 42 with "45%" gets the downloading text filled with "45%".
        switch (state) {
            case 1:
                setText(R.string.string_adsdk_title_dialog_download_watting);
                break;
            case 0:
                setText(R.string.string_adsdk_download);
                break;
            case 2:
            case 3:
            case 9:
                setText(getResources().getString(R.string.string_adsdk_title_download_downloading, p));
                break;
            case 4:
            case 5:
                setText(getResources().getString(R.string.string_adsdk_title_download_goon, p));
                break;
            case 6:
            case 101:
                setText(R.string.string_adsdk_title_download_install);
                break;
            case 7:
                setText(R.string.string_adsdk_title_download_installing);
                break;
            case 8:
                setText(R.string.string_adsdk_title_download_open);
                break;
            default:
                setText(getResources().getString(R.string.string_adsdk_title_download_downloading, p));
                break;
        }
    }
}
