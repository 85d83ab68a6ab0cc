package com.cynemex.ai38_v2.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers.
 */
public class HttpUtil {

    /**
     * The text URL-encoded as UTF-8, for use as a query value.
     */
    public static String toUtf8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
