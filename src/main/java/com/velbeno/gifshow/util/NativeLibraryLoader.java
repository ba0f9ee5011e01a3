/*
 * Loads a native library through ReLinker, recursively with its dependencies, using the app
 * version code as the library version.
 */
package com.velbeno.gifshow.util;

import com.getkeepsafe.relinker.ReLinker;
import com.velbeno.gifshow.MainApplication;

public final class NativeLibraryLoader {
    public static void loadLibrary(String libraryName) {
        ReLinker.recursively().loadLibrary(MainApplication.getInstance(), libraryName, String.valueOf(MainApplication.versionCode));
    }
}
