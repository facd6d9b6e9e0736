/*
 * Plain holder for a cached record's tag, count and column values.
 */
package com.cm.base.infoc.single.model;

import android.content.ContentValues;

public final class CachedRecord {
    public String tag;
    public int count;
    public ContentValues values;
}
