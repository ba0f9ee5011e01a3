package com.velbeno.gifshow.multidex;

import android.content.Context;

/**
 * Installs the secondary dex files of a multidex apk into the class loader, step by step. This
 * build packs every class into one class path, and a VM of version 2.1 or later (ART) loads all dex
 * files of an apk itself, so there is nothing left to install.
 */
public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context, int step, int ratio) {
    }
}
