package com.velbeno.utility.utils;

/**
 * URL的处理。
 */
public final class UrlUtils {

    /**
     * The URL without its query and fragment, so logs group requests by address.
     */
    public static String trimUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        for (char stop : new char[]{'?', '#'}) {
            int at = url.indexOf(stop);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return url.substring(0, end);
    }
}
