/*
 * Obtains the framework's ActivityThread object through reflection and keeps it in a static field
 * for later calls. getActivityThread first calls the static currentActivityThread method on the
 * calling thread. If that yields null, it posts the same lookup to the main looper. When the
 * caller is not on the main thread, it then waits up to 300 ms for the posted lookup. Both paths
 * write the same static field, and the getter is synchronized so callers enter the lookup one at a
 * time.
 */
package com.velbeno.gifshow;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;

public final class ActivityThreadHolder {

    /**
     * Written both by the getter and by the runnable posted to the main looper; once non-null it
     * is returned with no further lookup.
     */
    static Object activityThread;

    private static Class activityThreadClass = null;

    public static final synchronized Object getActivityThread()
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (activityThread == null) {
            activityThread = com.velbeno.utility.reflect.ReflectUtils.invokeStaticMethod("android.app.ActivityThread",
                    "currentActivityThread", new Object[0]);
            if (activityThread == null) {
                activityThread = fetchActivityThreadOnMainThread();
            }
        }
        return activityThread;
    }

    /**
     * Looks up the activity thread on the main looper and waits briefly for the result
     * when called from another thread.
     */
    private static Object fetchActivityThreadOnMainThread() {

        Handler handler = new Handler(Looper.getMainLooper());

        final Object notifier = new Object();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    activityThread = com.velbeno.utility.reflect.ReflectUtils.invokeStaticMethod(
                            "android.app.ActivityThread", "currentActivityThread", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Notifying in finally wakes the waiting caller even when the reflective call
                    // throws.
                    synchronized (notifier) {
                        notifier.notify();
                    }
                }

            }
        });

        // Waiting on the main thread would block the looper that must run the posted runnable, so
        // it waits only on other threads, and only if the value is still null.
        if (activityThread == null && Looper.getMainLooper() != Looper.myLooper()) {
            synchronized (notifier) {
                try {
                    // Bounded at 300 ms; after a notify or a timeout it returns whatever the field
                    // holds, which may still be null.
                    notifier.wait(300);
                } catch (InterruptedException unused) {
                }
            }
        }
        return activityThread;
    }

}
