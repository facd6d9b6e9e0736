/*
 * Integer codes 100 to 104 for download, install, delete and open events on an app.
 */
package com.adsdk.support.download.util;

public interface ADDownloadAction {
    public final static int ACTION_APP_DOWNLOAD_ADD = 100;
    public final static int ACTION_APP_DOWNLOAD_FINISH = 101;
    public final static int ACTION_APP_INSTALLED = 102;
    public final static int ACTION_DELETE_APP = 103;
    public final static int ACTION_APP_OPEN = 104;
}
