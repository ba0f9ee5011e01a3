/*
 * Resolves the files of the face-tracking data bundle, all through ResourceManager under the
 * MAGIC_EMOJI_TRACK_DATA category. The track data file sits at the top, and the standard face and
 * matting model sit under the VF subfolder. isTrackDataReady combines three of these lookups into
 * a single existence check.
 */
package com.velbeno.gifshow.plugin.impl.magicemoji;

import com.velbeno.gifshow.util.resource.ResourceManager;

import java.io.File;

/**
 * Static helpers only; nothing is cached, so each call asks ResourceManager again.
 */
public final class MagicEmojiTrackFiles {
    /** The folder the track data are unpacked in. */
    public static File getTrackDataDir() {
        return new File(ResourceManager.getResourceDir(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA));
    }

    /** The virtual-face resources inside it. */
    public static File getVirtualFaceDir() {
        return ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "/VF");
    }

    public static File getTrackDataFile() {
        return ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "track_data.dat");
    }

    public static File getStdFaceFile() {
        return ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "/VF/Resource/stdface");
    }

    public static File getMattingModelFile() {
        return ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "/VF/KSMatting.model");
    }

    public static boolean isTrackDataReady() {
        // True only when all three files exist: track data, standard face and matting model.
        // Neither directory is checked on its own.
        return getTrackDataFile().exists() && getStdFaceFile().exists() && getMattingModelFile().exists();
    }
}
