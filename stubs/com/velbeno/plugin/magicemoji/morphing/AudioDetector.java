// Stand-in for the native audio recognizer of the magic faces (com.velbeno.plugin.magicemoji
// .morphing), which cannot be had. A detector loads when its model folder is there, and it
// recognizes no sound.
package com.velbeno.plugin.magicemoji.morphing;

import java.io.File;

public final class AudioDetector {
    /** Folder of the recognition model, set when the renderer is made. */
    public static String modelDir;

    private AudioDetector() {
    }

    /** A detector, or null without the model folder. */
    public static AudioDetector load() {
        return modelDir != null && new File(modelDir).isDirectory() ? new AudioDetector() : null;
    }

    /** Whether the PCM buffer holds the trigger sound. */
    public boolean detect(byte[] buffer, int length, int sampleRate) {
        return false;
    }
}
