/*
 * Callback that receives a frame's byte data together with its face detection results.
 */
package com.velbeno.gifshow.magicemoji.callback;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

public interface SegmentCallback {
    void onSegments(byte[] data, FaceDetectResult[] faceDetectResults);
}
