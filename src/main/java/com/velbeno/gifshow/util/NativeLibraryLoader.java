package com.velbeno.gifshow.util;

import com.getkeepsafe.relinker.ReLinker;
import com.velbeno.gifshow.MainApplication;

public final class NativeLibraryLoader {
    public static void loadLibrary(String str) {
        ReLinker.recursively().loadLibrary(MainApplication.getInstance(), str, String.valueOf(MainApplication.versionCode));
    }
}
