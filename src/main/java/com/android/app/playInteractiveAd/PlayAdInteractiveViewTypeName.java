/*
 * Turns the numeric page ids used by the ad download code into short page names, falling back to
 * "other".
 */
package com.android.app.playInteractiveAd;

public class PlayAdInteractiveViewTypeName {
    // Maps a page id to the page name used in ad download positions
    public static String getViewTypeName(int viewType) {
        // Stays "other" for every id not listed, since the default branch does nothing.
        String name = "other";
        switch (viewType) {
            case -6001:
                name = "splash";
                break;
            case -6002:
                name = "home";
                break;
            case -6003:
                name = "gamerank";
                break;
            case -6004:
                name = "found";
                break;
            case -6006:
                name = "gamehome";
                break;
            case -12001:
                name = "appdetail";
                break;
            // Three ids share the name "search", so a name cannot be mapped back to a single id.
            case -36001:
                name = "search";
                break;
            case -36002:
                name = "search";
                break;
            case -36003:
                name = "search";
                break;
            default:
        }
        return name;
    }
}
