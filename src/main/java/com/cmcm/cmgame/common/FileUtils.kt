/*
 * Small file helpers that choose a storage directory for the app and read or write whole text
 * files, swallowing errors instead of throwing them.
 */
package com.cmcm.cmgame.common

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object FileUtils {

    /**
     * Uses the app-specific external files directory when it exists and external storage is
     * mounted, otherwise the internal files directory; returns null only for a null context.
     */
    fun getStorageDir(context: Context?): File? {
        if (null == context) {
            return null
        }
        val result: File?  = context.getExternalFilesDir(null)
        if (result != null && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            return result
        }
        return context.filesDir
    }

    /**
     * Overwrites filePath with content; an IOException closes the writer and is dropped, so
     * callers get no signal that the write failed.
     */
    fun writeText(filePath: String, content: String) {
        var writer: FileWriter? = null
        try {
            writer = FileWriter(filePath)
            writer.write(content)
            writer.close()
        } catch (e: IOException) {
            if (writer != null) {
                try {
                    writer.close()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Joins lines with no separator, so line breaks are lost; returns null when the file is
     * missing or reading fails.
     */
    fun readText(filePath: String): String? {
        var result: String? = ""
        var reader: FileReader
        try {
            reader = FileReader(filePath)
            var br: BufferedReader? = null

            try {
                br = BufferedReader(reader)

                var line = br.readLine()
                while (line != null) {
                    result += line
                    line = br.readLine()
                }

                return result
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IoUtils.closeQuietly(reader)
                IoUtils.closeQuietly(br)
            }
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
