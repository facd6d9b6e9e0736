/*
 * Inserts a row into the provider's message table through its content URI and queries the row back
 * by its c_sId column, which shows that the provider routes the table URI to its database for both
 * insert and query.
 */
package com.sdk.lib.download.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    @Test
    public void rowsWrittenThroughTheTableUriAreReadBack() {
        Robolectric.setupContentProvider(DbProvider.class, "com.android.app.database.sdk.download");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://" + DbProvider.DATABASE_AUTHORITY + "/" + DbProvider.DATABASE_TABLE_MESSAGE);
        ContentValues values = new ContentValues();
        values.put("c_sId", "42");
        values.put("c_title", "hello");
        // The returned row URI ends in the new row's id, which must be positive.
        Uri row = resolver.insert(table, values);
        assertTrue(Long.parseLong(row.getLastPathSegment()) > 0);
        // Selects by the bound argument "42" and asks only for c_title, which is therefore column
        // 0; the try block closes the cursor.
        try (Cursor c = resolver.query(table, new String[]{"c_title"}, "c_sId=?", new String[]{"42"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(0));
        }
    }
}
