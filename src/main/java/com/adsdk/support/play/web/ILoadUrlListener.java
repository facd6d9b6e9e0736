/*
 * Callbacks for the start, finish and failure of a page load.
 */
package com.adsdk.support.play.web;

public interface ILoadUrlListener {
    public void onLoadStart();

    public void onLoadFinish();

    public void onLoadError();
}
