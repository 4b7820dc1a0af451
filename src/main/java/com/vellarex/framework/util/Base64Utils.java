/*
 * Converts between UTF-8 text and Base64 text using Android's DEFAULT flag.
 */
package com.vellarex.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * @tag Base64编码解码
 */
public class Base64Utils {

    /**
     * 编码
     */
    public static String encodeToString(String str) {
        // With DEFAULT, Android wraps long output into lines and ends it with a newline.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * 解码
     */
    public static String decodeToString(String deString) {
        return new String(Base64.decode(deString.getBytes(StandardCharsets.UTF_8),
                Base64.DEFAULT));
    }
}
