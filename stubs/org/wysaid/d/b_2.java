// Stand-in for the CGE library's error log, under its obfuscated name (org.wysaid.d.b_2): b() logs
// where an error was met.
package org.wysaid.d;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void b() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.e("CGE", "error at " + (stack.length > 1 ? stack[1].toString() : "?"));
    }
}
