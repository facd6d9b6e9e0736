/*
 * Choice between uploading on Wi‑Fi only and on any network.
 */
package com.cm.base.infoc.single.model;

public enum NetworkType {
    ONLY_WIFI, All
}
