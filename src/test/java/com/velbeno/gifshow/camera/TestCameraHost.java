package com.velbeno.gifshow.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.velbeno.gifshow.camera.model.LocationInfo;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.model.PhotoMovieEncodeConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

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

    /** A phone with a back camera and OpenGL ES 2, which the camera screens' GL preview needs. */
    public static void installBackCameraWithGl() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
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
