/*
 * Wraps case conversion, number and date formatting, and String.format so they always use
 * Locale.US, which keeps results independent of the device's default locale.
 */
package com.velbeno.utility;

import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 字符串相关工具，统一使用Locale.US，避免默认locale导致的大小写等问题。
 */
public final class LocaleStringUtils {

    public static String toUpperCase(String s) {
        String upperCase = s;
        // Null and empty strings are returned as they came in, so a null input yields null rather
        // than an exception.
        if (!TextUtils.isEmpty(s)) {
            upperCase = s.toUpperCase(Locale.US);
        }
        return upperCase;
    }

    public static String toLowerCase(String s) {
        String lowerCase = s;
        if (!TextUtils.isEmpty(s)) {
            lowerCase = s.toLowerCase(Locale.US);
        }
        return lowerCase;
    }

    /**
     * Locale.US symbols give '.' as the decimal separator and ',' for grouping, whatever the
     * device locale.
     */
    public static DecimalFormat newDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }

    public static SimpleDateFormat newDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, new DateFormatSymbols(Locale.US));
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

}
