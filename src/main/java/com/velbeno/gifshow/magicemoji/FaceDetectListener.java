/*
 * Callback that receives each frame's raw bytes with its face results, tag, preview camera,
 * landmark cache and timestamp.
 */
package com.velbeno.gifshow.magicemoji;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.LandmarkCache;

public interface FaceDetectListener {
    void onFrame(byte[] data, FaceDetectResult[] faceDetectResults, String tag, jp.co.cyberagent.android.gpuimage.util.PreviewCamera camera, LandmarkCache landmarkCache, long timestamp);
}
