/*
 * Lets recorder code ask for the current magic face, the rendered emoji image, the preview filter
 * and readiness, and register a listener for filter frames. EmojiImage is an immutable holder of a
 * name, a bitmap and a selected flag.
 */
package com.velbeno.gifshow.camera.model;

import android.graphics.Bitmap;

import com.velbeno.gifshow.magicemoji.FaceDetectListener;
import com.velbeno.plugin.magicemoji.morphing.PreviewController;

public interface MagicEmojiSource {
    MagicEmoji.MagicFace getMagicFace();
    EmojiImage getImageResult();
    PreviewController getFilter();

    boolean isReady();

    /** Receives the frames of the magic-emoji filter; null stops them. */
    void setFrameCallback(FaceDetectListener listener);

    final class EmojiImage {
        public final String name;
        public final Bitmap bitmap;
        public final boolean selected;

        public EmojiImage(String name, Bitmap bitmap, boolean selected) {
            this.name = name;
            this.bitmap = bitmap;
            this.selected = selected;
        }
    }
}
