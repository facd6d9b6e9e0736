/*
 * Formats byte sizes with binary units, counts with ten-thousand and hundred-million units, and
 * wraps a highlighted part in an html font tag. Locale.US keeps the decimal separator a dot on
 * every device.
 */
package com.adsdk.support.util;

import java.util.Locale;

/**
 * Text forms of sizes, counts and coloured html.
 */
public class FormatUtil2 {

    public static String formatFileSize(long size) {
        // Below 1024 the size is shown as whole bytes; for example 1023 gives "1023B" and 1536
        // gives "1.5KB".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        // 3 × 1024³ bytes gives "3.00GB", the only unit shown with two decimals.
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }

    public static String formatCount(long count) {
        if (count < 10000) return String.valueOf(count);
        // 12345 gives "1.2万", and 150000000 gives "1.5亿".
        if (count < 100000000) return String.format(Locale.US, "%.1f万", count / 10000f);
        return String.format(Locale.US, "%.1f亿", count / 100000000f);
    }

    /**
     * prefix, then highlight in the colour, then suffix.
     */
    public static String formatHtml(String prefix, String highlight, String suffix, String color) {
        // The parts are inserted as they are, so any markup inside them stays markup.
        return prefix + "<font color=\"" + color + "\">" + highlight + "</font>" + suffix;
    }
}
