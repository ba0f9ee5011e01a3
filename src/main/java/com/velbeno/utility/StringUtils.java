package com.velbeno.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 字符串的判空、格式化、拼接和URL参数等工具方法。
 */
public final class StringUtils {
    /**
     * Longest text that truncate keeps.
     */
    private static final int MAX_TEXT_LENGTH = 1024;
    private static final Pattern IPV4 = Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final int HINT_COLOR = Color.GRAY;
    private static final int ERROR_COLOR = Color.RED;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Compares the characters of two texts, so a String and an Editable holding the same text are
     * equal. Two nulls are equal; null and "" are not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    public static String nullToEmpty(String text) {
        return emptyIfNull(text);
    }

    public static String nullIfEmpty(String text) {
        return isEmpty(text) ? null : text;
    }

    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * A keyword as it is searched for: trimmed, with runs of white space made one space.
     */
    public static String normalize(CharSequence text) {
        return text == null ? "" : text.toString().trim().replaceAll("\\s+", " ");
    }

    /**
     * Text for a log field: null becomes "".
     */
    public static String sanitize(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /**
     * Keeps at most the first 1024 characters; null becomes "".
     */
    public static String truncate(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) : text;
    }

    public static String removeLineBreaks(String text) {
        return text == null ? null : text.replace("\r", "").replace("\n", "");
    }

    public static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * The sort spelling of a name in lower case. Latin letters are their own spelling; other
     * characters are kept as they are.
     */
    public static String toPinyin(String text) {
        return text == null ? "" : LocaleStringUtils.toLowerCase(text.trim());
    }

    public static boolean isIpAddress(String host) {
        if (isEmpty(host)) {
            return false;
        }
        // An IPv6 literal, bracketed or not, has colons and no other letters than hex digits.
        if (host.indexOf(':') >= 0) {
            return host.matches("^\\[?[0-9a-fA-F:.]+\\]?$");
        }
        return IPV4.matcher(host).matches();
    }

    public static boolean endsWithAny(String text, String[] suffixes) {
        if (text == null) {
            return false;
        }
        String lower = LocaleStringUtils.toLowerCase(text);
        for (String suffix : suffixes) {
            if (lower.endsWith(LocaleStringUtils.toLowerCase(suffix))) {
                return true;
            }
        }
        return false;
    }

    public static String join(String separator, Object[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    public static String join(String separator, Iterable<?> items) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            builder.append(it.next());
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The text of the view, never null.
     */
    public static CharSequence getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text;
    }

    public static CharSequence getTextOrEmpty(TextView view) {
        return view == null ? "" : getText(view);
    }

    /**
     * The string formatted with the arguments, and each "${i}" in it replaced by the i-th
     * argument; with none, "${0}" stays for the caller to replace.
     */
    public static String getString(Context context, int resId, Object... args) {
        String text = context.getString(resId, args);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("${" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String format(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    /**
     * The string resource of that name, or the name itself when there is none.
     */
    public static String resolveString(String name) {
        Context context = AppGlobals.appContext;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /**
     * A count as lists show it: up to 999 as it is, then in thousands with a "k" and in millions
     * with an "m", with one decimal that is left out when it is 0. 1234 gives "1.2k", 2000000
     * gives "2m". Negative counts show as 0.
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(0, count));
        }
        DecimalFormat format = LocaleStringUtils.newDecimalFormat("0.#");
        format.setRoundingMode(java.math.RoundingMode.DOWN);
        if (count < 1000000) {
            return format.format(count / 1000.0) + "k";
        }
        return format.format(count / 1000000.0) + "m";
    }

    /**
     * The number with thousands separators, such as "12,345".
     */
    public static String formatNumber(long number) {
        return LocaleStringUtils.newDecimalFormat("#,##0").format(number);
    }

    /**
     * A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            return LocaleStringUtils.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return LocaleStringUtils.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * Milliseconds as seconds with two decimals, such as "12.35".
     */
    public static String formatSeconds(long millis) {
        return LocaleStringUtils.format("%.2f", millis / 1000.0);
    }

    /**
     * A color as "#RRGGBB"; the alpha is left out.
     */
    public static String formatColor(int color) {
        return LocaleStringUtils.format("#%06X", color & 0xFFFFFF);
    }

    public static CharSequence formatHint(CharSequence text) {
        return colored(text, HINT_COLOR);
    }

    public static CharSequence formatError(CharSequence text) {
        return colored(text, ERROR_COLOR);
    }

    public static CharSequence toGrayText(CharSequence text) {
        return colored(text, HINT_COLOR);
    }

    public static CharSequence toRedText(CharSequence text) {
        return colored(text, ERROR_COLOR);
    }

    private static CharSequence colored(CharSequence text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The text after the last dot of the last path segment, without the dot; "" when there is
     * none. A query or fragment of a URL is left out: "a/b.JPG?x=1" gives "JPG".
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        for (char stop : new char[]{'?', '#'}) {
            int at = path.indexOf(stop);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        String name = path.substring(0, end);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The extension with its dot, such as ".jpg"; "" when there is none.
     */
    public static String getExtension(String path) {
        String extension = getFileExtension(path);
        return extension.isEmpty() ? "" : "." + extension;
    }

    /**
     * The MIME type for a file name by its extension; any type when it is not known.
     */
    public static String getMimeType(String path) {
        String extension = LocaleStringUtils.toLowerCase(getFileExtension(path));
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type == null ? "*/*" : type;
        }
    }

    /**
     * Appends query parameters, given as "a=1&b=2", with "?" or "&" as the URL needs. Empty
     * parameters leave the URL as it is.
     */
    public static String appendParams(String url, String params) {
        if (isEmpty(params)) {
            return url;
        }
        if (params.startsWith("&") || params.startsWith("?")) {
            params = params.substring(1);
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
    }

    public static String appendParam(String url, String params) {
        return appendParams(url, params);
    }

    public static String appendToUrl(String url, String params) {
        return appendParams(url, params);
    }

    public static String appendUrlParam(String url, String params) {
        return appendParams(url, params);
    }
}
