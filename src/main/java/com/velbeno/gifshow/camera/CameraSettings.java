/*
 * Holds the app-wide Provider that camera code reads through the static settings field for its
 * context, cache directory, encode config, logging and the magic-emoji check. It must be assigned
 * before any of these run, since every call here dereferences it. CameraCacheDirs only forwards
 * static calls to the provider, and RenderConfig asks the system for the device's OpenGL ES level.
 */
package com.velbeno.gifshow.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.velbeno.gifshow.camera.model.LocationInfo;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;

import java.io.File;

public final class CameraSettings {
    /**
     * Public and mutable; any call made while it is still null throws a NullPointerException.
     */
    public static Provider settings;

    public static final RenderConfig renderConfig = new RenderConfig();

    public interface Provider extends MediaHostRegistry.MediaHost {
        String getFileCache(String path);

        String getUserId();

        LocationInfo getLocationInfo();

        boolean isMagicEmojiAvailable();
    }

    /**
     * Static shortcuts to the provider for the recorder.
     */
    public static final class CameraCacheDirs {
        public static EncodeConfig getEncodeConfig() {
            return settings.getEncodeConfig();
        }

        /** Frames reach the recorder through the magic-emoji filter only when that plugin works. */
        public static boolean isPreviewCallbackDisabled() {
            return !settings.isMagicEmojiAvailable();
        }

        public static File getCacheDir() {
            return settings.getCacheDir();
        }

        public static Context getContext() {
            return settings.getContext();
        }

        public static void logEvent(String tag, String message, Object... args) {
            settings.logEvent(tag, message, args);
        }
    }

    public static final class RenderConfig {
        /** True when the device offers OpenGL ES 2.0, which the GL preview needs. */
        public boolean isGlSupported() {
            // getSystemService can return null, so a missing manager or missing configuration info
            // both report no GL support rather than throwing.
            ActivityManager manager = (ActivityManager) settings.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
            return info != null && info.reqGlEsVersion >= 0x20000;
        }
    }
}
