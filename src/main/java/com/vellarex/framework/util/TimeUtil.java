/*
 * Formats epoch milliseconds as text in the default locale and time zone, parses such text back,
 * and builds compact timestamps for file names. Each call makes its own SimpleDateFormat, because
 * that class is not thread-safe.
 */
package com.vellarex.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @tag 时间工具类
 */
public class TimeUtil {

    public static String millisToStringDate(long millis) {
        return millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String millisToStringDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A null or unparsable text throws, so callers can tell it from a real time.
     */
    public static long string2Millis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparsable date: " + text, e);
        }
    }

    /**
     * 用作文件名的时间
     */
    public static String millisToStringFilename(long millis) {
        // The result is digits only, so it fits in a file name; two calls within the same second
        // give the same text.
        return millisToStringDate(millis, "yyyyMMddHHmmss");
    }
}
