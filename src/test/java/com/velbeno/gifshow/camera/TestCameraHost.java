package com.velbeno.gifshow.camera;

import android.content.Context;

import com.velbeno.gifshow.camera.model.LocationInfo;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.model.PhotoMovieEncodeConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The camera and media host as CameraRecorderSDKInit installs it, over the test application and
 * its cache directory.
 */
public final class TestCameraHost implements CameraSettings.Provider {
    public final EncodeConfig encodeConfig = new EncodeConfig();

    public static TestCameraHost install() {
        TestCameraHost host = new TestCameraHost();
        CameraSettings.settings = host;
        MediaHostRegistry.host = host;
        return host;
    }

    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override public boolean isDebugEnabled() { return false; }
    @Override public void log(String level, String message, Object... args) { }
    @Override public void logError(String message, Throwable t, Object... args) { }
    @Override public File getOutputDir() { return getContext().getCacheDir(); }
    @Override public EncodeConfig getEncodeConfig() { return encodeConfig; }
    @Override public EncodeConfig getFallbackEncodeConfig() { return new PhotoMovieEncodeConfig(); }
    @Override public String getFileCache(String path) { return null; }
    @Override public String getUserId() { return "0"; }
    @Override public LocationInfo getLocationInfo() { return new LocationInfo(); }
    @Override public boolean isMagicEmojiAvailable() { return false; }
}
