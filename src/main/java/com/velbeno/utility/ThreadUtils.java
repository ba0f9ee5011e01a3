package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 主线程调度、唯一编号和请求语言等工具方法。
 */
public final class ThreadUtils {
    /**
     * Bound to the main looper; every post below runs on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static final AtomicLong lastId = new AtomicLong();
    private static final Random random = new Random();

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void postOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postOnUiThread(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void postOnUiDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void removeFromUi(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws NullPointerException when any of the references is null.
     */
    public static void checkNotNull(Object... references) {
        for (Object reference : references) {
            checkNotNull(reference);
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * An id that grows with the clock and never repeats within the process, so two files named
     * from it in the same millisecond still differ.
     */
    public static long nextId() {
        while (true) {
            long last = lastId.get();
            long next = Math.max(last + 1, System.currentTimeMillis());
            if (lastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long generateId() {
        return nextId();
    }

    public static long uniqueId() {
        return nextId();
    }

    public static String fileNameSuffix() {
        return String.valueOf(nextId());
    }

    /**
     * True for about ratio of the calls: 0 never, 1 always.
     */
    public static boolean shouldSample(float ratio) {
        return random.nextFloat() < ratio;
    }

    /**
     * The language of the default locale, in lower case, such as "en".
     */
    public static String getLanguage() {
        return LocaleStringUtils.toLowerCase(Locale.getDefault().getLanguage());
    }

    /**
     * The Accept-Language header value of the default locale, such as "en-us", or the language
     * alone when the locale has no country.
     */
    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? getLanguage() : getLanguage() + "-" + LocaleStringUtils.toLowerCase(country);
    }
}
