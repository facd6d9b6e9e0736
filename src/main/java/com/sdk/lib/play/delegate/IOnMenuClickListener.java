package com.sdk.lib.play.delegate;

public interface IOnMenuClickListener {
    /**
     * @param type the menu entry, 2 = exit
     */
    void onMenuClick(int type);
}
