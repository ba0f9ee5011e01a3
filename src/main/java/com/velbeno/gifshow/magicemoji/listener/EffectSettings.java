/*
 * Setters for an effect's enabled flag, integer level, start-end range and face segment results.
 */
package com.velbeno.gifshow.magicemoji.listener;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

public interface EffectSettings {
    void setEnabled(boolean enabled);

    void setLevel(int level);

    void setRange(int start, int end);

    void setSegments(FaceDetectResult[] faceDetectResults);
}
