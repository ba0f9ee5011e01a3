package com.velbeno.gifshow.media.env;

import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;

import java.io.File;

/**
 * Static shortcuts to the media host for the video maker.
 */
public final class MediaEnvironment {
    public static EncodeConfig getEncodeConfig() {
        return MediaHostRegistry.host.getEncodeConfig();
    }

    public static EncodeConfig getCustomEncodeConfig() {
        return MediaHostRegistry.host.getCustomEncodeConfig();
    }

    public static File getTempDir() {
        return MediaHostRegistry.host.getTempDir();
    }

    public static void logEvent(String tag, String message, Object... args) {
        MediaHostRegistry.host.logEvent(tag, message, args);
    }
}
