package com.velbeno.plugin.magicemoji.morphing;

import android.util.Log;

/** Debug log of the magic-face code. */
public final class MagicLog {
    private MagicLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
