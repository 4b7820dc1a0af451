/*
 * Splits a URL's query string into a map of URL-decoded keys and values, ignoring any fragment
 * after '#'.
 */
package com.vellarex.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @tag URL参数解析
 */
public class UrlDomainUtils {

    /**
     * The query parameters of url (after the first '?', up to a '#'), URL-decoded. A key without
     * '=' maps to "".
     */
    public static Map<String, String> parseURLParam(String url) {
        Map<String, String> params = new HashMap<>();
        // A null URL, or one with no '?', gives an empty map.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // For "a?x=1&y&z=%20#f" the result maps x to "1", y to "" and z to " ". Empty pairs from
        // "&&" are skipped, and a repeated key keeps its last value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape, such as a lone '%', leaves that text undecoded instead of
            // failing the whole parse.
            return text;
        }
    }
}
