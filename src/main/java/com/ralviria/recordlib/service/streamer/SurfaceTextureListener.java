package com.ralviria.recordlib.service.streamer;

import android.graphics.SurfaceTexture;

/**
 * Told when the camera texture of a stream exists, with its GL texture id.
 */
public interface SurfaceTextureListener {
    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int textureId);
}
