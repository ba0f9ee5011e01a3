/*
 * Holds a single static, publicly writable listener that receives reported throwables.
 */
package com.velbeno.widget;

public final class ErrorReporter {
    public static ErrorListener errorListener;

    public interface ErrorListener {
        void onError(Throwable throwable);
    }
}
