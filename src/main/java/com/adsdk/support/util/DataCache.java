/*
 * Stores one Parcelable per key as a file in the app's cache dir. save flattens the value into a
 * Parcel and writes its bytes, and read loads the bytes back into a Parcel and unflattens them.
 * Both catch every exception: save just logs it, and read returns null. Because the system may
 * clear the cache dir, a read can always come back empty.
 */
package com.adsdk.support.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A bean kept in a file under the cache dir, read back on the next start.
 */
public class DataCache<T extends Parcelable> {

    private File file(Context context, String key) {
        // The key is used as the file name as it is.
        return new File(context.getCacheDir(), key);
    }

    public void save(Context context, String key, T value) {
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(file(context, key))) {
            // writeParcelable records the class name before the fields, so read needs no type
            // argument.
            parcel.writeParcelable(value, 0);
            out.write(parcel.marshall());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The Parcel comes from a pool, so it is recycled in finally on both the success and
            // the failure path.
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public T read(Context context, String key) {
        File file = file(context, key);
        // A missing file gives null before any Parcel is obtained.
        if (!file.exists()) return null;
        Parcel parcel = Parcel.obtain();
        try (InputStream in = new FileInputStream(file)) {
            // The file length is cast to int and the whole file is read into memory.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes, so it loops until the buffer is full or the
            // stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Only the bytes actually read are unmarshalled.
            parcel.unmarshall(data, 0, read);
            // unmarshall leaves the position at the end, so it is moved back to 0 before reading.
            parcel.setDataPosition(0);
            // The stored class name is resolved with this class's loader; the cast is unchecked,
            // so a different type saved under the same key fails where the caller uses it.
            return (T) parcel.readParcelable(DataCache.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
