/*
 * Maps a status string to one of four live-stream states by upper-casing it before the name
 * lookup, so "banned" gives BANNED.
 */
package com.velbeno.gifshow.plugin.impl.live;

import com.velbeno.utility.LocaleStringUtils;

public enum LiveStreamStatus {
    HIDDEN,
    BANNED,
    LOCKED,
    AVAILABLE;

    public static LiveStreamStatus parseFrom(String status) {
        try {
            return valueOf(LocaleStringUtils.toUpperCase(status));
        } catch (Exception e) {
            // Any failure, including null or an unknown name, falls back to HIDDEN.
            return HIDDEN;
        }
    }
}
