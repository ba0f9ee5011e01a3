package com.velbeno.plugin.magicemoji;

import android.support.v4.app.Fragment;

/**
 * The magic-face panel of the camera. It opens on the category tab shown last, kept across
 * instances.
 */
public class MagicEmojiFragment extends Fragment {
    /** Which screen the panel serves; each keeps its own selected face. */
    public enum Source {
        CAMERA, CAMERAPHOTO
    }

    private static int lastTabPosition;

    public Source source = Source.CAMERA;
    public boolean musicMode;

    /** Opens the next panel on its first tab. */
    public static void clearLastTabPosition() {
        lastTabPosition = 0;
    }
}
