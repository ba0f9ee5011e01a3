package com.velbeno.gifshow.media;

import android.content.Context;

import com.velbeno.gifshow.media.model.EncodeConfig;

import java.io.File;

/**
 * Holds the host that the media module uses to access app services.
 */
public final class MediaHostRegistry {

    public interface MediaHost {
        /** Application context */
        Context getContext();

        boolean isDebugEnabled();

        /** Route a log message */
        void log(String level, String message, Object... args);

        /** Route an error with throwable */
        void logError(String message, Throwable t, Object... args);

        File getOutputDir();

        /** Current encode configuration */
        EncodeConfig getEncodeConfig();

        /** Fallback encode configuration */
        EncodeConfig getFallbackEncodeConfig();

        default EncodeConfig getRecordConfig() { return getEncodeConfig(); }

        default EncodeConfig getCustomEncodeConfig() { return getFallbackEncodeConfig(); }

        default File getCacheDir() { return getOutputDir(); }

        default File getTempDir() { return getOutputDir(); }

        default File getRecordDir() { return getOutputDir(); }

        default void logEvent(String tag, String message, Object... args) { log(tag, message, args); }

        default void reportEvent(String tag, String message, Object... args) { log(tag, message, args); }

        default void reportException(String message, Throwable t, Object... args) { logError(message, t, args); }
    }

    /**
     * A single mutable static slot. It must be set before module code uses it, and nothing here
     * guards concurrent writes.
     */
    public static MediaHost host;
}
