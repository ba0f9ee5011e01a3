/*
 * Runnable that holds its target only weakly, so a queued task does not keep the target alive.
 * get() returns null once the target is collected, and any Throwable thrown by execute is printed
 * and swallowed.
 */
package com.velbeno.gifshow.util;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable {
    WeakReference<T> reference;

    public WeakRunnable(T target) {
        reference = new WeakReference<T>(target);
    }

    public abstract void execute();

    /**
     * @return nullable
     */
    public final T get() {
        return reference != null && reference.get() != null ? reference.get() : null;
    }

    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
