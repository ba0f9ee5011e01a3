// Stand-in for the CGE library's native loader (org.wysaid.nativePort). The native CGE library
// cannot be had: load() tries it once and notes whether it came.
package org.wysaid.nativePort;

import android.util.Log;

public final class NativeLibraryLoader {
    private static Boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized boolean load() {
        if (loaded == null) {
            try {
                System.loadLibrary("CGE");
                loaded = true;
            } catch (Throwable e) {
                Log.w("NativeLibraryLoader", "CGE native library not available: " + e);
                loaded = false;
            }
        }
        return loaded;
    }
}
