package com.velbeno.gifshow.media.player;

import com.app.preference.PreferenceStore;

/**
 * Which player plays photos' videos. The preferred type is stored by ordinal of PlayerType.
 */
public final class PhotoPlayerConfig {
    public enum PlayerType {
        SYSTEM,
        KSY
    }

    /** Set when the type was chosen on this device, so the server's choice does not replace it. */
    public static boolean playerTypeLocked;

    /** The server asked for the KSY player. */
    public static boolean useKsPlayer;

    /** True when the KSY player is to be used. */
    public static boolean isEnabled() {
        return useKsPlayer || PreferenceStore.getPreferredPlayerType() == PlayerType.KSY.ordinal();
    }
}
