package com.sdk.lib.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Text forms of dates, durations, sizes and counts shown on the screens.
 */
public class FormatUtil {

    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * A duration in ms as hours, minutes and seconds ("1小时2分3秒"); the leading zero units are
     * left out. The separator goes between the units.
     */
    public static String formatDate(Context context, long durationMillis, String separator) {
        String sep = "#".equals(separator) ? "" : separator;
        long seconds = Math.max(0, durationMillis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时").append(sep);
        }
        if (h > 0 || m > 0) {
            sb.append(m).append("分").append(sep);
        }
        return sb.append(s).append("秒").toString();
    }

    /**
     * Time left until an order or coupon runs out, e.g. "剩余 00:59:30", after the prefix.
     */
    public static String formatDateRegularly(Context context, long remainMillis, String prefix) {
        return prefix + formatTimeMMSS(remainMillis, true);
    }

    /**
     * Seconds of play as "N小时" or "N分钟".
     */
    public static String formatPlayTimes(long seconds) {
        String[] parts = formatPlayTimesTwo(seconds);
        return parts[0] + parts[1];
    }

    /**
     * Seconds of play as {number, unit}: hours when whole hours, else minutes.
     */
    public static String[] formatPlayTimesTwo(long seconds) {
        if (seconds >= 3600 && seconds % 3600 == 0) {
            return new String[]{String.valueOf(seconds / 3600), "小时"};
        }
        return new String[]{String.valueOf(seconds / 60), "分钟"};
    }

    /**
     * Seconds left as the largest whole unit rounded up: "N天", "N小时" or "N分钟".
     */
    public static String formatTimesUpInt(long seconds) {
        if (seconds > 86400) {
            return (seconds + 86399) / 86400 + "天";
        } else if (seconds > 3600) {
            return (seconds + 3599) / 3600 + "小时";
        }
        return Math.max(1, (seconds + 59) / 60) + "分钟";
    }

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" when withHour.
     */
    public static String formatTimeMMSS(long millis, boolean withHour) {
        long seconds = Math.max(0, millis / 1000);
        if (withHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatHtml(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size >= 1024L * 1024 * 1024) {
            return df.format(size / (1024f * 1024 * 1024)) + "G";
        } else if (size >= 1024L * 1024) {
            return df.format(size / (1024f * 1024)) + "M";
        } else if (size >= 1024) {
            return df.format(size / 1024f) + "K";
        }
        return size + "B";
    }

    /**
     * Counts of ten thousand and more as "1.2万".
     */
    public static String formatCount(long count) {
        if (count >= 10000) {
            return new DecimalFormat("0.#").format(count / 10000f) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * Like formatCount with one decimal kept ("1.0万").
     */
    public static String formatCountScale1(long count) {
        if (count >= 10000) {
            return new DecimalFormat("0.0").format(count / 10000f) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * Today's day of the week: 1 Monday .. 7 Sunday.
     */
    public static int formatCurrentWeek() {
        return Util.getWeekIndex(System.currentTimeMillis());
    }

    /**
     * "a=1&b=2" into its pairs.
     */
    public static Map<String, String> analyticParam(String param) {
        Map<String, String> map = new HashMap<>();
        if (param == null) {
            return map;
        }
        for (String pair : param.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
