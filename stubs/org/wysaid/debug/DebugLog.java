// Stand-in for the CGE sprite library's debug log (org.wysaid.debug): log() marks a call in the
// debug log.
package org.wysaid.debug;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.d("DebugLog", stack.length > 1 ? stack[1].toString() : "log");
    }
}
