package com.velbeno.gifshow.camera;

import com.velbeno.gifshow.camera.model.LocationInfo;
import com.velbeno.gifshow.media.MediaHostRegistry;

/**
 * Global holder for the host callbacks. CameraController dereferences settings on every log and
 * error path and in chooseBestPreviewSize, so it must be assigned before any camera work starts.
 */
public final class CameraSettings {
    public static Provider settings;

    public interface Provider extends MediaHostRegistry.MediaHost {
        String getCacheDir(String bizName);

        String getExtraInfo();

        LocationInfo getLocation();

        boolean isRecordingAllowed();
    }
}
